package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.EntityRowID;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * This helper interface is used to resolve concurrent issues between a Data
 * Entry working copy & its golden counter part (in the Data Warehouse).
 */
public interface IDataEntryConcurrentChangeService {

	/**
	 * Retrieve the concurrent change data rows that are pending merge
	 * 
	 * @param pTransactionId
	 *            The transaction id.
	 * @return A Map of Data Rows between the Data Entry working copy and the
	 *         golden record. The key is the data entry work copy ID, value is
	 *         the concurrent golden data row
	 */
	public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pTransactionId);

	/**
	 * Retrieve the concurrent change data rows that are pending merge for the
	 * given entity
	 * 
	 * @param pTransactionId
	 *            The transaction id.
	 * @param pEntity
	 *            The entity to list concurrent changes for..
	 * @return A Map of Data Rows between the Data Entry working copy and the
	 *         golden record for the given entity. The key is the data entry
	 *         work copy ID, value is the concurrent golden data row.
	 */
	public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pTransactionId, IEntity pEntity);

	/**
	 * Marks the conflict on the given data entry row as merged,
	 * 
	 * @param pTransactionId
	 *            The transaction id.
	 * @param pDataRowID
	 *            The data entry's reference data row id (the concurrent change
	 *            of a regular data entry row) which was merged.
	 */
	public void markAsMerged(UUID pTransactionId, EntityRowID pDataRowID);

	/**
	 * Returns the set of attributes for which concurrent changes have been
	 * detected between the current user DE record and the same record that was
	 * changed by another user. These values are the current golden values in
	 * the "Dw" data row.
	 * 
	 * @param pTransactionId
	 *            The transaction id.
	 * @param pDataRowID
	 *            The Data Entry Data Row to which the changes were made.
	 * @param pConcurrentChangeDataRowID
	 *            The concurrent change data row.
	 * @return The set of concurrent attributes.
	 */
	Set<IViewAttribute<?>> getConflictingViewAttributes(UUID pTransactionId, EntityRowID pDataRowID, EntityRowID pConcurrentChangeDataRowID);
}

package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * An an object holding values of an entity
 * 
 *
 */
public interface IEntityDataRow extends IDataRow{

	/**
	 * 
	 * @Return the entity for which this {@link IEntityDataRow} holds values
	 */
	public IEntity getEntity();
	

	/**
	 * Return the actual {@link IView} on which this class was fetched, withouth taking
	 * into consideration the user/roles restrictions.
	 * 
	 * This method is for internal usage only.
	 */
	public IView getActualView();
	
	/**
	 * Indicates if the current row is identical to another row.
	 * 
	 * Only the entity IDs are compared.
	 */
	public boolean equals(Object pObject);
	/**
	 * Must follow equals, so it may hash only the entity IDs.
	 */
	public int hashCode();

	/**
	 * Calculates the id-related Expressions of the {@link IEntity}.
	 * 
	 * 
	 * @return The ID Expressions composing the entity's ID.
	 */
	public EntityRowID getRowID();
	
	/**
	 * Indicates whether export is allowed on this row.
	 *
	 * @return true, false, or null if unknown.
	 */
	public Boolean isExportAllowed();

	/**
	 * Indicates whether read is allowed on a given attribute of this row.
	 *
	 * @param pAttributeName the attribute name
	 * @return true, false, or null if unknown.
	 */
	public Boolean isReadAllowed(String pAttributeName);

	/**
	 * Indicates whether write is allowed on a given attribute of this row.
	 *
	 * @param pAttributeName the attribute name
	 * @return true, false, or null if unknown.
	 */
	public Boolean isWriteAllowed(String pAttributeName);


	/**
	 * Indicates whether this row supports the checkout operation.
	 *
	 * @return true, false, or null if unknown.
	 */
	public Boolean isCheckoutAllowed();

}

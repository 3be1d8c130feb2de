/*
 * Reads certification queue rows from the repository data source through an SQLDao mapped onto
 * CertifQueueElement. Both listJobs and countJobs pass through applyBaseQuery. It restricts rows
 * to the configured data location and branch, keeps editions at or below the configured one, and
 * supplies a descending default order. getNotFinishedFilter builds an OR of the non-finished batch
 * statuses, for callers to pass to those methods.
 */
package com.drarara.platform.runtime.certifqueue.impl;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.DAOQueryUtil;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.runtime.certifqueue.ICertifQueueElement;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class CertifQueueRepository implements ICertifQueueRepository {
	private IDAOModel mDAOModel = new AnnotationDAOModelFactory().createDAOModel(CertifQueueElement.class);
	private SQLDao mDAO = new SQLDao(mDAOModel, CertifQueueElement.class.getClassLoader());
	private DataSource mRepositoryDataSource;
	private DataEditionID mDataEditionID;

	public CertifQueueRepository(DataSource pRepositoryDataSource, DataEditionID pDataEditionID) {
		super();
		this.mRepositoryDataSource = pRepositoryDataSource;
		this.mDataEditionID = pDataEditionID;
	}

	@Override
	public List<CertifQueueElement> listJobs(final DAOQuery pQuery) {
		// SQLUtils.execute receives the repository data source and this callback; the DAO reads
		// through the Connection the callback is given.
		return SQLUtils.execute(this.mRepositoryDataSource, new ITransactionCallback<List<CertifQueueElement>>() {

			@Override
			public List<CertifQueueElement> doInTransaction(Connection pConnection) {
				return mDAO.getObjects(pConnection, CertifQueueElement.class, applyBaseQuery(pQuery));
			}
		});
	}

	@Override
	public long countJobs(final IFilterDefinition pFilterDef) {
		return SQLUtils.execute(this.mRepositoryDataSource, new ITransactionCallback<Long>() {

			@Override
			public Long doInTransaction(Connection pConnection) {
				// The filter is wrapped in a DAOQuery only so the base filter can be merged in.
				// Just the combined filter is kept, since ordering does not change a count.
				return mDAO.countObjects(pConnection, CertifQueueElement.class,
						applyBaseQuery(new DAOQuery(pFilterDef)).getFilter());
			}
		});
	}

	/**
	 * The base filter and order are rebuilt from mDataEditionID on every call. How they combine
	 * with the caller's query is left to DAOQueryUtil.
	 */
	protected DAOQuery applyBaseQuery(DAOQuery pQuery) {
		return DAOQueryUtil.applyBaseFilter(pQuery, getBaseFilter(mDataEditionID), getBaseOrderBy());
	}

	/**
	 * Sorts by newest batch first, then by latest job log start date, with the job log UUID
	 * breaking any remaining ties. For example, rows of batches 12 and 11 list batch 12 first.
	 */
	private static OrderBy getBaseOrderBy() {
		OrderBy defaultOrderBy = new OrderBy();
		defaultOrderBy.addProp(OrderByProp.desc(ICertifQueueElement.BATCH_ID));
		defaultOrderBy.addProp(OrderByProp.desc(ICertifQueueElement.JOB_LOG_START_DATE));
		defaultOrderBy.addProp(OrderByProp.desc(ICertifQueueElement.JOB_LOG_UUID));
		return defaultOrderBy;
	}

	private static AndFilter getBaseFilter(DataEditionID editionID) {
		PropFilter dLocFilter = new PropFilter(ICertifQueueElement.DATA_LOCATION_NAME, editionID.getDataLocationName());
		PropFilter brFilter = new PropFilter(ICertifQueueElement.BRANCH_ID, editionID.getBranchNumber());
		// LTE keeps the configured edition and earlier ones: with edition 5, rows of editions 3
		// and 5 pass, but edition 6 does not.
		PropFilter edFilter = new PropFilter(ICertifQueueElement.EDITION_ID, IPropFilterDefinition.Operator.LTE, editionID
				.getEditionNumber());
		AndFilter defaultFilter = new AndFilter(dLocFilter, brFilter, edFilter);
		return defaultFilter;
	}

	@SuppressWarnings("nls")
	@Override
	public IFilterDefinition getNotFinishedFilter() {
		List<IFilterDefinition> filterDef = new ArrayList<IFilterDefinition>();
		for (IntegrationBatchStatus status : IntegrationBatchStatus.values()) {
			if (!status.isFinishedStatus()) {
				filterDef.add(new PropFilter(ICertifQueueElement.BATCH_STATUS, status));
			}
		}
		// If every status were finished, the OrFilter would be built from an empty array.
		return new OrFilter(filterDef.toArray(new IFilterDefinition[0]));
	}

}

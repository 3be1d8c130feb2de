/*
 * Serves the duplicates task of one fuzzy-matched entity for a single load. It builds load-scoped
 * queries over the entity's UG and UM views, counts goldens and masters, and turns each edit
 * request (checkout, validate, split, merge, move, remove, reconsolidate) into an action that the
 * activity service runs under the current task's UUID. Each edit first checks that the security
 * provider allows duplicates management for the entity. Package-private helpers run interpreted
 * SQL resources on a caller's connection to create goldens, reparent masters, drop empty goldens,
 * mark goldens validated and consolidate them; moveMastersToGolden chains them, and
 * reconsolidateGoldenRecords calls consolidate from inside its action. setCurrentActivityTask must
 * be called before any edit or helper, because they all read the task's UUID or load ID.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.MasterSDPKID;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.platform.runtime.activity.dups.GoldenRecordsFilter;
import com.drarara.platform.runtime.activity.dups.IDupsActivityStatistics;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.activity.dups.SelectedDupsStatitistics;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.IEntityStatistics;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DupsTaskServiceImpl implements IDupsTaskService {

	/** Condition used to isolate the TODO records in a ug table. */
	private static final String TODO_CONDITION = "IsConfirmed <> '1'";

	private IDataAccessModel mDataAccessModel;
	private IEntity mEntity;
	private ThreadSafeInterpreter mInterpreter;
	private IFunctionProvider mFunctionProvider;
	private IDataAccessContext mDataAccessContext;
	/**
	 * Null until setCurrentActivityTask is called; each edit method and each SQL helper reads the
	 * task UUID or load ID through it.
	 */
	private IActivityTask mCurrentActivityTask;
	private ResourceAsStringCache mResCache;
	/**
	 * Set only when the entity's primary key uses UUID generation. It stays null otherwise, and
	 * getDBGoldenID then returns golden IDs as read.
	 */
	private IDBConverter mGoldenIDConverter;
	/**
	 * Load-scoped, immutable query over the UG view; the statistics code copies it before adding
	 * conditions.
	 */
	private Query mActivityGoldenQuery;
	/**
	 * Consolidation SQL after template interpretation, filled on the first consolidate call and
	 * reused for the life of this instance.
	 */
	private String mInterpretedConsolidationQuery;
	private DupsQueryBuilder mDupsQueryBuilder;
	private ISemQLModel mSemQLModel;
	/**
	 * Load-scoped, immutable query over the UM view, returned unchanged by getActivityMasterQuery.
	 */
	private Query mActivityMasterQuery;

	/**
	 * Rejects entities that are not fuzzy before any field is set. The context is cast to
	 * DataAccessContext to get the dups query builder, the interpreter and the data source, so any
	 * other IDataAccessContext implementation fails here with ClassCastException.
	 */
	public DupsTaskServiceImpl(IDataAccessContext pDataAccessContext, IEntity pEntity, long pLoadId) {

		if(! pEntity.isFuzzy()){
			throw new RuntimeException("Dups Management only available for Entity with " + MatchingBehavior.FUZZY_MATCHING);
		}
		mDataAccessContext = pDataAccessContext;
		mFunctionProvider = mDataAccessContext.getFunctionProvider();
		mDupsQueryBuilder = ((DataAccessContext) pDataAccessContext).getDupsQueryBuilder();
		mInterpreter = ((DataAccessContext) pDataAccessContext).getThreadSafeInterpreter();
		mDataAccessModel = mDataAccessContext.getDataAccessModel();
		mEntity = pEntity;
		mResCache = new ResourceAsStringCache(this.getClass());

		if (mEntity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.UUID) {
			// This converter uses the dialect of the data location's data source, whereas
			// newDBGoldenID takes its dialect from the connection it is given.
			mGoldenIDConverter = DBMeta.getDialect(((DataAccessContext) pDataAccessContext).getDataLocationDataSource()).uuidConverter();
		}

		mActivityGoldenQuery = createTxGoldenQuery(mDataAccessModel, pEntity, pLoadId);

		mActivityMasterQuery = createTxMasterQuery(mDataAccessModel, pEntity, pLoadId);

		mSemQLModel = mDataAccessContext.getSemQLModel();
	}

	/**
	 * Applies the same load filter as createTxGoldenQuery, but over the view of type UM.
	 */
	private Query createTxMasterQuery(IDataAccessModel pDataAccessModel, IEntity pEntity, long pLoadId) {
		IEntityViewMapping entityViewMapping = pDataAccessModel.getEntityViewMapping(pEntity);
		IView ugView = entityViewMapping.getViewByType("UM");
		Query query = new Query(ugView);
		// V_LOADID is bound before makeImmutable, so the condition and binding are fixed before
		// any caller sees the query.
		query.setCondition("LoadID = :V_LOADID");
		query.addBinding("V_LOADID", pLoadId);
		return query.makeImmutable();
	}

	protected static Query createTxGoldenQuery(IDataAccessModel pDataAccessModel, IEntity pEntity, long pLoadId) {
		IView ugView = getUGView(pDataAccessModel, pEntity);

		Query query = new Query(ugView);
		query.setCondition("LoadID = :V_LOADID");
		query.addBinding("V_LOADID", pLoadId);
		return query.makeImmutable();
	}

	protected static IView getUGView(IDataAccessModel pDataAccessModel, IEntity pEntity) {
		IEntityViewMapping entityViewMapping = pDataAccessModel.getEntityViewMapping(pEntity);
		IView ugView = entityViewMapping.getViewByType("UG");
		return ugView;
	}

	@Override
	public Query getActivityGoldenQuery() {
		return mActivityGoldenQuery;
	}

	@Override
	public ISemQLAttrProvider getMasterFilteringAttributeProvider() {
		return mDupsQueryBuilder.getMasterConditionAttributeProvider(getEntity());
	}

	@Override
	public ISemQLAttrProvider getMasterFilteringInputAttributeProvider() {
		return mDupsQueryBuilder.getMasterFilteringInputAttributeProvider(getEntity());
	}

	@Override
	public Query createCheckoutGoldenQuery(GoldenRecordsFilter pFilter) {

		return mDupsQueryBuilder.createGoldenQuery(getEntity(), pFilter);
	}

	@Override
	public Query createCheckoutGoldenQuery(Collection<DupsQueryCondition> pConditions) {
		return mDupsQueryBuilder.createGoldenQuery(getEntity(), pConditions);
	}

	@Override
	public SelectedDupsStatitistics getSelectedDuplicatesStatistics(Collection<DupsQueryCondition> pConditions) {
		return new SelectedDupsStatitistics(mDupsQueryBuilder.getGoldenCount(getEntity(), pConditions),
				mDupsQueryBuilder.getMastersCount(getEntity(), pConditions));
	}

	@Override
	public void checkoutGoldenFromConditions(Collection<DupsQueryCondition> pConditions, ISemProgressMonitor pMonitor) {
		assertDupsManagementAuthorized();
		CheckoutGoldenAction checkoutAction = new CheckoutGoldenAction(this, pMonitor) {

			@Override
			protected List<IDataRow> getGoldensToCheckout() {
				// Only the golden ID column is selected, which is all the checkout needs.
				Query checkoutGoldenQuery = createCheckoutGoldenQuery(pConditions);
				checkoutGoldenQuery.setSelectExpressions(Arrays.asList(ViewUtils.getGoldenIDAttrName(checkoutGoldenQuery.getView())));
				return mDataAccessContext.getDataManager().getAllRows(checkoutGoldenQuery);
			}
		};
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), checkoutAction);
	}

	@Override
	public IEntity getEntity() {
		return mEntity;
	}

	@Override
	public SelectedDupsStatitistics getSelectedDuplicatesStatistics(GoldenRecordsFilter pGoldenRecordsFilter) {

		// Two independent counts from the builder for the same filter, one of goldens and one of
		// masters, each run as its own query.
		long selectedGoldensCount = mDupsQueryBuilder.getGoldenCount(getEntity(), pGoldenRecordsFilter);
		long selectedMastersCount = mDupsQueryBuilder.getMastersCount(getEntity(), pGoldenRecordsFilter);

		SelectedDupsStatitistics stats = new SelectedDupsStatitistics(selectedGoldensCount, selectedMastersCount);

		return stats;

	}

	@Override
	public IEntityStatistics getEntityStatistics() {
		IDataStatisticsService statsService = mDataAccessContext.getStatisticsService();
		return statsService.computeEntityStatistics(mEntity);
	}

	/**
	 * Produces a fresh golden ID in database form. For UUID keys it is the dialect's new UUID
	 * passed through the dialect's UUID converter; otherwise it is the next value of the entity
	 * table's ID sequence. Both paths use the dialect of pConnection, so the ID comes from the
	 * same connection that runs the insert.
	 */
	Object newDBGoldenID(Connection pConnection) {
		IDGeneratorType idGenType = mEntity.getPKAttribute().getIDGeneratorType();
		if (idGenType == IDGeneratorType.UUID) {
			return DBMeta.getDialect(pConnection).uuidConverter().convertToDB(DBMeta.getDialect(pConnection).newUUID(pConnection));
		} else {
			String seqName = mDataAccessContext.getPhysicalModel().getEntityTableMapping(mEntity).getIDSequence().getSequenceName();
			return DBMeta.getDialect(pConnection).nextSeqVal(pConnection, seqName);
		}

	}

	/**
	 * Reads the golden ID attribute that ViewUtils names for the row's own view, so golden rows
	 * and master rows both work. ensureSelectExpressions, using the task's data manager, supplies
	 * the attribute for rows whose select list may lack it. A row that is not an IEntityDataRow
	 * fails the cast.
	 */
	Object getDBGoldenID(IDataRow pGoldenOrMasterRecord) {

		IView view = pGoldenOrMasterRecord.getView();
		String attrName = ViewUtils.getGoldenIDAttrName(view);
		IEntityDataRow rowWithID = QueryUtil.ensureSelectExpressions((IEntityDataRow) pGoldenOrMasterRecord, Arrays.asList(attrName),
				getTaskDataManager());

		Object goldenID = rowWithID.getValue(attrName);
		// Only UUID keys have a converter; sequence IDs pass through unchanged.
		if (getGoldenIDDBConverter() != null) {
			return getGoldenIDDBConverter().convertToDB(goldenID);
		} else {
			return goldenID;
		}
	}

	List<Object> getDBGoldenIDs(Collection<IDataRow> pGoldenRecords) {
		// Maps each row through getDBGoldenID, so each row can trigger its own
		// ensureSelectExpressions read.
		List<Object> dbGoldenIDs = ListUtil.transform(pGoldenRecords, new Function<IDataRow, Object>() {
			@Override
			public Object apply(IDataRow pElement) {
				return getDBGoldenID(pElement);
			}
		});
		return dbGoldenIDs;
	}

	IDBConverter getGoldenIDDBConverter() {
		return mGoldenIDConverter;
	}

	/**
	 * Replacing the task also changes the load ID that every later SQL helper binds.
	 */
	@Override
	public void setCurrentActivityTask(IActivityTask pCurrentActivityTask) {
		mCurrentActivityTask = pCurrentActivityTask;
	}

	@Override
	public void checkoutGoldenRecords(GoldenRecordsFilter pGoldenRecordsFilter, ISemProgressMonitor pMonitor) {
		assertDupsManagementAuthorized();
		CheckoutGoldenAction checkoutAction = new CheckoutGoldenAction(this, pMonitor) {
			
			@Override
			protected List<IDataRow> getGoldensToCheckout() {
				// The select list is set on the result of makeMutableCopy, not on the query the
				// builder returned.
				Query checkoutGoldenQuery = createCheckoutGoldenQuery(pGoldenRecordsFilter).makeMutableCopy();
				String goldenIDAttrName = ViewUtils.getGoldenIDAttrName(checkoutGoldenQuery.getView());
				checkoutGoldenQuery.setSelectExpressions(Arrays.asList(goldenIDAttrName));
				List<IDataRow> toCheckout = mDataAccessContext.getDataManager().getAllRows(checkoutGoldenQuery);
				return toCheckout;
			};
		};
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), checkoutAction);

	}

	@Override
	public void checkoutGoldenRecords(Collection<IDataRow> pGoldenRecords, ISemProgressMonitor pProgressMonitor) {
		assertDupsManagementAuthorized();
		// The given rows are handed to the action as they are, with no query made here.
		CheckoutGoldenAction checkoutAction = new CheckoutGoldenAction(this, pProgressMonitor) {
			
			@Override
			protected Collection<IDataRow> getGoldensToCheckout() {
				
				return pGoldenRecords;
			};
		};
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), checkoutAction);
	
	}

	@Override
	public void validateAll() {

		assertDupsManagementAuthorized();

		// Like the other edits, the work runs inside executeDataAction under the current task's
		// UUID; this method only checks authorization and builds the action.
		ValidateAllTaskAction action = new ValidateAllTaskAction(this);
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), action);

	}


	@Override
	public void validate(Collection<IDataRow> pUgdRecords) {

		assertDupsManagementAuthorized();

		ValidateGoldensTaskAction action = new ValidateGoldensTaskAction(this, pUgdRecords);
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), action);
	}

	ResourceAsStringCache getResCache() {
		return mResCache;
	}

	IDataAccessContext getDataAccessContext() {
		return mDataAccessContext;
	}

	ThreadSafeInterpreter getInterpreter() {
		return mInterpreter;
	}

	@Override
	public void splitGoldens(Collection<IDataRow> pUgdRecords) {

		assertDupsManagementAuthorized();
		SplitGoldensTaskAction action = new SplitGoldensTaskAction(this, pUgdRecords);
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), action);
	}

	@Override
	public void moveToNewGolden(Collection<IDataRow> pUmdRecords) {

		assertDupsManagementAuthorized();
		MoveToNewGoldenTaskAction action = new MoveToNewGoldenTaskAction(this, pUmdRecords);
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), action);

	}

	@Override
	public void moveToExistingGolden(Collection<IDataRow> pUmdRecords, IDataRow pUgdTargetRecord) {

		assertDupsManagementAuthorized();

		MoveToExistingGoldenTaskAction action = new MoveToExistingGoldenTaskAction(this, pUmdRecords, pUgdTargetRecord);
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), action);

	}

	/**
	 * Counts the load's goldens three ways: all of them, new ones (IsNew = '1') and confirmed ones
	 * (IsConfirmed = '1'). The conditions used are returned with the counts. The to-do condition is
	 * the load condition plus IsConfirmed <> '1', the complement of the done set when IsConfirmed is
	 * never null.
	 */
	@Override
	public IDupsActivityStatistics getDupsActivityStatistics() {

		IDataManager dataManager = mDataAccessContext.getDataManager();

		long selectedGoldensCount = dataManager.getRowCount(mActivityGoldenQuery);

		// A copy is taken because mActivityGoldenQuery is immutable and is reused by later calls.
		Query queryNew = mActivityGoldenQuery.makeMutableCopy();

		// Example: 10 goldens in the load, 4 with IsNew = '1' and 6 with IsConfirmed = '1', give
		// done 6, total 10 and new 4 in the constructor below; the to-do condition then selects
		// the remaining 4.
		queryNew.setCondition(QueryUtil.andConditions(mActivityGoldenQuery.getCondition(), "IsNew = '1'"));
		long selectedNew = dataManager.getRowCount(queryNew);

		Query queryDone = mActivityGoldenQuery.makeMutableCopy();

		queryDone.setCondition(QueryUtil.andConditions(mActivityGoldenQuery.getCondition(), "IsConfirmed = '1'"));
		long selectedDone = dataManager.getRowCount(queryDone);

		DupsActivityStatistics stats = new DupsActivityStatistics(selectedDone, selectedGoldensCount, selectedNew, mActivityGoldenQuery.getCondition(),
				queryNew.getCondition(), queryDone.getCondition(), QueryUtil.andConditions(mActivityGoldenQuery.getCondition(), TODO_CONDITION));

		return stats;
	}

	/**
	 * Inserts one golden row from the CREATE_UG_SQL template, bound to the task's load ID, the
	 * entity name and a new ID. It returns that ID in database form, ready for reparentMasters or
	 * markAsValidated.
	 */
	Object createNewEmptyGolden(Connection pConnection) {
		// the type of ID Column based on its generator type
		Object newGoldenID = newDBGoldenID(pConnection);

		String createGoldenStr = getResCache().getResourceAsString("CREATE_UG_SQL.sql");
		createGoldenStr = getInterpreter().interpret(createGoldenStr, Collections.singletonMap("entity", getEntity()));

		SQLStmt createGoldenStmt = new SQLStmt(pConnection, createGoldenStr);
		try {
			createGoldenStmt.setParamValue("V_LOADID", mCurrentActivityTask.getLoadID());
			createGoldenStmt.setParamValue("V_CLASSNAME", getEntity().getName());
			createGoldenStmt.setParamValue("GOLDEN_ID", newGoldenID);
			createGoldenStmt.executeUpdate();

			// The finally block closes the statement whether or not the insert throws.
			return newGoldenID;
		} finally {
			createGoldenStmt.close();
		}

	}

	/**
	 * Interprets REPARENT_MASTER once per call, then runs it once per master key, so N masters
	 * cost N updates on one statement. An empty collection runs no update but still closes the
	 * statement.
	 */
	void reparentMasters(Connection pConnection, Object pNewGoldenID, Collection<MasterSDPKID> pMasterSDPKIDs) {

		String reParentMasterStr = getResCache().getResourceAsString("REPARENT_MASTER.sql");
		reParentMasterStr = getInterpreter().interpret(reParentMasterStr, Collections.singletonMap("entity", getEntity()));

		SQLStmt mastersUpdate = new SQLStmt(pConnection, reParentMasterStr);

		try {

			for (MasterSDPKID masterSDPKID : pMasterSDPKIDs) {
				// All four parameters are rebound on each pass. Only the publisher and source IDs
				// change between masters, and they select which master row is pointed at
				// pNewGoldenID.
				mastersUpdate.setParamValue("V_LOADID", mCurrentActivityTask.getLoadID());				mastersUpdate.setParamValue("GOLDEN_ID", pNewGoldenID);				mastersUpdate.setParamValue("V_PUBID", masterSDPKID.getPublisherID());				mastersUpdate.setParamValue("V_SOURCEID", masterSDPKID.getSourceID());
				mastersUpdate.executeUpdate();
			}
		} finally {
			mastersUpdate.close();
		}
	}

	/**
	 * Runs VALIDATE_GOLDEN once per ID within the task's load. An ID that appears twice in the
	 * collection runs the update twice for the same golden.
	 */
	void markAsValidated(Connection pConnection, Collection<Object> pDBGoldenIDToMarkValidated) {
		String updateUGStatusStr = mResCache.getResourceAsString("VALIDATE_GOLDEN.sql");
		updateUGStatusStr = mInterpreter.interpret(updateUGStatusStr, Collections.singletonMap("entity", mEntity));

		SQLStmt updateStatusStmt = new SQLStmt(pConnection, updateUGStatusStr);

		try {
			for (Object goldenID : pDBGoldenIDToMarkValidated) {
				updateStatusStmt.setParamValue("GOLDEN_ID", goldenID);
				updateStatusStmt.setParamValue("V_LOADID", mCurrentActivityTask.getLoadID());				updateStatusStmt.executeUpdate();
			}
		} finally {
			updateStatusStmt.close();
		}
	}

	void consolidate(Connection pConnection, Collection<Object> pDBGoldenIDToConsolidate) {

		//cache the consolidated sql resource query
		if (mInterpretedConsolidationQuery == null) {
			HashMap<String, Object> bindings = new HashMap<String, Object>();
			bindings.put("entity", mEntity);
			bindings.put("tableMapping", mDataAccessContext.getPhysicalModel().getEntityTableMapping(mEntity));
			bindings.put("consolidator", mEntity.getConsolidator());

			ISemQLAttrProvider consolidatorInputAttrProv = mSemQLModel.getSemQLAttrMapping(mEntity).getConsolidatorInputAttrProvider();
			// Both casts require the consolidator's attribute providers to be
			// SQLAttrColumnProvider. The converters reach the template under the names
			// inputConverter and outputConverter.
			SemQLToSQLSimpleConverter inputConverter = new SemQLToSQLSimpleConverter((SQLAttrColumnProvider) consolidatorInputAttrProv,
					mFunctionProvider);
			bindings.put("inputConverter", inputConverter);

			ISemQLAttrProvider consolidatorOutputAttrProv = mSemQLModel.getSemQLAttrMapping(mEntity).getConsolidatorOutputAttrProvider();
			SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter((SQLAttrColumnProvider) consolidatorOutputAttrProv,
					mFunctionProvider);
			bindings.put("outputConverter", outputConverter);

			bindings.put("outputAttrProvider", consolidatorOutputAttrProv);
			mInterpretedConsolidationQuery = mInterpreter.interpret(mResCache.getResourceAsString("UG_CONSOLIDATION.sql"), bindings);
		}

		SQLStmt consoStmt = new SQLStmt(pConnection, mInterpretedConsolidationQuery);

		try {
			// Load ID and golden ID are rebound on each pass; an empty collection runs nothing.
			for (Object goldenID : pDBGoldenIDToConsolidate) {
				consoStmt.setParamValue("V_LOADID", mCurrentActivityTask.getLoadID());
				consoStmt.setParamValue("GOLDEN_ID", goldenID);
				consoStmt.executeUpdate();
			}
		} finally {
			consoStmt.close();
		}
	}

	/**
	 * Runs the REMOVE_EMPTY_UG template for the task's load and returns the update count, which
	 * moveMastersToGolden ignores.
	 */
	protected int removeEmptyUGs(Connection pConnection) {
		String removeEmpty = mResCache.getResourceAsString("REMOVE_EMPTY_UG.sql");

		removeEmpty = mInterpreter.interpret(removeEmpty, Collections.singletonMap("entity", mEntity));
		SQLStmt removeStmt = new SQLStmt(pConnection, removeEmpty);

		try {
			removeStmt.setParamValue("V_LOADID", mCurrentActivityTask.getLoadID());
			return removeStmt.executeUpdate();
		} finally {
			removeStmt.close();
		}
	}

	/**
	 * Reads SourceID and PublisherID through the task's data manager when needed. Both are cast to
	 * String, so a value of another type fails here.
	 */
	MasterSDPKID getMasterID(IDataRow pMasterRecord) {
		String sourceID = "SourceID";
		String publisherID = "PublisherID";
		IEntityDataRow rowWithIDs = QueryUtil.ensureSelectExpressions((IEntityDataRow) pMasterRecord, Arrays.asList(sourceID, publisherID),
				getTaskDataManager());

		return new MasterSDPKID((String) rowWithIDs.getValue(sourceID), (String) rowWithIDs.getValue(publisherID));

	}

	/**
	 * The data manager of the load of the current task, which reads the duplicates views of the
	 * task again (they are read for a load, V_LOADID).
	 */
	private IDataManager getTaskDataManager() {
		return mDataAccessContext.getLoadDataAccessContext(mCurrentActivityTask.getLoadID()).getDataManager();
	}

	/**
	 * Moves masters under pTargetGoldenID, then tidies and recomputes every golden touched.
	 * Reparenting comes first so that removeEmptyUGs can drop goldens left without masters;
	 * validation and consolidation follow, over the old goldens and the target. Example: masters
	 * from goldens A, A and B moved to T give modifiedGoldenIDs [A, A, B, T] and a return value of
	 * 3, one per master record rather than per distinct golden.
	 */
	int moveMastersToGolden(Connection pConnection, Collection<IDataRow> pMasterRecords, Object pTargetGoldenID) {

		List<Object> modifiedGoldenIDs = new ArrayList<Object>();

		List<MasterSDPKID> masterSDPKIDs = new ArrayList<MasterSDPKID>();
		for (IDataRow masterRecord : pMasterRecords) {
			// Each old golden ID is captured before reparentMasters changes the masters.
			Object oldDBGoldenID = getDBGoldenID(masterRecord);
			modifiedGoldenIDs.add(oldDBGoldenID);

			MasterSDPKID masterSDPKID = getMasterID(masterRecord);
			masterSDPKIDs.add(masterSDPKID);
		}

		// Taken before the target is appended, so the target is not counted.
		int nbOldGoldenModified = modifiedGoldenIDs.size();

		reparentMasters(pConnection, pTargetGoldenID, masterSDPKIDs);
		modifiedGoldenIDs.add(pTargetGoldenID);

		removeEmptyUGs(pConnection);

		markAsValidated(pConnection, modifiedGoldenIDs);

		consolidate(pConnection, modifiedGoldenIDs);

		return nbOldGoldenModified;
	}

	@Override
	public void removeGoldenFromTransaction(Collection<IDataRow> pUgdRecords) {
		assertDupsManagementAuthorized();
		RemoveGoldensTaskAction action = new RemoveGoldensTaskAction(this, pUgdRecords);
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), action);
	}

	/**
	 * Submission is allowed only when this load has no golden left with IsConfirmed <> '1'.
	 */
	public static boolean canSubmitActivity(IDataManager pDataManager, IDataAccessModel pDataAccessModel, IActivity pActivity) {

		// Fails with ClassCastException if the activity's human workflow is not an IDupsWorkflow.
		IDupsWorkflow dupsWorkflow = (IDupsWorkflow) pActivity.getHumanWorkflow();
		long loadID = pActivity.getLoadID();
		IEntity entity = dupsWorkflow.getManagedEntity();
		// Built from the model and the activity's load ID because this static check has no
		// instance query to copy.
		Query query = createTxGoldenQuery(pDataAccessModel, entity, loadID).makeMutableCopy();
		query.setCondition(QueryUtil.andConditions(query.getCondition(), TODO_CONDITION));

		if (pDataManager.getRowCount(query) == 0) {
			return true;
		} else {
			return false;

		}
	}

	@Override
	public void reconsolidateGoldenRecords(Collection<IDataRow> pGoldenRecords) {

		assertDupsManagementAuthorized();

		// Golden IDs are resolved inside the action, and consolidate runs on the action's current
		// connection.
		AbstractDupsTaskAction<Object> action = new AbstractDupsTaskAction<Object>(this) {

			@Override
			protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
				getTaskService().consolidate(getCurrentConnection(), getTaskService().getDBGoldenIDs(pGoldenRecords));
				return null;
			}
		};

		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), action);
	}

	@Override
	public void cancelStats(Thread pThread) {
		// Delegates to the dups query builder, passing the thread whose statistics work is to
		// stop.
		mDupsQueryBuilder.cancelStats(pThread);

	}

	@Override
	public Query getActivityMasterQuery() {
		return mActivityMasterQuery;
	}

	@Override
	public void mergeGoldens(Collection<IDataRow> pUgdRecords) {

		assertDupsManagementAuthorized();
		MergeGoldensTaskAction action = new MergeGoldensTaskAction(this, pUgdRecords);
		mDataAccessContext.getActivityService().executeDataAction(mCurrentActivityTask.getTaskUUID(), action);
	
	}

	/**
	 * Runs at the start of each edit method, before any action is built; a refusal throws
	 * RuntimeException naming the entity.
	 */
	private void assertDupsManagementAuthorized() {
		if(! mDataAccessContext.getLogicalModelSecurityProvider().isDupsManagementAuthorized(mEntity)) {
			throw new RuntimeException("Dups Management not authorized for entity " + mEntity.getName());
		}
	}

}

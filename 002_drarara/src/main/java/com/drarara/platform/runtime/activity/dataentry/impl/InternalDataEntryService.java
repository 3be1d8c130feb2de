package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.ITransactionCallbackWithStatus;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.TxStatus;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IPkViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.physical.PhysicalModelUtil;
import com.drarara.mdm.runtime.model.security.AttributeAuthorization;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.PrePersistValidationException;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.DataRowPriv;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.DataValidationService;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

public class InternalDataEntryService {

	private IDataAccessModelSecurityProvider  mDataAccessSecurityProvider;
	private IDataAccessModel mDataAccessModel;
	private DataSource mDataLocDataSource;
	private DataManagerImpl mDataManager;
	private DataEditionID mDataEditionFullID;
	private DataEntryDBService mDataEntryDBService;
	private DataValidationService mDataValidationService;

	private DataProblemLabelProvider mPrePersistErrorsLabelProvider;

	public InternalDataEntryService(IExtendedRuntimeModelProvider modelProvider, IRuntimeSecurityProviders secuProviders,
			DataSource pDataLocDataSource, DataManagerImpl pDataManager, DataEditionID pDataEditionFullID,
			DataEntryDBService pDataEntryDBService, DataValidationService pValidationService) {
		this.mDataAccessSecurityProvider = secuProviders.getDataAccessSecurityProvider();
		this.mDataAccessModel = modelProvider.getDataAccessModel();
		this.mDataLocDataSource = pDataLocDataSource;
		this.mDataManager = pDataManager;
		this.mDataEditionFullID = pDataEditionFullID;
		this.mDataEntryDBService = pDataEntryDBService;
		this.mDataValidationService = pValidationService;
		mPrePersistErrorsLabelProvider = new DataProblemLabelProvider(modelProvider.getLogicalModel(), mDataAccessModel, mDataManager);
	}

	public boolean transactionContainsParentDataRow(IEntityDataRow pHubDataRow, IReference pToParentRef) {

		IView fromDataEntryView = mDataAccessModel.getDataEntryView(pHubDataRow.getEntity());
		IManyToOneNode manyToOne = fromDataEntryView.getManyToOneNode(pToParentRef.getToRoleName());
		Query dataEntryQuery = new Query(manyToOne.getToView());
		dataEntryQuery.appendCondition(QueryUtil.createSDLDataRowStatusCondition(false));
		dataEntryQuery.appendCondition(QueryUtil.createManyToOneNavigationCondition(pHubDataRow.valueMap(), manyToOne));
		return !mDataManager.getAllRows(dataEntryQuery).isEmpty();
	}

	/**
	 *
	 * @param pEntity
	 * @return the created record.
	 */
	public IDataEntryDataRow createDataEntryDataRow(IEntity pEntity, long pBranchID, long pLoadID, String pPublisherID) throws DataAccessException {
		IView dataEntryView = mDataAccessModel.getDataEntryView(pEntity);
		if(!mDataAccessSecurityProvider.isCreateAuthorized(dataEntryView)){
			throw DataAccessPermissionDeniedException.createViewDenied(dataEntryView);
		}

		DataEntryDataRow dataRow = new DataEntryDataRow(dataEntryView, mDataAccessSecurityProvider);
		dataRow.markAsNew();

		// the rowId contains the entity name.
		dataRow.initActualEntity(mDataAccessModel, pEntity.getName());

		// System values
		dataRow.setSemQLExpressionValue("ClassName", pEntity.getName());
		dataRow.setSemQLExpressionValue("BranchID", pBranchID);
		dataRow.setSemQLExpressionValue("LoadID", pLoadID);
		dataRow.setSemQLExpressionValue("PublisherID", pPublisherID);


		// Ensures that all view attributes have a corresponding entry in the datarow (including id/fk attributes).
		// Ensures that Computed nodes are recomputed but other node stays read only.
		// Initializes null values for rw attributes.
		List<IViewAttribute<?>> toCompute = new ArrayList<>();

		DataRowPriv datarowPriv = new DataRowPriv();
		dataRow.setDataRowPriv(datarowPriv);
		for (IViewAttribute<?> viewAttribute : dataEntryView.getAttributes()) {
			// Values already set above (system values and the entity name) are not overwritten
			// with null.
			if (!dataRow.contains(viewAttribute.getName())) {
				if (DataEntryInternalUtils.isDataEntryReadSupported(viewAttribute) || viewAttribute instanceof IPkViewAttribute) {
					dataRow.setSemQLExpressionValue(viewAttribute.getName(), null);
					if (DataEntryInternalUtils.isComputed(viewAttribute)) {
						toCompute.add(viewAttribute);
					}
				}
			}

			// copy data row privileges.
			AttributeAuthorization auth = mDataAccessSecurityProvider.getAttributeAuthorization(viewAttribute);
			// PARTIAL scopes depend on row values that are unknown for a row being created, so no
			// read or write flag is set for them here.
			if (auth.getReadAuthorizedScope().getLevel() != RowScope.Type.PARTIAL) {
				datarowPriv.setReadAllowed(viewAttribute.getName(), auth.getReadAuthorizedScope().getLevel() == RowScope.Type.ALL_ROWS);
			}
			if (auth.getWriteAuthorizedScope().getLevel() != RowScope.Type.PARTIAL) {
				datarowPriv.setWriteAllowed(viewAttribute.getName(), auth.getWriteAuthorizedScope().getLevel() == RowScope.Type.ALL_ROWS);
			}
		}

		// Then compute all computed columns:
		// - After all node values have been pre-initialized
		for (IViewAttribute<?> iViewAttribute : toCompute) {
			dataRow.recompute(iViewAttribute);
		}
		return dataRow;
	}

	public IDataEntryDataRow getDataEntryRow(IEntityDataRow pEntityDataRow, List<String> pSelectExpressions) {
		assertDataEntryView(pEntityDataRow.getView());
		IView dataEntryView = pEntityDataRow.getView();
		List<String> realSelectExpressions = DataEntryInternalUtils.computeRealSelectExpressions(pSelectExpressions, dataEntryView);
		return (IDataEntryDataRow) mDataManager.internalGetByID(pEntityDataRow, realSelectExpressions, true, null);
	}

	public List<IDataEntryDataRow> getDataEntryRows(Query pQuery) {

		if (!pQuery.getView().getViewType().equals("SDE")) {
			throw new RuntimeException("Can only query SDE Views");
		}

		Query qry = pQuery.makeMutableCopy();

		qry.setSelectExpressions(DataEntryInternalUtils.computeRealSelectExpressions(qry.getSelectExpressions(), qry.getView()));

		return (List<IDataEntryDataRow>)(List) mDataManager.internalGetAllRows(qry, true, null);

	}

	/**
	 *
	 * @param pDataEntryView
	 * @param pLoadID
	 * @param pPublisherID
	 * @param pSourceID
	 * @param pSelExprList
	 * @return the data entry row with the given table primary key, or <code>null</code> if none exists.
	 */
	public IDataEntryDataRow getDataEntryRow(IView pDataEntryView, long pLoadID, String pPublisherID, Object pSourceID, List<String> pSelExprList) {
		if (!pDataEntryView.getViewType().equals("SDE")) {
			throw new RuntimeException("Requires a DataEntry view");
		}

		String sourceAttributeName = DataAccessModelConstants.getSourceIDAttrName(pDataEntryView);
		if (pSourceID == null) {
			throw new RuntimeException("Value for " + sourceAttributeName + " should not be null");
		}

		// It's a standard table PK query.
		Map<String, Object> valueMap = new HashMap<>();
		valueMap.put("PublisherID", pPublisherID);
		valueMap.put("LoadID", pLoadID);
		valueMap.put("BranchID", mDataEditionFullID.getBranchNumber());
		valueMap.put(sourceAttributeName, pSourceID);

		Query qry = QueryUtil.createByTablePKQuery(pDataEntryView, valueMap, pSelExprList);
		List<IDataEntryDataRow> rows = getDataEntryRows(qry);
		if (rows.isEmpty()) {
			return null;
		}
		return rows.get(0);
	}

	private void assertDataEntryView(IView pView) {
		if (!pView.getViewType().equals("SDE")) {
			throw new InvalidDataAccessAPIUsageException("ViewType should be SD for data modification");
		}
	}

	public void persistDataEntryDataRow(UUID pActivityTaskUUID, IDataEntryDataRow pDataEntryDataRow) throws DataAccessException {
		internalPersist(pActivityTaskUUID, pDataEntryDataRow, false, null);
	}

	private void internalPersist(UUID pActivityTaskUUID, IDataEntryDataRow pDataEntryDataRow, boolean pSkipIDCollisionTest,
			final Date pUpdateDate) {

		assertDataEntryView(pDataEntryDataRow.getView());
		DataEntryDataRow dataRow = (DataEntryDataRow) pDataEntryDataRow;

		// A row carries the security provider that loaded it; persisting it through a service
		// bound to another provider would check privileges against the wrong user, so this is
		// rejected.
		if (dataRow.getSecuProvider() != mDataAccessSecurityProvider) {
			throw new InvalidDataAccessAPIUsageException("DataRow should be persisted by the user that loaded it.");
		}

		// Steps 00:
		final DataProblemsReportBuilder validationReport = new DataProblemsReportBuilder(pActivityTaskUUID);

		// Stop the processing if any of those errors occur.
		DataValidationService.validateValueLengths(validationReport, pDataEntryDataRow);
		DataValidationService.validateRequiredSourceID(validationReport, pDataEntryDataRow);
		if (validationReport.hasProblems()) {
			throw new PrePersistValidationException(pDataEntryDataRow, validationReport.createReport(), mPrePersistErrorsLabelProvider);
		}

		// Work on a copy so that generated IDs, system dates and user names written inside the
		// transaction reach the caller's row only after a successful commit; a rollback leaves the
		// original untouched.
		final DataEntryDataRow dataRowCopy = new DataEntryDataRow(dataRow);

		try {

			// The callback result means "rolled back": true only when ID collision problems were
			// found, so the caller's row is left unsynchronized and the problems are thrown after
			// the transaction ends.
			Boolean rollbacked = SQLUtils.execute(mDataLocDataSource, new ITransactionCallbackWithStatus<Boolean>() {

				@Override
				public Boolean doInTransaction(Connection pConnection, TxStatus pStatus) {

					// Steps 10:
					// Check the ID Conflicts
					if (!pSkipIDCollisionTest) {
						mDataValidationService.validateIDCollision(validationReport, dataRowCopy, pConnection);
					}
					if (validationReport.hasProblems()) {
						pStatus.setRollback(true);
						return true;
					}

					// Steps 30:
					// Setup system values
					Date txDate = null;
					// Imports pass one date for the whole batch so that all rows share the same
					// update date; otherwise the database clock is read inside this transaction.
					if (pUpdateDate != null) {
						txDate = pUpdateDate;
					} else {
						Timestamp dbTimeStamp = DBMeta.getDialect(pConnection).getTimeStamp(pConnection);
						txDate = SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate(dbTimeStamp);
					}

					if (dataRowCopy.isNew()) {
						dataRowCopy.setSemQLExpressionValue("CreationDate", txDate);
						dataRowCopy.setSemQLExpressionValue("Creator", mDataAccessSecurityProvider.getUsername());
					}
					dataRowCopy.setSemQLExpressionValue("UpdateDate", txDate);
					dataRowCopy.setSemQLExpressionValue("Updator", mDataAccessSecurityProvider.getUsername());

					// Step 50:
					// generate the ID as needed
					IEntity entity = dataRowCopy.getEntity();
					IDGeneratorType idGeneratorType = entity.getPKAttribute().getIDGeneratorType();
					// IDs are generated only for new rows of non-fuzzy entities whose generator is
					// not MANUAL; fuzzy and manual entities receive their source ID from the
					// caller.
					if (dataRowCopy.isNew() && !entity.isFuzzy() && idGeneratorType != IDGeneratorType.MANUAL) {
						// Must have a ID attribute since its's not fuzzy.
						String idAttrName = DataAccessModelConstants.getSourceIDAttrName(dataRowCopy.getView());
						if (dataRowCopy.contains(idAttrName) && dataRowCopy.getValue(idAttrName) != null) {
							// Bad case, value defined by the user.
							// Only allowed if the record is pseudo new.
							if (!dataRowCopy.isPseudoNew()) {
								throw new InvalidDataAccessAPIUsageException("ID is generated and should not be defined by user");
							}
						} else {
							// Else it's the normal case.
							Object generatedID = doGenerateID(pConnection, entity);
							dataRowCopy.setSemQLExpressionValue(idAttrName, generatedID);
						}
					}

					// Step 60:
					// Persist the Record
					mDataEntryDBService.doPersist(dataRowCopy, pConnection);

					// Step 70: Final Row Privileges
					checkRowPriv(dataRowCopy, pConnection);

					return false;
				}
			});

			if (!rollbacked.booleanValue()) {
				// Synchronize memory state: copy the values from the committed copy back to the actual datarow.
				dataRow.copyDataFrom(dataRowCopy);
				dataRow.markAsSynced();
			}
		} catch (SQLCoreException ex) {
			throw DataManagerImpl.translateDataAccessException(ex);
		}
		// Problems recorded inside the transaction (ID collisions) are raised here, after the
		// rollback has completed, rather than from inside the callback.
		if (validationReport.hasProblems()) {
			throw new PrePersistValidationException(pDataEntryDataRow, validationReport.createReport(), mPrePersistErrorsLabelProvider);
		}
	}

	private Object doGenerateID(Connection pConnection, IEntity entity) {

		Object generatedID = null;

		IDGeneratorType idGeneratorType = entity.getPKAttribute().getIDGeneratorType();
		if (idGeneratorType == IDGeneratorType.SEQUENCE) {
			BigDecimal bigDec = DBMeta.getDialect(pConnection).nextSeqVal(pConnection, PhysicalModelUtil.getSequenceName(entity));
			// longValueExact throws when the sequence value has a fraction or does not fit in a
			// long, rather than silently truncating it.
			generatedID = bigDec.longValueExact();
		} else if (idGeneratorType == IDGeneratorType.UUID) {
			generatedID = DBMeta.getDialect(pConnection).newUUID(pConnection);
		} else {
			throw new RuntimeException("Unexpected IDGenerator Type");
		}

		return generatedID;
	}

	protected void checkRowPriv(IDataEntryDataRow pDataRowCopy, Connection pConnection) {
		boolean someRowLevelPriv = false;
		RowScope createAuth = mDataAccessSecurityProvider.getCreateAuthorizationScope(pDataRowCopy.getView());
		if (pDataRowCopy.isNew()) {
			switch (createAuth.getLevel()) {
			case NO_ROWS:
				throw DataAccessPermissionDeniedException.createViewDenied(pDataRowCopy.getView());
			case PARTIAL:
				someRowLevelPriv = true;
				break;
			default:
				break;
			}
		}

		List<IViewAttribute<?>> userModifiedAttributes = new ArrayList<>();
		for (IViewAttribute<?> viewAttr : pDataRowCopy.getView().getAttributes()) {
			String viewAttrExpr = viewAttr.getName();
			// For new rows, any writable attribute with a non-null value counts as user supplied;
			// for existing rows only dirty attributes count. The && binds tighter than the ||, so
			// the second line is an alternative on its own.
			if (viewAttr.isWritable(pDataRowCopy.isNew()) && pDataRowCopy.contains(viewAttrExpr) && pDataRowCopy.isNew() && pDataRowCopy.getValue(viewAttrExpr) != null
					|| !pDataRowCopy.isNew() && pDataRowCopy.isDirty(viewAttrExpr)) {
				userModifiedAttributes.add(viewAttr);
				RowScope writeAuth = mDataAccessSecurityProvider.getAttributeAuthorization(viewAttr).getWriteAuthorizedScope();
				switch (writeAuth.getLevel()) {
				case NO_ROWS:
					throw DataAccessPermissionDeniedException.writeAttributeDenied(viewAttr);
				case PARTIAL:
					someRowLevelPriv = true;
					break;
				default:
					break;
				}
			}

		}
		// PARTIAL scopes cannot be decided from metadata alone, so the stored row's privileges are
		// read back and every user-modified attribute must be explicitly write-allowed; a null
		// answer counts as denied.
		if (someRowLevelPriv) {
			// By default the record will not be readable since no privilege is set.
			DataRowPriv dataRowPriv = mDataManager.getDataRowPrivPostPersist(pDataRowCopy, pConnection);
			if (pDataRowCopy.isNew()) {
				if (!dataRowPriv.isCreateAllowed()) {
					throw DataAccessPermissionDeniedException.createRecordDenied(pDataRowCopy.getView(),
							mDataAccessSecurityProvider.getCreateAuthorizationScope(pDataRowCopy.getView()));
				}
			}
			for (IViewAttribute<?> viewAttr : userModifiedAttributes) {
				if (!Boolean.TRUE.equals(dataRowPriv.isWriteAllowed(viewAttr.getName()))) {
					RowScope writeAuth = mDataAccessSecurityProvider.getAttributeAuthorization(viewAttr).getWriteAuthorizedScope();
					throw DataAccessPermissionDeniedException.writeRecordAttributeDenied(viewAttr, writeAuth);
				}
			}
		}
	}

	/**
	 *
	 * @param pOriginalDataRowsToDelete
	 * @param pLoadID
	 * @return the changes caused by removing the rows and their children from the transaction.
	 */
	public DataEntryChangeSet removeFromTransaction(List<IEntityDataRow> pOriginalDataRowsToDelete, long pLoadID, List<IBusinessObjectView> pBoViews) {

		final Set<IEntityDataRow> setToRemove = new HashSet<>();
		final List<IBOTransition> boTransitionsToConsider = getBOTransitions(pBoViews);

		// Children are collected under a privileged action so that rows the user cannot read are
		// still found and removed along with their parents; endPrivilegedAction runs even if
		// collection fails.
		mDataManager.startPrivilegedAction();
		try {
			// In case not all datarows have the PKAttributes then ensure select needed select expressions
			// are available before computing the datarow children.
			List<IEntityDataRow> toDeleteWithRequiredAttributes = new ArrayList<>();
			for (IEntityDataRow originalDataRow : pOriginalDataRowsToDelete) {
				// Primary key and foreign key attributes are needed to delete the row and to
				// navigate to its children, so they are loaded if the caller's row lacks them.
				List<String> exprs = getRequiredSelectExpr(originalDataRow.getView());
				toDeleteWithRequiredAttributes.add(QueryUtil.ensureSelectExpressions(originalDataRow, exprs, mDataManager));
			}
			computeToRemove(toDeleteWithRequiredAttributes, boTransitionsToConsider, setToRemove);
		} finally {
			mDataManager.endPrivilegedAction();
		}

		final DataEntryChangeSet changeSet = new DataEntryChangeSet();

		try {
			SQLUtils.execute(mDataLocDataSource, new ITransactionCallback<Object>() {
				@Override
				public Object doInTransaction(Connection pConnection) {

					// One delete statement per view, reused for all rows of that view.
					Map<IView, SQLStmt> deleteStmtCache = new HashMap<>();
					try {

						for (IEntityDataRow toRemove : setToRemove) {

							changeSet.addChangesFromDataEntryRowPreRemove(mDataAccessModel, toRemove);

							IView view = toRemove.getView();

							List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(view);

							SQLStmt deleteStmt = deleteStmtCache.get(view);
							if (deleteStmt == null) {

								StringBuilder sb = new StringBuilder();
								// Create the delete statement
								if (view.getFromClause().isSubQueryClause()) {
									throw new RuntimeException("SubQueryClause not supported for delete");
								} else {
									sb.append("delete from ").append(view.getFromClause().getTableName()).append(" S");
									sb.append("\nwhere\n\t");
									StringBuilder whereBuilder = new StringBuilder();
									for (int i = 0; i < pkAttributes.size(); i++) {
										IViewExprAttribute<?> viewAttrWithCol = pkAttributes.get(i);
										if (i != 0) {
											whereBuilder.append(" and ");
										}
										// Each PK column is bound by a parameter of the same name;
										// the view's own where clause is appended so the delete
										// stays within the rows the view exposes.
										whereBuilder.append(viewAttrWithCol.getDataEntryColName() + " = :" + viewAttrWithCol.getDataEntryColName());
									}
									if (view.getWhereClause() != null) {
										if (whereBuilder.length() > 0) {
											whereBuilder.append(" and ");
										}
										whereBuilder.append(view.getWhereClause());
									}
									sb.append(whereBuilder.toString());
									deleteStmt = new SQLStmt(pConnection, sb.toString());
									deleteStmtCache.put(view, deleteStmt);
								}
							}

							for (int i = 0; i < pkAttributes.size(); i++) {
								IViewExprAttribute<?> viewAttrWithCol = pkAttributes.get(i);
								Object dbValue = DataConversionUtil.logicalToDB(toRemove.getValue(viewAttrWithCol.getName()), pConnection);
								deleteStmt.setParamValue(viewAttrWithCol.getDataEntryColName(), dbValue);
							}

							// These bindings are assumed to be referenced by the view's where
							// clause, restricting the delete to this load and this branch.
							deleteStmt.setParamValue("V_LOADID", DataConversionUtil.logicalToDB(pLoadID));
							deleteStmt.setParamValue("V_DATABRANCH", DataConversionUtil.logicalToDB(mDataEditionFullID.getBranchNumber()));
							deleteStmt.executeUpdate();

						}
					} finally {
						for (SQLStmt stmt : deleteStmtCache.values()) {
							stmt.close();
						}
					}
					return null;
				}
			});

		} catch (SQLCoreException ex) {
			throw DataManagerImpl.translateDataAccessException(ex);
		}

		return changeSet;
	}

	public void computeToRemove(List<IEntityDataRow> pDataRowsToDelete, List<IBOTransition> pTransitionsToFollow, Set<IEntityDataRow> setToRemove) {
		for (IEntityDataRow iEntityDataRow : pDataRowsToDelete) {
			// The set guards against visiting a row twice, which also stops infinite recursion
			// when transitions form a cycle.
			if (!setToRemove.contains(iEntityDataRow)) {
				setToRemove.add(iEntityDataRow);
				List<IEntityDataRow> children = getDirectChildren(iEntityDataRow, pTransitionsToFollow);
				computeToRemove(children, pTransitionsToFollow, setToRemove);
			}
		}

	}

	private List<IEntityDataRow> getDirectChildren(IEntityDataRow iEntityDataRow, List<IBOTransition> pTransitionsToFollow) {
		List result = new ArrayList<>();
		for (IBOTransition iboTransition : pTransitionsToFollow) {
			IEntity parentRowEntity = iEntityDataRow.getEntity();
			// A transition applies when the row's entity is the source entity or one of its
			// sub-entities.
			if (iboTransition.getSourceBOEntity().getEntity().getAllSubEntities().contains(parentRowEntity)) {
				Query query = createChildrenQuery(iEntityDataRow, iboTransition);
				IView view = query.getView();

				// Ensures that PK are loaded.
				List<String> pkSelectExpressions = getRequiredSelectExpr(view);
				for (String selExpr : pkSelectExpressions) {
					query.addSelectExpression(selExpr);
				}

				List<IDataRow> allRows = mDataManager.getAllRows(query);
				result.addAll(allRows);
			}
		}
		return result;
	}

	private List<String> getRequiredSelectExpr(IView view) {
		List<String> selectExpressions = new ArrayList<>();
		List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(view);
		for (IViewExprAttribute<?> iViewExprAttribute : pkAttributes) {
			selectExpressions.add(iViewExprAttribute.getName());
		}

		// Add fk as well
		for (IManyToOneNode node : view.getManyToOneNodes()) {
			for (IForeignViewAttribute foreignViewAttr : node.getForeignViewAttributes()) {
				selectExpressions.add(foreignViewAttr.getName());
			}
		}
		return selectExpressions;
	}

	public Query createChildrenQuery(IEntityDataRow pParentDataRow, IBOTransition pBOTransition) {
		return QueryUtil.createBOTransitionQuery(mDataAccessModel, pParentDataRow, pBOTransition);
	}

	/**
	 * BO entities are deduplicated across views so that shared entities contribute their
	 * transitions only once.
	 */
	private List<IBOTransition> getBOTransitions(List<IBusinessObjectView> pBoViews) {
		Set<IBOEntity> boEntities = new HashSet<>();
		for (IBusinessObjectView boView : pBoViews) {
			for (IBOEntity boEntity : boView.getBusinessObject().getAllBOEntities()) {
				boEntities.add(boEntity);
			}
		}

		List<IBOTransition> result = new ArrayList<>();
		for (IBOEntity iboEntity : boEntities) {
			result.addAll(iboEntity.getTransitions());
		}
		return result;

	}

	public IDataEntryDataRow importPersist(IEntity pEntity, IActivityTask task, Map<String, Object> pMappedValues, Date pImportTxDate,
			DataEntryChangeSet pChangeSet) {

		IView dataEntryView = mDataAccessModel.getDataEntryView(pEntity);

		String publisherID = ((IDataEntryWorkflow) task.getHumanWorkflow()).getDataEntryPublisher().getCode();
		long loadID = task.getLoadID();
		long branchID = mDataEditionFullID.getBranchNumber();

		String sourceIDAttrName = DataAccessModelConstants.getSourceIDAttrName(dataEntryView);
		Object sourceID = pMappedValues.get(sourceIDAttrName);

		// Sorted so that the select list, and thus the generated query, is the same for the same
		// set of mapped keys.
		List<String> selectExpressions = new ArrayList<>(pMappedValues.keySet());
		Collections.sort(selectExpressions);

		IDataEntryDataRow rowToPersist = null;

		// EXACT_ID_MATCHING with MANUAL IDs needs the ID; with generated IDs a null ID means a new
		// record and a non-null ID must match an existing hub row. Fuzzy entities get a random
		// UUID source ID when none is given.
		if (pEntity.getMatchingBehavior() == MatchingBehavior.EXACT_ID_MATCHING) {

			if (pEntity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.MANUAL) {

				// The user must always provide the ID attribute.
				// Look for the matching record in the data entry rows, then in the hub.
				// If the record if not found then create a new data row.
				// If the record if found then get the equivalent SDE record.

				if (sourceID == null) {
					throw new RuntimeException(
							MessageFormat.format("The ID attribute ({0}) is mandatory when importing record with manual ID definition", sourceIDAttrName));
				}

				rowToPersist = getDataEntryRowFromHub(pEntity, branchID, loadID, publisherID, sourceID, selectExpressions);
				if (rowToPersist == null) {
					// Regular entry.
					rowToPersist = createDataEntryDataRow(pEntity, branchID, loadID, publisherID, sourceID);
				}

			} else {

				// Only manual ID generation requires an ID attribute.
				if (sourceID == null) {
					// In that case... the user expects to import a new record.
					rowToPersist = createDataEntryDataRow(pEntity, branchID, loadID, publisherID, null);
				} else {
					// In that case the user imports a changes.

					// Look for the matching record in the data entry rows, then in the hub.
					// If the record is found then get the Corresponding Data Entry Row (whatever the publisher)
					// If the record is not found then it is an error.

					rowToPersist = getDataEntryRowFromHub(pEntity, branchID, loadID, publisherID, sourceID, selectExpressions);
					if (rowToPersist == null) {
						throw new ImportPersistNoSuchHubRowException(sourceIDAttrName, sourceID);
					}

				}

			}

		} else {

			if (sourceID == null) {

				// In that case, the ID attribute must be filled with a random unique keys !

				rowToPersist = createDataEntryDataRow(pEntity, branchID, loadID, publisherID, UUID.randomUUID().toString());

			} else {

				// We have to find that particular source ID in the hub.
				// If the record is found. Create a copy of the record in data entry space.
				// If the record is not found. We have to create a new record
				// and provide the value.

				rowToPersist = getDataEntryRowFromHub(pEntity, branchID, loadID, publisherID, sourceID, selectExpressions);
				if (rowToPersist == null) {
					// Regular entry.
					rowToPersist = createDataEntryDataRow(pEntity, branchID, loadID, publisherID, sourceID);
				}

			}

		}

		// The source ID is removed before the loop because it was already set when the row was
		// created or located; note this mutates the caller's map.
		pMappedValues.remove(sourceIDAttrName);
		for (Map.Entry<String, Object> mappedValue : pMappedValues.entrySet()) {
			rowToPersist.setValue(mappedValue.getKey(), mappedValue.getValue());
		}

		pChangeSet.addChangesFromDataEntryRowPrePersist(mDataAccessModel, rowToPersist);
		// ID collision testing is skipped for imports, and the shared import date is used for
		// system dates.
		internalPersist(task.getTaskUUID(), rowToPersist, true, pImportTxDate);

		return rowToPersist;
	}

	private IDataEntryDataRow createDataEntryDataRow(IEntity pEntity, long pBranchID, long pLoadID, String pPublisherID, Object pSourceID) {
		DataEntryDataRow row = (DataEntryDataRow) createDataEntryDataRow(pEntity, pBranchID, pLoadID, pPublisherID);
		// Only fuzzy or MANUAL entities take the source ID from the caller; for generated IDs it
		// is left empty and filled during persist.
		if (pEntity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING || pEntity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.MANUAL) {
			// We have to provide a value for the ID attribute.
			row.setValue(DataAccessModelConstants.getSourceIDAttrName(row.getView()), pSourceID);
		}
		return row;
	}

	private IDataEntryDataRow getDataEntryRowFromHub(IEntity pEntity, long pBranchID, long pLoadID, String pPublisherID, Object pSourceID,
			List<String> pSelectExpressions) {

		// A row already in this load's data entry space takes priority over any hub record.
		IDataEntryDataRow txRow = getDataEntryRow(mDataAccessModel.getDataEntryView(pEntity), pLoadID, pPublisherID, pSourceID, pSelectExpressions);
		if (txRow != null) {
			return txRow;
		}

		if (pEntity.getMatchingBehavior() == MatchingBehavior.FUZZY_MATCHING) {
			// Search for the master record of this source ID and publisher.
			IView masterView = mDataAccessModel.getMasterView(pEntity);

			Query qry = new Query(masterView);
			QueryUtil.selectAllViewAttributes(qry);
			qry.setQueryRowLevelPrivs(true);
			qry.setCondition(DataAccessModelConstants.getSourceIDAttrName(masterView) + "=:SRCID and " + "PublisherID"
					+ "=:PUBID");
			qry.addBinding("SRCID", pSourceID);
			qry.addBinding("PUBID", pPublisherID);

			IDataRow masterRecord = mDataManager.queryRow(qry);
			if (masterRecord == null) {
				return null;
			} else {
				return createDataEntryRowFromHub(pEntity, pBranchID, pLoadID, pPublisherID, pSourceID, masterRecord);
			}
		} else {
			// Fetch at most two master records, the one of this publisher first.
			IView masterView = mDataAccessModel.getMasterView(pEntity);
			Query masterQry = new Query(masterView);
			QueryUtil.selectAllViewAttributes(masterQry);
			masterQry.setQueryRowLevelPrivs(true);
			masterQry.setCondition(DataAccessModelConstants.getSourceIDAttrName(masterView) + "=:SRCID");
			masterQry.addBinding("SRCID", pSourceID);
			// Ascending order on the case expression puts other publishers first, yet the code
			// below expects the matching publisher first; with two rows the golden record is used
			// when the first row is not this publisher's.
			masterQry.addOrderByCriteria("case when " + "PublisherID" + " = :PUBID then 1 else 0 end", true);
			masterQry.addBinding("PUBID", pPublisherID);

			// At most two rows are fetched: enough to know whether one or several master records
			// share this source ID.
			List<IDataRow> res = mDataManager.getDataPage(masterQry, new PageCriteria(0L, 2)).getRows();
			if (res.isEmpty()) {
				return null;
			} else {

				IDataRow firstDataRow = res.get(0);

				if (firstDataRow.getValue("PublisherID").equals(pPublisherID)) {
					// There is a row with the correct publisher ID !
					// Use it as a base.
					return createDataEntryRowFromHub(pEntity, pBranchID, pLoadID, pPublisherID, pSourceID, firstDataRow);

				} else if (res.size() == 1) {
					// The unique known value is in a different publisher ID than the one used.
					return createDataEntryRowFromHub(pEntity, pBranchID, pLoadID, pPublisherID, pSourceID, firstDataRow);
				} else {
					// More than one record present. We only have the not pPublisher ones.
					// Get the golden one instead.
					IView goldenView = mDataAccessModel.getGoldenView(pEntity);
					Query goldenQry = new Query(goldenView);
					QueryUtil.selectAllViewAttributes(goldenQry);
					goldenQry.setQueryRowLevelPrivs(true);
					goldenQry.setCondition(DataAccessModelConstants.getSourceIDAttrName(goldenView) + "=:SRCID");
					goldenQry.addBinding("SRCID", pSourceID);
					IDataRow row = mDataManager.queryRow(goldenQry);
					return createDataEntryRowFromHub(pEntity, pBranchID, pLoadID, pPublisherID, pSourceID, row);
				}
			}
		}
	}

	private IDataEntryDataRow createDataEntryRowFromHub(IEntity pEntity, long pBranchID, long pLoadID, String pPublisherID, Object pSourceID,
			IDataRow pHubRecord) {
		DataEntryDataRow row = (DataEntryDataRow) createDataEntryDataRow(pEntity, pBranchID, pLoadID, pPublisherID);
		row.setSemQLExpressionValue(DataAccessModelConstants.getSourceIDAttrName(row.getView()), pSourceID);
		// The row is new in data entry but already exists in the hub.
		row.markPseudoNew();
		// Copy the writable values from the hub record.
		for (IViewAttribute<? extends IAttribute> attr : row.getView().getAttributes()) {
			// Only attributes writable on an existing record are copied, so read-only hub values
			// do not enter the data entry row.
			if (attr.isWritable(false) && pHubRecord.contains(attr.getName())) {
				row.setSemQLExpressionValue(attr.getName(), pHubRecord.getValue(attr.getName()));
			}
		}
		return row;
	}

	/**
	 * Lookup for the Hub datarow id based on the data entry datarow id. For fuzzy matching entities the master row of the same
	 * publisher and source ID is looked up, otherwise the golden row with the same ID.
	 *
	 * @param pDataEntryDataRowID ID of the data entry row for which we want a Hub datarow ID.
	 * @return The ID of the row from the Master or Golden view or <code>null</code> in case no corresponding hub row could have been found.
	 */
	public EntityRowID findDataRowFromHub(EntityRowID pDataEntryDataRowID) {
		Assert.assertArgumentNotNull(pDataEntryDataRowID, "pDataEntryDataRowID");
		Assert.assertArgumentCondition("SDE".equals(pDataEntryDataRowID.getView().getViewType()), "pDataEntryDataRowID",
				"pDataEntryDataRowID's view must be an SDE view type");

		EntityRowID hubDataRowID = null;
		IView hubView = null;

		// Fuzzy entities are identified in the hub by publisher and source ID in the master view;
		// others by the ID alone in the golden view.
		if (pDataEntryDataRowID.getEntity().isFuzzy()) {
			hubView = mDataAccessModel.getMasterView(pDataEntryDataRowID.getEntity());
			hubDataRowID = EntityRowID.createMasterRowID(hubView, (String) pDataEntryDataRowID.getIDAttributeValue("PublisherID"),
					pDataEntryDataRowID.getIDAttributeValue(DataAccessModelConstants.getSourceIDAttrName(pDataEntryDataRowID.getView())));
		} else {
			hubView = mDataAccessModel.getGoldenView(pDataEntryDataRowID.getEntity());
			hubDataRowID = EntityRowID.createGoldenRowID(hubView, pDataEntryDataRowID.getIDAttributeValue(DataAccessModelConstants.getSourceIDAttrName(pDataEntryDataRowID.getView())));
		}

		IEntityDataRow row = mDataManager.getById(hubDataRowID);
		if (row != null) {
			return row.getRowID();
		}
		return null;
	}

}

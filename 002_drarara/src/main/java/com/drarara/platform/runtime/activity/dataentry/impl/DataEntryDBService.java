package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds and runs the insert or update that persists a data entry row, and checks SourceID
 * collisions against the MD and SDE views. Every statement runs on the connection the caller
 * passes in; this class never commits or closes it.
 */
public class DataEntryDBService {
    private DataManagerImpl mDataManager;

    private IDataAccessModel mDataAccessModel;

    /**
     * Instantiates a new data entry db service.
     *
     * @param pDataManager the data manager
     * @param pDataAccessModel the data access model
     */
    public DataEntryDBService(DataManagerImpl pDataManager, IDataAccessModel pDataAccessModel) {
        mDataManager = pDataManager;
        mDataAccessModel = pDataAccessModel;
    }

    /**
     * Persists a data row to the DB. An "insert" or an "update" is performed
     * depending on the DataRow state
     *
     * @param pDataRowCopy The data row to persist
     * @param pConnection the connection to use
     */
    public void doPersist(IDataEntryDataRow pDataRowCopy, Connection pConnection) {
        // A new row gets an insert and any other row gets an update. An update of a new row
        // matches nothing and fails with the "deleted by an other user" error.
        boolean useInsert = pDataRowCopy.isNew();
        doPersist(pDataRowCopy, pConnection, useInsert);
    }

    /**
     * Persists a data row to the DB.
     *
     * @param pDataRow The data row to persist
     * @param pConnection the connection to use
     * @param useInsert whether to use insert or update to persist the record
     */
    public void doPersist(IDataEntryDataRow pDataRow, Connection pConnection, boolean useInsert) {
        IView view = pDataRow.getView();

        // These PK attributes must all carry a value in the row, or the persist stops at the check
        // below before any SQL is built.
        List<IViewExprAttribute<?>> pkAttributes = DataAccessModelConstants.getTablePKAttributes(view);

        List<IViewExprAttribute<?>> notPKAttrList = new ArrayList<>();
        Map<IViewExprAttribute<?>, Object> attrValues = new HashMap<>();
        List<IViewExprAttribute<?>> notPKLOBAttrList = new ArrayList<>();
        // Compute the list of attribute used to bind data in the SQL and prepare the values.
        for (IViewAttribute<?> viewAttr : view.getAttributes()) {
            // Only expression attributes that have a data entry column and a value in the row take
            // part. Attributes the row does not contain are left out of the statement, so an
            // update never sets their column to null.
            if (viewAttr instanceof IViewExprAttribute) {
                IViewExprAttribute<?> viewExprAttr = (IViewExprAttribute<?>) viewAttr;
                // We only consider attribute with a DataEntry column name for the statement
                if (viewExprAttr.getDataEntryColName() != null) {
                    if (pDataRow.contains(viewExprAttr.getName())) {
                        Object logicalValue = pDataRow.getValue(viewExprAttr.getName());
                        Object dbValue = DataConversionUtil.logicalToDB(logicalValue, pConnection);
                        // PK attributes are kept out of the non-PK lists. In an update they belong
                        // only in the WHERE clause and are never assigned.
                        if (!pkAttributes.contains(viewExprAttr)) {
                            if (viewExprAttr.getLogicalType().isLOB()) {
                                notPKLOBAttrList.add(viewExprAttr);
                            } else {
                                notPKAttrList.add(viewExprAttr);
                            }
                        }
                        attrValues.put(viewExprAttr, dbValue);
                    }
                }
            }
        }
        // Put the LOB attributes at the end of the non PK attributes
        notPKAttrList.addAll(notPKLOBAttrList);

        // Check that the pk informations is enough to enable the persist
        if (!attrValues.keySet().containsAll(pkAttributes)) {
            HashSet<IViewAttribute<?>> missingAttrs = new HashSet<>(pkAttributes);
            missingAttrs.removeAll(attrValues.keySet());
            throw new InvalidDataAccessAPIUsageException(
                    new StringBuilder("The datarow does not contain the PK attributes. Missing :").append(missingAttrs)
                    .toString());
        }

        String tableName = view.getFromClause().getTableName();

        // Build the persist sql statement and bindings
        String stmtStr = null;
        Map<String, Object> bindings = new HashMap<>();
        // The bind name of each column is its data entry column name, so two attributes that share
        // a column share one binding.
        if (useInsert) {
            // In the insert, the PK columns come first, then the plain columns, then the LOB
            // columns. For example, PK ID with NAME and DOC gives "(ID, NAME, DOC) values(:ID,
            // :NAME, :DOC)".
            List<IViewExprAttribute<?>> allAttributes = new ArrayList<>(pkAttributes);
            allAttributes.addAll(notPKAttrList);
            StringBuilder colListTxt = new StringBuilder();
            StringBuilder bindingListTxt = new StringBuilder();
            for (int i = 0; i < allAttributes.size(); i++) {
                IViewExprAttribute<?> viewAttrWithCol = allAttributes.get(i);
                if (i != 0) {
                    colListTxt.append(", ");
                    bindingListTxt.append(", ");
                }
                colListTxt.append(viewAttrWithCol.getDataEntryColName());
                bindingListTxt.append(new StringBuilder(":").append(viewAttrWithCol.getDataEntryColName()).toString());
                bindings.put(viewAttrWithCol.getDataEntryColName(), attrValues.get(viewAttrWithCol));
            }

            StringBuilder insertStmt = new StringBuilder();
            insertStmt.append("insert into ");
            insertStmt.append(tableName);
            insertStmt.append(" (\n\t");
            insertStmt.append(colListTxt.toString());
            insertStmt.append("\n) values(\n\t");
            insertStmt.append(bindingListTxt.toString());
            insertStmt.append("\n)");

            stmtStr = insertStmt.toString();
        } else {
            StringBuilder sb = new StringBuilder();

            sb.append("update ");
            // The table gets the alias S, which the view's WHERE clause appended below may refer
            // to.
            sb.append(tableName).append(" S\n");
            sb.append("set\n\t");
            // Set clause of the update statement
            for (int i = 0; i < notPKAttrList.size(); i++) {
                IViewExprAttribute<?> viewAttrWithCol = notPKAttrList.get(i);
                if (i != 0) {
                    sb.append(",\n\t");
                }
                sb.append(new StringBuilder(String.valueOf(viewAttrWithCol.getDataEntryColName())).append(" = :")
                        .append(viewAttrWithCol.getDataEntryColName()).toString());
                bindings.put(viewAttrWithCol.getDataEntryColName(), attrValues.get(viewAttrWithCol));
            }

            sb.append("\nwhere\n\t");
            // Where clause of the update statement
            StringBuilder whereBuilder = new StringBuilder();
            for (int i = 0; i < pkAttributes.size(); i++) {
                IViewExprAttribute<?> viewAttrWithCol = pkAttributes.get(i);
                if (i != 0) {
                    whereBuilder.append(" and ");
                }
                whereBuilder.append(new StringBuilder(String.valueOf(viewAttrWithCol.getDataEntryColName())).append(" = :")
                        .append(viewAttrWithCol.getDataEntryColName()).toString());
                bindings.put(viewAttrWithCol.getDataEntryColName(), attrValues.get(viewAttrWithCol));
            }
            // The view's own WHERE clause is ANDed after the PK conditions. This limits the update
            // to rows the view exposes.
            if (view.getWhereClause() != null) {
                if (whereBuilder.length() > 0) {
                    whereBuilder.append(" and ");
                }
                whereBuilder.append(view.getWhereClause());
            }
            // The view's WHERE clause may use :V_LOADID and :V_DATABRANCH, so these are bound from
            // the row's LoadID and BranchID. A null is bound if the row lacks them.
            bindings.put("V_LOADID", attrValues.get(view.getAttribute("LoadID")));
            bindings.put("V_DATABRANCH", attrValues.get(view.getAttribute("BranchID")));
            sb.append(whereBuilder.toString());
            stmtStr = sb.toString();
        }

        // Build and configure the SQL command to execute
        SQLStmt sqlStmt = new SQLStmt(pConnection, stmtStr);
        try {
            // Every binding is set, including the V_ ones. This assumes SQLStmt accepts a named
            // parameter that the SQL does not use.
            for (Map.Entry<String, Object> binding : bindings.entrySet()) {
                sqlStmt.setParamValue(binding.getKey(), binding.getValue());
            }

            if (IDataManager.LOGGER.isDebugEnabled()) {
                StringBuilder logStr = new StringBuilder();
                logStr.append("Persist query:\n");
                logStr.append("SQL:\n").append(stmtStr);
                logStr.append("\n");
                logStr.append("Bindings: ");
                for (Map.Entry<String, Object> binding : bindings.entrySet()) {
                    logStr.append(binding.getKey()).append("=").append(binding.getValue()).append(", ");
                }
                IDataManager.LOGGER.debug(logStr.toString());
            }
            int res = sqlStmt.executeUpdate();
            // For an update, zero affected rows means the PK plus the view condition matched
            // nothing. This is reported as a concurrent delete. An insert's count is not checked.
            if (!useInsert && res == 0) {
                throw new RuntimeException(
                        "Record Update failed: the record has probably been deleted by an other user.");
            }
        } finally {
            // The statement is closed even when binding, execution or the zero-row check throws.
            sqlStmt.close();
        }
    }

    /**
     * Query the data manager for the data row specified by pQuery.
     * @param pQuery the query
     * @return the IDataRow result of the query
     */
    public IDataRow queryRow(Query pQuery) {
        return mDataManager.queryRow(pQuery);
    }

    /**
     * Query the data manager for the data row with the given row id.
     *
     * @param pRowID the row id
     * @param pSelectExpressions the expressions to select
     * @param pQueryRowLevelPrivs whether row level privileges are queried
     * @return the IDataRow result of the query
     */
    public IDataRow queryRow(EntityRowID pRowID, Set<String> pSelectExpressions, boolean pQueryRowLevelPrivs) {
        return mDataManager.getById(pRowID, pSelectExpressions, pQueryRowLevelPrivs);
    }

    /**
     * Return true is a Publisher/SourceID couple already exists in the MD view
     * for the entity of the dataRow.
     *
     * @param pDataRow
     *            The dataRow to check
     * @return true is the dataRow Publisher/SourceID couple already exists,
     *         false otherwise
     */
    public boolean alreadyExistsInMD(IDataEntryDataRow pDataRow) {
        // Only fuzzy-matched entities include PublisherID in the MD collision check. Other
        // entities match on SourceID alone.
        boolean usePublisher = pDataRow.getEntity().isFuzzy();
        // The lookup uses the base entity's mapping, so the check runs against the base entity's
        // MD and SDE views.
        IEntityViewMapping viewMapping = mDataAccessModel.getEntityViewMapping(pDataRow.getEntity().getBaseEntity());
        IView queryView = viewMapping.getViewByType("MD");
        return existsPKCollision(pDataRow, queryView, usePublisher);
    }

    /**
     * Return true if the SourceID of the dataRow already exists in the SDE view
     * for the entity of the dataRow.
     *
     * @param pDataRow
     *            The dataRow to check
     * @return true if the SourceID already exists, false otherwise
     */
    public boolean alreadyExistsInSDE(IDataEntryDataRow pDataRow) {
        IEntityViewMapping viewMapping = mDataAccessModel.getEntityViewMapping(pDataRow.getEntity().getBaseEntity());
        IView queryView = viewMapping.getViewByType("SDE");
        // The SDE check never uses PublisherID.
        return existsPKCollision(pDataRow, queryView, false);
    }

    /**
     * Checks whether queryView contains a row with the SourceID (and, if
     * requested, the PublisherID) of the dataRow.
     *
     * @param pDataRow the dataRow to check
     * @param queryView the view to query
     * @param usePublisher whether the PublisherID is part of the condition
     * @return true if at least one row matches
     */
    private boolean existsPKCollision(IDataEntryDataRow pDataRow, IView queryView, boolean usePublisher) {
        Object dataRowPubID = pDataRow.getValue("PublisherID");
        // The SourceID attribute name is read from the row's own view. It can differ from the name
        // in queryView, which is resolved separately below.
        Object dataRowSourceID = pDataRow.getValue(DataAccessModelConstants.getSourceIDAttrName(pDataRow.getView()));

        Query queryForPK = new Query(queryView);
        queryForPK.setCondition(
                DataAccessModelConstants.getSourceIDAttrName(queryView) + " = :SOURCE_ID");
        // A null SourceID makes "= :SOURCE_ID" match no row under SQL null semantics, so this
        // returns false.
        queryForPK.addBinding("SOURCE_ID", dataRowSourceID);
        if (usePublisher) {
            // The PublisherID condition is added to the condition set just above, so both must
            // match.
            queryForPK.setCondition(queryForPK.getCondition() + " and " + "PublisherID" + " = :PUB_ID ");
            queryForPK.addBinding("PUB_ID", dataRowPubID);
        }

        if (mDataManager.getRowCount(queryForPK) != 0) {
            return true;
        }

        return false;
    }

}

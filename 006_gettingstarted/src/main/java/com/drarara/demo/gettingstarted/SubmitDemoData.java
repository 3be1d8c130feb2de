/*
 * Copies changed rows from four source tables into staging tables of a data location and submits
 * them as one load through the integration service. submitData reads the source database's current
 * timestamp and the date stored in LOAD_DATE, opens a load, then runs the cost center, employee,
 * customer and contact select/insert pairs in that order. Each select keeps only rows whose
 * LAST_DATE lies in the window (stored date, current timestamp]. After the load is submitted, the
 * current timestamp is written back to LOAD_DATE so the next run starts where this one ended.
 * Progress messages, row counts, IDs and a status are gathered in a SubmitReport, and a started
 * load is canceled on any exception.
 */
package com.drarara.demo.gettingstarted;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.demo.gettingstarted.i18n.Messages;
import com.drarara.platform.integration.submit.IIntegrationLoadService;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubmitDemoData {

    public enum SubmitStatus {
        SUCCESS, ERROR
    }

    private static final Logger sLogger = LoggerFactory.getLogger(SubmitDemoData.class);

    private DataSource       mSrcDataSource;
    private DataSource       mTrgDataSource;

    /**
     * The select fills the B_* bookkeeping columns itself from the bound parameters and literals.
     * Every column label must equal a parameter name in the matching insert, because load binds
     * each fetched column to the insert parameter of the same name.
     */
    private static final String SEL_COSTCENTER = "select :V_BRANCHID B_BRANCHID, :LOADID B_LOADID, 'FIN' B_PUBID,\t'CostCenter' B_CLASSNAME, current_timestamp B_CREDATE, :USERNAME B_CREATOR,  COST_CENTER_ID, COST_CENTER_NAME, DIVISION_CODE, F_PCOST_CENTER from SRC_COST_CENTER  where\tLAST_DATE <= :CURRENT_TS and LAST_DATE > :LAST_TS";

    private static final String INS_COSTCENTER = "insert into SD_COST_CENTER(B_BRANCHID, B_LOADID, B_PUBID, B_CLASSNAME, B_CREDATE, B_CREATOR,  COST_CENTER_ID, COST_CENTER_NAME, DIVISION_CODE, F_PCOST_CENTER) values (:B_BRANCHID, :B_LOADID, :B_PUBID, :B_CLASSNAME, :B_CREDATE, :B_CREATOR, :COST_CENTER_ID, :COST_CENTER_NAME, :DIVISION_CODE, :F_PCOST_CENTER)";

    private static final String SEL_EMPLOYEE = "select :V_BRANCHID B_BRANCHID, :LOADID B_LOADID, 'HR' B_PUBID, 'Employee' B_CLASSNAME, current_timestamp B_CREDATE, :USERNAME B_CREATOR,  EMPLOYEE_NUMBER, FIRST_NAME, LAST_NAME, GENDER, SPOKEN_LANGUAGES, EMAIL_ADDRESS, PHONE_NUMBER, PICTURE, HIRE_DATE, F_MANAGER, F_COST_CENTER from SRC_EMPLOYEE  where\tLAST_DATE <= :CURRENT_TS and LAST_DATE > :LAST_TS";

    private static final String INS_EMPLOYEE = "insert into SD_EMPLOYEE (B_BRANCHID, B_LOADID,  B_PUBID,  B_CLASSNAME,  B_CREDATE,  B_CREATOR,  EMPLOYEE_NUMBER, FIRST_NAME,  LAST_NAME,  GENDER, SPOKEN_LANGUAGES,  EMAIL_ADDRESS,  PHONE_NUMBER, PICTURE, HIRE_DATE,  F_MANAGER,  F_COST_CENTER) values (:B_BRANCHID, :B_LOADID, :B_PUBID, :B_CLASSNAME, :B_CREDATE, :B_CREATOR,  :EMPLOYEE_NUMBER, :FIRST_NAME, :LAST_NAME, :GENDER, :SPOKEN_LANGUAGES, :EMAIL_ADDRESS, :PHONE_NUMBER, :PICTURE, :HIRE_DATE, :F_MANAGER,  :F_COST_CENTER)";

    /**
     * Unlike the cost center and employee selects, B_PUBID and B_SOURCEID come from each source
     * row's PUBID and SOURCEID columns rather than from a literal.
     */
    private static final String SEL_CUSTOMER = "select :V_BRANCHID B_BRANCHID, :LOADID B_LOADID, PUBID B_PUBID, SOURCEID B_SOURCEID, 'Customer' B_CLASSNAME, current_timestamp B_CREDATE, :USERNAME B_CREATOR,  CUSTOMER_NAME, TOTAL_REVENUE, INPADDRESS, INPPOSTAL_CODE, INPCITY, INPCOUNTRY, F_ACCOUNT_MANAGER from SRC_CUSTOMER  where\tLAST_DATE <= :CURRENT_TS and LAST_DATE > :LAST_TS";

    private static final String INS_CUSTOMER = "insert into  SD_CUSTOMER(B_BRANCHID, B_LOADID,  B_PUBID,  B_SOURCEID, B_CLASSNAME,  B_CREDATE,  B_CREATOR,  CUSTOMER_NAME, TOTAL_REVENUE, INPADDRESS, INPPOSTAL_CODE, INPCITY, INPCOUNTRY, F_ACCOUNT_MANAGER) values (:B_BRANCHID, :B_LOADID, :B_PUBID, :B_SOURCEID, :B_CLASSNAME, :B_CREDATE, :B_CREATOR,  :CUSTOMER_NAME, :TOTAL_REVENUE, :INPADDRESS, :INPPOSTAL_CODE, :INPCITY, :INPCOUNTRY, :F_ACCOUNT_MANAGER)";

    private static final String SEL_CONTACT = "select :V_BRANCHID B_BRANCHID, :LOADID B_LOADID, PUBID B_PUBID, SOURCEID B_SOURCEID, 'Contact' B_CLASSNAME, current_timestamp B_CREDATE, :USERNAME B_CREATOR,  FIRST_NAME, LAST_NAME, GENDER, JOB_TITLE, IS_INFLUENCER, EMAIL_ADDRESS, PHONE1, PHONE2, FP_CUSTOMER, FS_CUSTOMER from SRC_CONTACT  where\tLAST_DATE <= :CURRENT_TS and LAST_DATE > :LAST_TS";

    /**
     * IS_INFLUENCER is turned into a flag: 'Y' gives '1', and any other value gives '0'. A NULL
     * also gives '0', because the comparison with 'Y' is not true.
     */
    private static final String INS_CONTACT = "insert into  SD_CONTACT(B_BRANCHID, B_LOADID,  B_PUBID,  B_SOURCEID, B_CLASSNAME,  B_CREDATE,  B_CREATOR,  FIRST_NAME, LAST_NAME, GENDER, JOB_TITLE, IS_INFLUENCER, EMAIL_ADDRESS, PHONE1, PHONE2, FP_CUSTOMER, FS_CUSTOMER) values (:B_BRANCHID, :B_LOADID, :B_PUBID, :B_SOURCEID, :B_CLASSNAME, :B_CREDATE, :B_CREATOR,  :FIRST_NAME, :LAST_NAME, :GENDER, :JOB_TITLE, case when :IS_INFLUENCER = 'Y' then '1' else '0' end, :EMAIL_ADDRESS, :PHONE1, :PHONE2, :FP_CUSTOMER, :FS_CUSTOMER)";

    /**
     * Result of one submitData call. It is an inner class, so each instance belongs to a
     * SubmitDemoData. Counts and IDs stay 0 for steps that were never reached, and the status
     * stays null until submitData sets it at the end.
     */
    public class SubmitReport {
        private long mLoadID = 0;

        private int mCostCenterCount = 0;

        private int mEmployeeCount = 0;

        private int mCustomerCount = 0;

        private int mContactCount = 0;

        private long mBatchID = 0;

        /**
         * getMessages hands out this same list, so callers see messages in the order the steps
         * ran.
         */
        private List<String> mMessages = new ArrayList<>();

        private SubmitStatus mStatus;

        public SubmitStatus getStatus() {
            return mStatus;
        }

        public void setStatus(SubmitStatus pStatus) {
            this.mStatus = pStatus;
        }

        public List<String> getMessages() {
            return mMessages;
        }

        public void addMessage(String pMessage) {
            this.mMessages.add(pMessage);
        }

        public long getLoadID() {
            return mLoadID;
        }

        public void setLoadID(long pLoadID) {
            this.mLoadID = pLoadID;
        }

        public int getCostCenterCount() {
            return mCostCenterCount;
        }

        public void setCostCenterCount(int pCostCenterCount) {
            this.mCostCenterCount = pCostCenterCount;
        }

        public int getEmployeeCount() {
            return mEmployeeCount;
        }

        public void setEmployeeCount(int pEmployeeCount) {
            this.mEmployeeCount = pEmployeeCount;
        }

        public int getCustomerCount() {
            return mCustomerCount;
        }

        public void setCustomerCount(int pCustomerCount) {
            this.mCustomerCount = pCustomerCount;
        }

        public int getContactCount() {
            return mContactCount;
        }

        public void setContactCount(int pContactCount) {
            this.mContactCount = pContactCount;
        }

        public long getBatchID() {
            return mBatchID;
        }

        public void setBatchID(long pBatchID) {
            this.mBatchID = pBatchID;
        }

    }

    private Locale                   mLocale;

    private IIntegrationLoadService mIntegrationService;

    /**
     * The source data source serves the selects, the LOAD_DATE read and update, and the current
     * timestamp. The data location data source receives only the inserts.
     */
    public SubmitDemoData(IIntegrationLoadService pIntegrationService, DataSource pSourceDataSource,
            DataSource pDataLocationDataSource, Locale pLocale) {
        this.mIntegrationService = pIntegrationService;
        this.mSrcDataSource = pSourceDataSource;
        this.mTrgDataSource = pDataLocationDataSource;
        this.mLocale = pLocale;
    }

    /**
     * Never throws for a failed step. Any exception ends the run, is logged, and is reported as
     * status ERROR with a friendly message added to the report.
     */
    public SubmitReport submitData(String pDataLocationName, long pDataBranchID, long pDataEditionID, String pJobName, String pUserName) {
        SubmitReport rep = new SubmitReport();
        IIntegrationLoadService srvc = mIntegrationService;
        Long loadId = null;
        try {
            rep.addMessage(Messages.getString("SubmitDemoData_GettingCurrentTS", mLocale));
            // The upper bound is taken before loading starts. A row whose LAST_DATE is later than
            // this value is left out now and falls inside the next run's window, because this
            // value becomes the stored LOAD_DATE.
            Timestamp currentTS = getCurrentTimestamp();

            rep.addMessage(Messages.getString("SubmitDemoData_GettingLastIntegTS", mLocale));
            Timestamp lastIntegrationTS = getLastIntegrationTimestamp();

            rep.addMessage(Messages.getString("SubmitDemoData_StartingLoad", mLocale));
            loadId = srvc.getNewLoadID(pDataLocationName, pDataBranchID, 
            		Messages.getString("SubmitDemoData_LoadName", mLocale), 
            		Messages.getString("SubmitDemoData_LoadDesc", mLocale), pUserName);
            rep.setLoadID(loadId);

            // The same five bindings go to every select. Each select references all of them, so
            // one map serves the four loads.
            Map<String, Object> params = new HashMap<>();
            params.put("LOADID", loadId);
            params.put("USERNAME", pUserName);
            params.put("CURRENT_TS", currentTS);
            params.put("LAST_TS", lastIntegrationTS);
            params.put("V_BRANCHID", pDataBranchID);

            rep.addMessage(Messages.getString("SubmitDemoData_LoadingCostCenters", mLocale));
            int costCenterCount = load(SEL_COSTCENTER, INS_COSTCENTER, params);
            rep.setCostCenterCount(costCenterCount);

            rep.addMessage(Messages.getString("SubmitDemoData_LoadinEmps", mLocale));
            int employeeCount = load(SEL_EMPLOYEE, INS_EMPLOYEE, params);
            rep.setEmployeeCount(employeeCount);

            rep.addMessage(Messages.getString("SubmitDemoData_LoadingCustomers", mLocale));
            int customerCount = load(SEL_CUSTOMER, INS_CUSTOMER, params);
            rep.setCustomerCount(customerCount);

            rep.addMessage(Messages.getString("SubmitDemoData_LoadingContacts", mLocale));
            int contactCount = load(SEL_CONTACT, INS_CONTACT, params);
            rep.setContactCount(contactCount);

            // The load is submitted only after all four tables are staged, and LOAD_DATE is
            // advanced only after submitLoad returns. If loading or submitting fails, LOAD_DATE
            // keeps its old value and the next run reads the same window again.
            long batchID = srvc.submitLoad(loadId, pJobName, pUserName);
            rep.setBatchID(batchID);
            updateCDCTable(currentTS);
            rep.setStatus(SubmitStatus.SUCCESS);
        } catch (Exception e) {
            sLogger.error("Error during submit load", e);
            rep.setStatus(SubmitStatus.ERROR);
            rep.addMessage(ExceptionUtil.getFriendlyMessage(e, mLocale));
            // loadId is set only once getNewLoadID has returned. A failure while reading the
            // timestamps therefore has no load to cancel.
            if (loadId != null) {
                sLogger.info("Load was started canceling load");
                rep.addMessage(Messages.getString("SubmitDemoData_CancelingLoad", mLocale, loadId));
                // A failed cancel is only logged. The report still carries the original error, and
                // only RuntimeException is caught here.
                try {
                    srvc.cancelLoad(loadId, pUserName);
                } catch (RuntimeException ex) {
                    sLogger.error("Error during cancel load", ex);
                }
            }
        }
        return rep;

    }

    /**
     * The update has no where clause, so every row of LOAD_DATE receives the new timestamp. It
     * runs in its own transaction on the source data source.
     */
    private void updateCDCTable(final Timestamp pTimestamp) {
        SQLUtils.execute(mSrcDataSource, new ITransactionCallback<Object>() {

            @Override
            public Object doInTransaction(Connection pConnection) {
                SQLStmt stmt = new SQLStmt(pConnection, "update LOAD_DATE set LOAD_DATE=:LOAD_DATE");
                stmt.setParamValue("LOAD_DATE", pTimestamp);
                return stmt.executeUpdate();
            }
        });
    }

    /**
     * Returns the number of rows copied for one table, one insert per fetched row. For example, a
     * select returning 3 rows leads to 3 executeUpdate calls and returns 3. Every entry of the
     * bindings map is set on the select. A SQLException from either statement propagates to
     * submitData.
     */
    private int load(String pSelect, String pInsert, Map<String, Object> pSelectBindings) throws SQLException {
        int rowCnt = 0;
        Connection srcConn = mSrcDataSource.getConnection();
        Connection trgConn = mTrgDataSource.getConnection();
        try {
            SQLStmt srcStmt = new SQLStmt(srcConn, pSelect);
            SQLStmt trgStmt = new SQLStmt(trgConn, pInsert);

            for (Map.Entry<String, Object> binding : pSelectBindings.entrySet()) {
                srcStmt.setParamValue(binding.getKey(), binding.getValue());
            }
            SQLResultSet rs = srcStmt.executeQuery();

            // Labels come from the select's aliases, for example B_LOADID or COST_CENTER_ID. These
            // are the names used to look up the insert parameters.
            List<String> colNames = rs.getOrderedColumnNames();

            while (rs.next()) {
                // each selected column feeds the insert parameter of the same name
                for (String colname : colNames) {
                    Object val = rs.getObject(colname);
                    trgStmt.setParamValue(colname, val);
                }
                trgStmt.executeUpdate();
                // Incremented only after the insert returns, so a failing insert is not counted.
                rowCnt++;
            }
            return rowCnt;
        } finally {
            if (trgConn != null) {
                // The commit sits in finally, so it also runs when the loop throws, and rows
                // inserted before the failure are committed. With auto-commit on, each insert was
                // already committed on its own and nothing more is done here.
                if (!trgConn.getAutoCommit()) {
                    trgConn.commit();
                }
                trgConn.close();
            }
            if (srcConn != null) {
                srcConn.close();
            }
        }
    }

    /**
     * Reads the single stored LOAD_DATE value on the source database. It serves as the exclusive
     * lower bound of the change window.
     */
    private Timestamp getLastIntegrationTimestamp() {
        return SQLUtils.execute(mSrcDataSource, new ITransactionCallback<Timestamp>() {

            @Override
            public Timestamp doInTransaction(Connection pConnection) {
                return (Timestamp) SQLUtils.querySingleValue(pConnection, "select LOAD_DATE from LOAD_DATE", java.sql.Types.TIMESTAMP);
            }
        });
    }

    private Timestamp getCurrentTimestamp() {
        // The time comes from the source database through its SQL dialect, not from the JVM clock.
        // It is therefore comparable with the LAST_DATE values written by that database.
        return DBMeta.getDialect(mSrcDataSource).getTimeStamp(mSrcDataSource);
    }

}

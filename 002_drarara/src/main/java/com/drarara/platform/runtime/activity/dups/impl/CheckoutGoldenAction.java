/*
 * Checks out each golden row that a subclass supplies by running two updates per golden, the
 * golden update first and then the master update. Both come from SQL templates that are rendered
 * once with the entity and its user columns. The constructor copies the service's interpreter,
 * data context, entity and resource cache. doExecuteDataAction then loads the list, builds both
 * statements, loops over the rows and leaves commit or rollback to the base class. A cancel on the
 * outer monitor is checked before each row and once more at the end.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.i18n.Messages;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks out golden records and their master records over a few SQL statements
 * sharing the current connection.
 */
abstract class CheckoutGoldenAction extends AbstractDupsTaskAction<Object> {

    private IEntity mEntity;
    private IDataAccessContext mDataAccessContext;
    private ThreadSafeInterpreter mInterpreter;
    private ResourceAsStringCache mResCache;
    private DupsTaskServiceImpl mTaskServiceImpl;
    /**
     * The outer monitor; cancellation is read from it, not from the checkout sub-monitor.
     */
    private ISemProgressMonitor mMonitor;

    public CheckoutGoldenAction(
            DupsTaskServiceImpl pTaskServiceImpl, ISemProgressMonitor pProgressMonitor) {
        super(pTaskServiceImpl);
        mTaskServiceImpl = pTaskServiceImpl;
        mInterpreter = pTaskServiceImpl.getInterpreter();
        mDataAccessContext = pTaskServiceImpl.getDataAccessContext();
        mEntity = pTaskServiceImpl.getEntity();
        mResCache = pTaskServiceImpl.getResCache();
        mMonitor = pProgressMonitor;
    }

    @Override
    public Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance) {
        // The job totals 11000 units: 1000 for loading the list and 10000 handed to a sub-monitor
        // for the checkout loop.
        int loadListWork = 1000;
        int checkoutWork = 10000;
        this.mMonitor.beginJob(
                Messages.getString("CheckoutGoldenAction_JobName",
                        this.mMonitor.getLocale()),
                loadListWork+checkoutWork);
        try {
            this.mMonitor.task(Messages.getString("CheckoutGoldenAction_ComputeListTask",
                    this.mMonitor.getLocale()));
            // Called before any SQL is prepared; an empty collection still prepares and closes
            // both statements and returns null without updating anything.
            Collection<IDataRow> goldensToCheckout= this.getGoldensToCheckout();
            this.mMonitor.worked(loadListWork);
            
            int goldenCount=goldensToCheckout.size();

            // ----------------------------
            // Setup checkout queries
            IPhysicalModel physModel = this.mDataAccessContext.getPhysicalModel();
            IEntityTableMapping tableMapping = physModel.getEntityTableMapping(this.mEntity);
            List<String> nonPKUserAttrGoldenCols = new ArrayList<String>();

            // Keeps only the "UG" columns whose attribute is neither built-in nor a primary key;
            // the template receives them as userAttrColumns.
            ITable ugTable = tableMapping.getTable("UG");
            for (IColumn col : ugTable.getColumns()) {
                IAttribute attr = col.getAttribute();
                if (!(attr instanceof IBuiltInColumnAttribute) && !(attr instanceof IPKAttribute)) {
                    nonPKUserAttrGoldenCols.add(col.getColumnName());
                }
            }
            String checkoutGolden = this.mResCache.getResourceAsString("CHECKOUT_GOLDEN.sql");
            Map<String, Object> goldenBindings = new HashMap<String, Object>();
            goldenBindings.put("entity", this.mEntity);
            goldenBindings.put("userAttrColumns", nonPKUserAttrGoldenCols);
            // Rendered once outside the loop, so every golden reuses the same SQL text with only
            // its parameters changed.
            String interpretedCheckoutGolden =
                    this.mInterpreter.interpret(checkoutGolden, goldenBindings);

            // Same filter as for "UG", applied to the "UM" table for the master statement.
            List<String> nonPKUserAttrMasterCols = new ArrayList<String>();
            ITable umTable = tableMapping.getTable("UM");
            for (IColumn col : umTable.getColumns()) {
                IAttribute attr = col.getAttribute();
                if (!(attr instanceof IBuiltInColumnAttribute) && !(attr instanceof IPKAttribute)) {
                    nonPKUserAttrMasterCols.add(col.getColumnName());
                }
            }
            String checkoutMaster = this.mResCache.getResourceAsString("CHECKOUT_MASTERS.sql");
            Map<String, Object> masterBindings = new HashMap<String, Object>();
            masterBindings.put("entity", this.mEntity);
            masterBindings.put("userAttrColumns", nonPKUserAttrMasterCols);
            String interpretedMasterGolden =
                    this.mInterpreter.interpret(checkoutMaster, masterBindings);

            // Its own job counts one unit per golden, inside the 10000 parent units reserved for
            // checkout.
            SemSubProgressMonitor checkoutGoldenMonitor = new SemSubProgressMonitor(this.mMonitor, checkoutWork);
            try {
                checkoutGoldenMonitor.beginJob(Messages.getString("CheckoutGoldenAction_CheckingOutTask",
                        this.mMonitor.getLocale(), 1, goldenCount), goldenCount);
                // performing the checkout
                Connection connection = this.getCurrentConnection();
                SQLStmt goldenCheckout = new SQLStmt(connection, interpretedCheckoutGolden);
                SQLStmt masterCheckout = new SQLStmt(connection, interpretedMasterGolden);
                // May be null; the golden ID is then bound exactly as read from the row.
                IDBConverter idConverter = this.mTaskServiceImpl.getGoldenIDDBConverter();
                try {
                    // Starts at 1 so the job name shows the golden being processed; the third row
                    // shows 3 of goldenCount.
                    long checkedout = (long) 1;
                    for (IDataRow iDataRow : goldensToCheckout) {
                        // The cancel is unchecked, so it leaves through the finally blocks, which
                        // close the statements and mark both monitors done.
                        if(this.mMonitor.isCanceled()) {
                            throw new OperationCanceledException(); 
                        }
                        checkoutGoldenMonitor.setJobName(
                                Messages.getString("CheckoutGoldenAction_CheckingOutTask", 
                                        this.mMonitor.getLocale(), checkedout, goldenCount));
                        // Resolved per row from that row's view, so rows from different views each
                        // use their own golden ID attribute.
                        String goldenIDAttrName =
                                ViewUtils.getGoldenIDAttrName(iDataRow.getView());
                        Object goldenID = iDataRow.getValue(goldenIDAttrName);
                        if (idConverter != null) {
                            // Replaces the raw value with its database form before binding.
                            goldenID = idConverter.convertToDB(iDataRow.getValue(goldenIDAttrName));
                        }
                        // Both statements get the same load ID, data branch and golden ID.
                        goldenCheckout.setParamValue("V_LOADID", pInstance.getLoadID());
                        goldenCheckout.setParamValue("V_DATABRANCH", this.mDataAccessContext.getDataBranchNumber());
                        goldenCheckout.setParamValue("GOLDEN_ID", goldenID);
                        goldenCheckout.executeUpdate();
                        masterCheckout.setParamValue("V_LOADID", pInstance.getLoadID());
                        masterCheckout.setParamValue("V_DATABRANCH", this.mDataAccessContext.getDataBranchNumber());
                        masterCheckout.setParamValue("GOLDEN_ID", goldenID);
                        masterCheckout.executeUpdate();
                        checkedout++;
                        checkoutGoldenMonitor.worked(1);
                    }
                } finally {
                    // closing checkout statements.
                    goldenCheckout.close();
                    masterCheckout.close();
                }
            } finally {
                checkoutGoldenMonitor.done();
            }
        } finally {
            this.mMonitor.done();
        }
        // Checked again after the monitors are done, so a cancel raised after the last row still
        // ends in an exception and not in a normal return.
        if(this.mMonitor.isCanceled()) {
            throw new OperationCanceledException(); 
        } 
        // The result carries no data; the updates stay uncommitted until commitDataChanges is
        // called.
        return null;
    }

    /**
     * Obtain the list of goldens to checkout in the form of IDataRows.
     */
    protected abstract Collection<IDataRow> getGoldensToCheckout();
}

/*
 * Copies hub records (golden, master or rejected rows) into data entry rows for one data entry
 * task, and persists them in the task's load. Each public checkout first checks authorization. It
 * then reloads rows that lack attributes and requires every checkout-allowed row to share one
 * checkout type, which the workflow must enable. Next it fills a CheckoutContext that pairs each
 * hub row with a built data entry row. The BOEntity variant walks BO transitions recursively to
 * collect child rows, while the entity variant takes only the given rows. applyCheckout then
 * writes every collected row in one transaction on the data location data source and returns the
 * change set with the hub-to-data-entry mapping.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.data.impl.CheckoutImplUtil;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;
import com.drarara.platform.data.core.datamgr.querybuilder.InternalRowLevelPrivQuery;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryCheckoutCallback;
import com.drarara.platform.runtime.activity.dataentry.SimpleCheckoutCallback;
import com.drarara.platform.runtime.activity.dataentry.UnsupportedReParentageException;
import com.drarara.platform.runtime.activity.dataentry.impl.CheckoutContext.CheckoutType;
import com.drarara.platform.runtime.i18n.Messages;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * An instance keeps the task, workflow, callback, monitor and the root-publisher flag across
 * calls, while each checkout call builds its own CheckoutContext, so checked-out rows are never
 * shared between two calls.
 */
public class DataEntryCheckoutService {

    /**
     * Consulted once for each data entry row that is built or loaded in a call; a false answer
     * throws OperationCanceledException and nothing is persisted, because persistence happens only
     * in applyCheckout.
     */
    private IDataEntryCheckoutCallback mDataEntryCheckoutCallback;
    private ISemProgressMonitor mProgressMonitor;
    /**
     * Defaults to true; when set, recursion below an MD row only follows child rows whose
     * PublisherID equals the root row's publisher, read once per root row in the BOEntity
     * checkout.
     */
    private boolean mRestrictToRootPublisher = true;
    private DataManagerImpl mDataManager;
    /**
     * Built once in the constructor and reused for reloads and child-transition queries; the
     * lookup of existing data entry rows passes null instead.
     */
    private InternalRowLevelPrivQuery mInternalRowLevelPrivQuery;
    /**
     * Used for two separate transactions per checkout: one reads the database timestamp for the
     * context, the other persists all data entry rows.
     */
    private DataSource mDataLocDataSource;
    private IDataAccessModel mDataAccessModel;
    private IDataAccessModelSecurityProvider mDataAccessSecuProvider;
    private IApplicationSecurityProvider mApplicationSecurityProvider;
    /**
     * Supplies the three enable flags checked by verifyEnabledCheckoutType and the data entry
     * publisher whose code is stamped on every data entry row.
     */
    private IDataEntryWorkflow mDataEntryWorkflow;
    private IActivityTask mDataEntryTask;
    private DataEntryDBService mDataEntryDBService;
    private InternalDataEntryService mInternalDataEntryService;

    /**
     * Convenience constructor that uses a SimpleCheckoutCallback and a LazySemProgressMonitor in
     * place of a caller-supplied callback and monitor.
     */
    public DataEntryCheckoutService(IActivityTask pDataEntryTask, ThreadSafeInterpreter pInterpreter,
                                    DataSource pDataLocDataSource, IRuntimeModelsProvider pModelProvider,
                                    IRuntimeSecurityProviders pSecuProvider, DataManagerImpl pDataEntryDataManager,
                                    DataEntryDBService pDataEntryDBService, InternalDataEntryService pInternalDataEntryService) {
        this(pDataEntryTask, new SimpleCheckoutCallback(), new LazySemProgressMonitor(), pInterpreter, pDataLocDataSource, pModelProvider,
                pSecuProvider, pDataEntryDataManager, pDataEntryDBService, pInternalDataEntryService);
    }

    public DataEntryCheckoutService(IActivityTask pDataEntryTask, IDataEntryCheckoutCallback pDataEntryCheckoutCallback,
                                    ISemProgressMonitor pProgressMonitor, ThreadSafeInterpreter pInterpreter,
                                    DataSource pDataLocDataSource, IRuntimeModelsProvider pModelProvider,
                                    IRuntimeSecurityProviders pSecuProvider, DataManagerImpl pDataEntryDataManager,
                                    DataEntryDBService pDataEntryDBService, InternalDataEntryService pInternalDataEntryService) {
        this.mDataEntryDBService = pDataEntryDBService;
        this.mDataLocDataSource = pDataLocDataSource;
        this.mDataAccessModel = pModelProvider.getDataAccessModel();
        this.mDataAccessSecuProvider = pSecuProvider.getDataAccessSecurityProvider();
        this.mApplicationSecurityProvider = pSecuProvider.getApplicationSecurityProvider();
        this.mDataManager = pDataEntryDataManager;
        this.mInternalDataEntryService = pInternalDataEntryService;
        this.mDataEntryTask = pDataEntryTask;
        // The task's human workflow must be an IDataEntryWorkflow, or this cast throws
        // ClassCastException during construction.
        this.mDataEntryWorkflow = (IDataEntryWorkflow) pDataEntryTask.getHumanWorkflow();
        this.mDataEntryCheckoutCallback = pDataEntryCheckoutCallback;
        this.mProgressMonitor = pProgressMonitor;
        this.mInternalRowLevelPrivQuery = new InternalRowLevelPrivQuery(false, true, true, true);
    }

    /**
     * <p>
     * Re checkout the specified record.
     * </p>
     *
     * @param pDataEntryDataRowID The specified record. Cannot be null and must be from a SDE view.
     * @return The result of the re checkout.
     * @throws UnsupportedReParentageException If the record is a child record whose parent is not part of this transaction.
     */
    public CheckoutResult reCheckout(EntityRowID pDataEntryDataRowID) throws UnsupportedReParentageException {
        Assert.assertArgumentNotNull(pDataEntryDataRowID, "pDataEntryDataRowID");
        Assert.assertArgumentEquals(pDataEntryDataRowID.getView().getViewType(), "pDataEntryDataRowID", "SDE");


        // Find the hub data row corresponding to this SDE data row
        EntityRowID hubDataRowID = this.mInternalDataEntryService
                .findDataRowFromHub(pDataEntryDataRowID);

        if (hubDataRowID == null) {
            // Nothing to check out for this data row
            return new CheckoutResult(mDataEntryTask);
        }

        // Loads the hub row with every attribute of its view, since checkout later reads many
        // columns from it.
        IEntityDataRow hubDataRow = mDataManager.getById(hubDataRowID,
                QueryUtil.toSelectExpressions(hubDataRowID.getView().getAttributes()));

        // Starts as true and turns false as soon as one BO view has this entity as its root; the
        // loop condition stops there. Example: with root entities Customer and Product, a Customer
        // row stops at the first view, while an Address row stays a child.
        boolean isChildDataRow = true;

        for (Iterator<IBusinessObjectView> iterator = getDataEntryTaskBOViews().iterator(); iterator.hasNext() && isChildDataRow; ) {
            IBusinessObjectView bov = iterator.next();

            isChildDataRow = !bov.getBusinessObject().getRootBOEntity().getEntity()
                    .equals(pDataEntryDataRowID.getEntity());
        }

        if (isChildDataRow) {
            // Gathers every transition, in all BO views of the task, whose target is this row's
            // entity; each such transition is a possible way to reach a parent.
            Collection<IBOTransition> parentTransitions = new ArrayList();

            for (IBusinessObjectView bov : getDataEntryTaskBOViews()) {
                IBOEntity boe = bov.getBusinessObject().getRootBOEntity();
                parentTransitions.addAll(doGetParentTransitions(boe, pDataEntryDataRowID
                        .getEntity()));
            }

            boolean parentFound = false;

            // Stops at the first parent reference for which the current transaction already holds
            // the parent row; a child may only be checked out again under a parent that is part of
            // this load.
            for (Iterator<IBOTransition> parentTransitionsIterator = parentTransitions.iterator(); !parentFound && parentTransitionsIterator.hasNext(); ) {
                IReference parentRef = parentTransitionsIterator.next().getReference();
                parentFound = this.mInternalDataEntryService.transactionContainsParentDataRow(hubDataRow, parentRef);
            }

            if (!parentFound) {
                throw new UnsupportedReParentageException(pDataEntryDataRowID, getLoadID());
            }
        }

        // Uses the entity-based checkout, so only this row is taken, with no recursion into
        // children and no linking to a parent.
        return checkout(Collections.singleton(hubDataRow));
    }

    /**
     * Walks the hierarchy depth first from the root. A transition is added when its target's
     * entity equals the child entity, and the walk still goes on below it, so an entity reached by
     * several paths yields one transition per path.
     */
    private Collection<IBOTransition> doGetParentTransitions(IBOEntity pRootBOEntity, IEntity pChildEntity) {
        Collection<IBOTransition> parents = new ArrayList();
        for (IBOTransition t : pRootBOEntity.getTransitions()) {
            if (t.getTargetBOEntity().getEntity().equals(pChildEntity)) {
                parents.add(t);
            }
            parents.addAll(doGetParentTransitions(t.getTargetBOEntity(), pChildEntity));
        }
        return parents;
    }

    private Collection<IBusinessObjectView> getDataEntryTaskBOViews() {
        // The task's human task must be an IDETask; its BO views define which entities count as
        // roots.
        return ((IDETask) this.mDataEntryTask.getHumanTask()).getBOViews();
    }

    /**
     * Checkout the specified collection of data rows, no matter their entity.
     *
     * @param pDataRowsToCheckout The collection of data rows to checkout.
     * @return Checkout results.
     */
    public CheckoutResult checkout(final Collection<IEntityDataRow> pDataRowsToCheckout) {
        Assert.assertArgumentNotNull(pDataRowsToCheckout, "pDataRowsToCheckout");

        // A total of -1 starts the job without a known amount of work, since the number of rows is
        // only known after loading.
        this.mProgressMonitor.beginJob(
                Messages.getString("InternalDataEntryCheckoutService_JobName", this.mProgressMonitor.getLocale()),
                -1);

        // Paired with endPrivilegedAction in the finally block, so the privileged mode also ends
        // on the empty-result return and on any exception.
        mDataManager.startPrivilegedAction();
        try {
            this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_LoadRootRows", this.mProgressMonitor
                    .getLocale()));

            CheckoutType firstCheckoutType = null;
            List<IEntityDataRow> dataRowsToCheckout = new ArrayList();
            for (IEntityDataRow originalDataRow : pDataRowsToCheckout) {

                // Checked per entity before any reload; one denied entity throws and aborts the
                // whole batch, even if other rows were allowed.
                assertCheckoutAuthorized(originalDataRow.getEntity());

                IEntityDataRow reloaded = reloadIfNeeded(originalDataRow);
                // isCheckoutAllowed returns a Boolean; rows with false or null are dropped without
                // error and take no part in the type check.
                if (Boolean.TRUE.equals(reloaded.isCheckoutAllowed())) {

                    dataRowsToCheckout.add(reloaded);
                    // The first allowed row fixes the checkout type and is checked against the
                    // workflow; each later row must have the same type. Example: a GD row followed
                    // by an MD row gives GOLDEN then MASTER_DE_PUB or MASTER_NOTDE_PUB, and the
                    // call throws.
                    CheckoutType checkoutType = getCheckoutType(reloaded);
                    if (firstCheckoutType == null) {
                        firstCheckoutType = checkoutType;
                        verifyEnabledCheckoutType(checkoutType, reloaded.getEntity());
                    } else {
                        throwInvalidDataAccessAPIUsageExceptionIfMixedCheckoutType(firstCheckoutType, checkoutType);
                    }
                }
            }

            if (dataRowsToCheckout.isEmpty()) {
                //Nothing to checkout
                return new CheckoutResult(mDataEntryTask);
            }

            // Created only after the empty check, so a call with nothing to check out never opens
            // the timestamp transaction.
            final CheckoutContext context = newCheckoutContext(firstCheckoutType);

            try {

                for (IEntityDataRow dataRowToCheckout : dataRowsToCheckout) {
                    // Each row must be an EntityDataRow for this cast; a row whose create flag is
                    // not TRUE is logged and skipped while the others go on.
                    if (!Boolean.TRUE.equals(((EntityDataRow) dataRowToCheckout).isCreateAllowed())) {
                        DataManagerImpl.LOGGER.debug("Check-out Not Authorized for  [{} {}] Skipping", dataRowToCheckout.getEntity()
                                .getName(), dataRowToCheckout.getDisplayName());
                        continue;

                    } else {

                        DataManagerImpl.LOGGER.debug("Checking out [{} {}]", dataRowToCheckout.getEntity().getName(),
                                dataRowToCheckout.getDisplayName());
                        // Cancellation is polled per row before any data entry row is built for
                        // it; the exception leaves the method before applyCheckout, so no row is
                        // written.
                        if (this.mProgressMonitor.isCanceled()) {
                            throw new OperationCanceledException();
                        }
                        this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_PrepareCheckout", this.mProgressMonitor
                                .getLocale(), context.getCheckedOutDataRowCount()));
                    }

                    // Null parent row and reference mean the data entry row is not linked to any
                    // parent, and no child rows are fetched in this variant.
                    getOrCreateDataEntryDataRow(context, dataRowToCheckout, null, null);
                }

                // Copy data to the Data Entry location
                return applyCheckout(context);
            } catch (SQLCoreException ex) {
                // Only SQL errors raised here or in applyCheckout are translated; exceptions such
                // as OperationCanceledException pass through unchanged.
                throw DataManagerImpl.translateDataAccessException(ex);
            }
        } finally {
            mDataManager.endPrivilegedAction();
            // Runs after the privileged action ends, also when the method returns early with an
            // empty result.
            this.mProgressMonitor.done();
        }

    }

    private void throwInvalidDataAccessAPIUsageExceptionIfMixedCheckoutType(CheckoutType pFirstCheckoutType, final CheckoutType pSecondCheckoutType) {
        // Plain identity comparison is enough because CheckoutType values are enum constants.
        if (pSecondCheckoutType != pFirstCheckoutType) {
            throw new InvalidDataAccessAPIUsageException("DataRows To checkout should not mix different checkout types");
        }
    }

    /**
     * Checkout the specified collection of data rows as child of the specified BOEntity (but keeping its real BOEntity).
     *
     * @param pDataRowsToCheckout The collection of data rows to checkout.
     * @param pBOEntity           The BOEntity considered as the "target" BOEntity.
     * @return Checkout results.
     */
    public CheckoutResult checkout(Collection<IEntityDataRow> pDataRowsToCheckout, IBOEntity pBOEntity) {
        // Same as the four-argument form with no parent row or transition, so the rows are checked
        // out as roots of their own hierarchy.
        return checkout(pDataRowsToCheckout, pBOEntity, null, null);
    }

    /**
     * <p>
     * Entry point of the checkout. At this point, we consider that the recursion can start. Some initializations are therefore performed by
     * this method.
     * </p>
     *
     * @param pDataRowsToCheckout The collection of data rows to checkout.
     * @param pBOEntity           The BOEntity considered as the "target" BOEntity.
     * @param pIntoDataRow        The optional data row associated to the target BO Entity. Can be null.
     * @param pIntoTransition     The optional transition targeting the specified BO Entity.
     * @return Checkout results.
     */
    public CheckoutResult checkout(Collection<IEntityDataRow> pDataRowsToCheckout, IBOEntity pBOEntity, IEntityDataRow pIntoDataRow,
                                   IBOTransition pIntoTransition) {

        Assert.assertArgumentNotNull(pDataRowsToCheckout, "pDataRowsToCheckout");
        Assert.assertArgumentNotNull(pBOEntity, "pBOEntity");

        // Authorization is tested for the BOEntity and transition before beginJob, so a denial
        // throws without starting or ending the progress job.
        assertCheckoutAuthorized(pBOEntity, pIntoTransition);

        this.mProgressMonitor.beginJob(
                Messages.getString("InternalDataEntryCheckoutService_JobName", this.mProgressMonitor.getLocale()),
                -1);

        mDataManager.startPrivilegedAction();
        try {

            this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_LoadRootRows", this.mProgressMonitor
                    .getLocale()));

            IReference toParentRef = null;
            if (pIntoDataRow != null) {
                // A parent row is only valid together with the transition that leads to the
                // BOEntity; otherwise an argument exception is thrown before any row is read.
                Assert.assertArgumentNotNull(pIntoTransition, "pIntoTransition");
                Assert.assertArgumentCondition(pIntoTransition.getTargetBOEntity().equals(pBOEntity), "pIntoTransition",
                        "Target transition doesn't match BOEntity");

                // The parent row is replaced by one carrying every selectable attribute of its
                // actual view, and its transition's reference becomes the link used for each
                // top-level row checked out here.
                pIntoDataRow = QueryUtil.ensureSelectExpressions(pIntoDataRow, getSelectExprForAllAttributes(pIntoDataRow.getActualView()),
                        mDataManager);
                toParentRef = pIntoTransition.getReference();
            }

            CheckoutType firstCheckoutType = null;
            List<IEntityDataRow> dataRowsToCheckout = new ArrayList();
            for (IEntityDataRow originalDataRow : pDataRowsToCheckout) {

                // Every row's entity must be a sub-entity of the BOEntity's entity; the check runs
                // before reload, so one mismatching row aborts the whole call.
                Assert.assertArgumentCondition(originalDataRow.getEntity().isSubEntityOf(pBOEntity.getEntity()), "pDataRowToCheckOut",
                        "pDataRowToCheckOut contains data rows that do not match BOEntity [" + pBOEntity + "]");

                IEntityDataRow reloaded = reloadIfNeeded(originalDataRow);
                if (Boolean.TRUE.equals(reloaded.isCheckoutAllowed())) {

                    dataRowsToCheckout.add(reloaded);
                    CheckoutType checkoutType = getCheckoutType(reloaded);
                    if (firstCheckoutType == null) {
                        firstCheckoutType = checkoutType;
                        // Unlike the entity variant, the golden check here considers the BOEntity
                        // and the incoming transition, not only the row's entity.
                        verifyEnabledCheckoutType(checkoutType, pBOEntity, pIntoTransition);
                    } else {
                        throwInvalidDataAccessAPIUsageExceptionIfMixedCheckoutType(firstCheckoutType, checkoutType);
                    }
                }
            }

            if (dataRowsToCheckout.isEmpty()) {
                //Nothing to checkout
                return new CheckoutResult(mDataEntryTask);
            }

            // This object remains active during the entire recursion process
            try {
                final CheckoutContext context = newCheckoutContext(firstCheckoutType);

                // Recursively checkout starting with the specified root data row
                for (IEntityDataRow dataRowToCheckout : dataRowsToCheckout) {
                    String rootPublisherID = null;
                    // Only MD rows carry a root publisher; for other view types it stays null, and
                    // the restriction in buildRecursiveCheckout applies only to MD rows.
                    if (dataRowToCheckout.getView().getViewType().equals("MD")) {
                        rootPublisherID = getDataRowPublisherID(dataRowToCheckout);
                    }

                    // Each root row starts its own recursion but shares the context, so rows
                    // reached from two roots are checked out once and reused.
                    buildRecursiveCheckout(context, dataRowToCheckout, pIntoDataRow, toParentRef, pBOEntity, rootPublisherID);
                }

                // Copy data to the Data Entry location
                return applyCheckout(context);
            } catch (SQLCoreException ex) {
                throw DataManagerImpl.translateDataAccessException(ex);
            }

        } finally {
            mDataManager.endPrivilegedAction();
            this.mProgressMonitor.done();
        }
    }

    private void verifyEnabledCheckoutType(final CheckoutType pCheckoutType, IBOEntity pBOEntity, final IBOTransition pBOTransitionTarget)
            throws InvalidDataAccessAPIUsageException {
        // Each checkout type maps to one workflow enable flag: GOLDEN needs golden checkout, both
        // master types need master checkout, and both rejected types need rejects checkout. Golden
        // also needs hierarchy support from CheckoutImplUtil.
        switch (pCheckoutType) {
            case GOLDEN:
                throwInvalidDataAccessAPIUsageExceptionIfGoldenCheckoutDisabled();
                if (!CheckoutImplUtil.isGoldenCheckoutSupported(pBOEntity, pBOTransitionTarget)) {
                    throw new InvalidDataAccessAPIUsageException(
                            "Golden Checkout not supported when there is some references to external SDPK in BO hierarchy.");
                }
                break;
            case MASTER_DE_PUB:
                throwInvalidDataAccessAPIUsageExceptionIfMasterCheckoutDisabled();
                break;
            case MASTER_NOTDE_PUB:
                throwInvalidDataAccessAPIUsageExceptionIfMasterCheckoutDisabled();
                break;
            case REJECTED_POST_CONSO:
                throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled();
                break;
            case REJECTED_PRE_CONSO:
                throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled();
                break;

        }

    }

    /**
     * Same mapping as the BOEntity variant, except that golden support is judged on the entity
     * alone.
     */
    private void verifyEnabledCheckoutType(final CheckoutType pCheckoutType, IEntity pEntity) throws InvalidDataAccessAPIUsageException {
        switch (pCheckoutType) {
            case GOLDEN:
                throwInvalidDataAccessAPIUsageExceptionIfGoldenCheckoutDisabled();
                if (!CheckoutImplUtil.isGoldenCheckoutSupported(pEntity)) {
                    throw new InvalidDataAccessAPIUsageException(
                            "Golden Checkout not supported when there is some references to external SDPK.");
                }
                break;
            case MASTER_DE_PUB:
                throwInvalidDataAccessAPIUsageExceptionIfMasterCheckoutDisabled();
                break;
            case MASTER_NOTDE_PUB:
                throwInvalidDataAccessAPIUsageExceptionIfMasterCheckoutDisabled();
                break;
            case REJECTED_POST_CONSO:
                throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled();
                break;
            case REJECTED_PRE_CONSO:
                throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled();
                break;
        }

    }

    private void throwInvalidDataAccessAPIUsageExceptionIfGoldenCheckoutDisabled() {
        if (!mDataEntryWorkflow.isGoldenCheckoutEnabled())
            throw new InvalidDataAccessAPIUsageException("Golden Checkout not enabled for this workflow.");
    }

    private void throwInvalidDataAccessAPIUsageExceptionIfMasterCheckoutDisabled() {
        if (!mDataEntryWorkflow.isMasterCheckoutEnabled())
            throw new InvalidDataAccessAPIUsageException("Master Checkout not enabled for this workflow.");
    }

    private void throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled() {
        if (!mDataEntryWorkflow.isRejectsCheckoutEnabled()) {
            throw new InvalidDataAccessAPIUsageException("Rejected Record Checkout not enabled for this workflow.");
        }
    }

    private CheckoutContext newCheckoutContext(final CheckoutType pCheckoutType) {

        // Reads the current timestamp from the data location database in a short transaction; that
        // single date becomes the checkout date, so every new row in one checkout gets the same
        // CreationDate and UpdateDate, taken from the database rather than the local clock.
        return new CheckoutContext(pCheckoutType, SQLUtils.execute(mDataLocDataSource, new ITransactionCallback<Date>() {

            @Override
            public Date doInTransaction(Connection pConnection) {
                return SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate(DBMeta.getDialect(pConnection).getTimeStamp(pConnection));
            }

        }));

    }

    /**
     * Handles one hub row and then its children for each transition of its BOEntity, passing the
     * new data entry row down as parent. Example: Customer with a transition to Address builds the
     * Customer row, queries its Address rows, and links each Address data entry row to the
     * Customer data entry row through the transition's reference.
     */
    private void buildRecursiveCheckout(CheckoutContext pContext, IEntityDataRow pHubDataRow, IEntityDataRow pSDEIntoDataRow,
                                        IReference pIntoRef, final IBOEntity pCurrentDataRowEntity, String pRootPubID) {
        // The create flag is read from the reloaded hub row; a row without creation rights is
        // skipped together with its whole subtree.
        if (!Boolean.TRUE.equals(((EntityDataRow) pHubDataRow).isCreateAllowed())) {
            DataManagerImpl.LOGGER.debug("Check-out Not Authorized for  [{} {}] Skipping", pCurrentDataRowEntity.getName(),
                    pHubDataRow.getDisplayName());
            return;

        }

        if (pIntoRef != null) {
            DataManagerImpl.LOGGER.debug("Checking out [{} {}] into {}.{}", pCurrentDataRowEntity.getName(), pHubDataRow.getDisplayName(),
                    pSDEIntoDataRow.getDisplayName(), pIntoRef.getFromRoleName());
        } else {
            DataManagerImpl.LOGGER.debug("Checking out [{} {}]", pCurrentDataRowEntity.getName(), pHubDataRow.getDisplayName());
        }

        if (this.mProgressMonitor.isCanceled()) {
            throw new OperationCanceledException();
        }
        // Reports progress only when the checked-out count is a multiple of ten, e.g. at 0, 10 and
        // 20 rows, to limit message traffic.
        if (pContext.getCheckedOutDataRowCount() % 10 == 0) {
            this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_PrepareCheckout", this.mProgressMonitor
                    .getLocale(), pContext.getCheckedOutDataRowCount()));
        }

        // Runs before the reached check, so a row met again through another parent is still linked
        // to that parent, even though its children are not expanded twice.
        IDataEntryDataRow sdeDataRow = getOrCreateDataEntryDataRow(pContext, pHubDataRow, pSDEIntoDataRow, pIntoRef);

        if (pContext.getCheckoutType() == CheckoutType.REJECTED_POST_CONSO ||
                pContext.getCheckoutType() == CheckoutType.REJECTED_PRE_CONSO) {
            // If we are checkout out from a Rejects View (ie. SD and GI) we should
            // only fetch the selected record without any child
            return;
        }

        // The reached test is keyed on both the row and the BOEntity, so the same row met under a
        // different BOEntity of the hierarchy is expanded again.
        if (!pContext.alreadyReached(pHubDataRow, pCurrentDataRowEntity)) {
            // continue only if the pHubDataRow has not been reached yet
            // (to prevent cycles in recursion)
            pContext.markAsReached(pHubDataRow, pCurrentDataRowEntity);
            for (IBOTransition boTransition : pCurrentDataRowEntity.getTransitions()) {
                Query query = QueryUtil.createBOTransitionQuery(mDataAccessModel, pHubDataRow, boTransition);
                // With the restriction on, MD children are limited to the root row's publisher, so
                // master rows from other publishers are not pulled into the load.
                if (pHubDataRow.getView().getViewType().equals("MD") && mRestrictToRootPublisher) {
                    query.setCondition(QueryUtil.andConditions(query.getCondition(), "PublisherID = :DE_ROOT_PUBID"));
                    query.addBinding("DE_ROOT_PUBID", pRootPubID);
                }

                // Children are fetched with all selectable attributes so they need no reload
                // before their values are copied.
                query.setSelectExpressions(getSelectExprForAllAttributes(query.getView()));

                List<IDataRow> rows = mDataManager.internalGetAllRows(query, false, mInternalRowLevelPrivQuery);

                for (IDataRow childDataRow : rows) {
                    // Each child becomes the hub row of the next level; the transition's target
                    // BOEntity supplies its own transitions, and its reference links the child to
                    // the current data entry row.
                    buildRecursiveCheckout(pContext, (IEntityDataRow) childDataRow, sdeDataRow, boTransition.getReference(),
                            boTransition.getTargetBOEntity(), pRootPubID);
                }
            }
        }
    }

    private CheckoutResult applyCheckout(final CheckoutContext pContext) throws SQLCoreException {
        // Collects the changes of every row before it is persisted; the result returns it together
        // with the hub-to-data-entry mapping.
        final DataEntryChangeSet changeSet = new DataEntryChangeSet();
        // Copy data to the Data Entry location

        SQLUtils.execute(mDataLocDataSource, new ITransactionCallback<Object>() {
            @Override
            public Object doInTransaction(Connection pConnection) {

                int progress = 0;
                // The size is read once before the loop; messages go out at progress 0, 10, 20 and
                // so on, each showing progress and size.
                int size = pContext.getCheckedOutDataRowCount();
                for (Iterator<EntityRowID> i = pContext.getCheckedOutDataRowIDs().iterator(); i.hasNext(); ) {
                    EntityRowID entityRowID = i.next();
                    if (progress % 10 == 0) {
                        mProgressMonitor.task(
                                Messages.getString("InternalDataEntryCheckoutService_DoCheckout", mProgressMonitor.getLocale(), progress,
                                        size));
                    }
                    IDataEntryDataRow sdeDataRow = pContext.getCheckedOutDataRowByID(entityRowID).getSDEDataRow();

                    // Changes are recorded before doPersist, so they reflect the row as built by
                    // the checkout.
                    changeSet.addChangesFromDataEntryRowPrePersist(mDataAccessModel, sdeDataRow);

                    // A permission denial drops only that row's ID through the iterator and the
                    // loop goes on; any other exception from doPersist leaves the loop and the
                    // transaction callback.
                    try {
                        mDataEntryDBService.doPersist(sdeDataRow, pConnection);
                    } catch (DataAccessPermissionDeniedException e) {
                        // Unauthorized, just skip it
                        i.remove();
                    }

                    progress++;

                }
                return null;
            }

        });

        // Built after the transaction has ended, from the change set and the context mapping.
        return new CheckoutResult(mDataEntryTask, changeSet, pContext.getHubToDataEntryMapping());
    }

    /**
     * Keeps the row as is when it already holds every required select expression and a known
     * checkout flag. Otherwise it reloads the row by ID. Example: a row loaded with only its ID
     * and Name is read again with all attributes.
     */
    protected IEntityDataRow reloadIfNeeded(IEntityDataRow dataRowToCheckout) {
        List<String> requiredSelExprs = getSelectExprForAllAttributes(dataRowToCheckout.getActualView());

        if (dataRowToCheckout.getSelectExpressions().containsAll(requiredSelExprs)
                && dataRowToCheckout.isCheckoutAllowed() != null) {
            return dataRowToCheckout;
        } else {
            return this.mDataManager.internalGetByID(dataRowToCheckout, requiredSelExprs, false,
                    mInternalRowLevelPrivQuery);
        }
    }

    private void assertCheckoutAuthorized(IBOEntity pBOEntity, IBOTransition pIntoTransition) {

        // Denial throws DataAccessPermissionDeniedException; the entity form is used per row by
        // the entity checkout.
        if (!mApplicationSecurityProvider.isCheckoutAuthorized(pBOEntity, pIntoTransition)) {
            throw DataAccessPermissionDeniedException.checkoutDenied(pBOEntity, pIntoTransition);
        }

    }

    private void assertCheckoutAuthorized(IEntity pEntity) {

        if (!mApplicationSecurityProvider.isCheckoutAuthorized(pEntity)) {
            throw DataAccessPermissionDeniedException.checkoutDenied(pEntity);
        }

    }

    /**
     * Lists the names of all view attributes except those that are IComplexAttribute or
     * IForeignDNViewAttribute. This list is the select list for reloads, child queries, the MI
     * lookup and the data entry row lookup.
     */
    private List<String> getSelectExprForAllAttributes(IView pView) {
        List<IViewAttribute<? extends IAttribute>> attributes = pView.getAttributes();
        List<String> selExprs = new ArrayList();
        for (IViewAttribute<? extends IAttribute> iViewAttribute : attributes) {
            if (!(iViewAttribute instanceof IComplexAttribute) && !(iViewAttribute instanceof IForeignDNViewAttribute)) {
                selExprs.add(iViewAttribute.getName());
            }
        }
        return selExprs;
    }

    protected Object getSourceID(IEntityDataRow pDataRow) {
        // The source ID attribute name depends on the row's view, so the same code serves every
        // entity.
        return pDataRow.getValue(DataAccessModelConstants.getSourceIDAttrName(pDataRow.getView()));
    }

    protected Long getBatchID(IEntityDataRow iEntityDataRow) {
        // The BatchID value is cast to Long; a null value passes through as null.
        return (Long) iEntityDataRow.getValue("BatchID");
    }

    /**
     * Returns the first many-to-one node whose foreign attribute uses the given reference, or null
     * when the view has none.
     */
    private IManyToOneNode findNavNode(IView pView, IReference pToParentRef) {

        List<IManyToOneNode> nodes = pView.getManyToOneNodes();
        for (IManyToOneNode node : nodes) {
            if (node.getForeignAttribute().getReference().equals(pToParentRef)) {
                return node;
            }
        }

        return null;

    }

    /**
     * Finds the persisted data entry row of one entity by source ID and publisher. It returns null
     * when none exists and the single match otherwise; more than one match throws a
     * RuntimeException.
     */
    private DataEntryDataRow getDataEntryDataRowByID(IEntity pEntity, String pPublishedID, Object pTxSourceIDToUse,
                                                     List<String> pSelectExpressions) {
        IView dataEntryView = mDataAccessModel.getDataEntryView(pEntity);
        // The requested select expressions are adjusted to the data entry view before querying.
        List<String> realSelectExpressions = DataEntryInternalUtils.computeRealSelectExpressions(pSelectExpressions, dataEntryView);
        Query query = new Query(dataEntryView);
        query.setSelectExpressions(realSelectExpressions);
        StringBuilder builder = new StringBuilder();
        builder.append(DataAccessModelConstants.getSourceIDAttrName(dataEntryView)).append(" = :SOURCEID");
        builder.append(" and ");
        builder.append("PublisherID = :PUBID");
        query.setCondition(builder.toString());
        query.addBinding("SOURCEID", pTxSourceIDToUse);
        query.addBinding("PUBID", pPublishedID);

        List<IDataRow> rows = mDataManager.internalGetAllRows(query, true, null);
        if (rows.isEmpty()) {
            return null;
        }
        if (rows.size() != 1) {
            throw new RuntimeException("Unexpected number of records");
        }
        return (DataEntryDataRow) rows.get(0);
    }

    /**
     * Reuses a row at three levels before creating one: a hub row already checked out in this
     * call, a data entry ID already built in this call, then a row already stored in the database.
     * Example: a non-fuzzy GD row with no data entry master uses its own source ID and BatchID,
     * and gets a new row when none is stored.
     */
    private IDataEntryDataRow getOrCreateDataEntryDataRow(CheckoutContext pContext, IEntityDataRow pHubDataRow,
                                                          IEntityDataRow pSDEIntoDataRow, IReference pIntoRef) {
        DataEntryDataRow sdeDataRow = null;

        if (pContext.isHubDataRowCheckedOut(pHubDataRow)) {
            // If we already checked out this data row
            sdeDataRow = pContext.getCheckedOutDataRowByHubDataRow(pHubDataRow).getSDEDataRow();
        } else {
            //Find existing MD row for DE PublisherID.
            IEntityDataRow existingHubRowForDEPubID = findHubRowForDEPublisher(pHubDataRow);

            Object txSourceIDToUse = null;
            Long originalBatchID = null;
            if (existingHubRowForDEPubID != null) {
                // Existing mirror, reuse its SourceID
                txSourceIDToUse = getSourceID(existingHubRowForDEPubID);
                // A fuzzy entity's concurrent change is judged on that master, an ID-matched one's on
                // the golden record, whose values the hub row holds.
                originalBatchID = getBatchID(pHubDataRow.getEntity().isFuzzy() ? existingHubRowForDEPubID : pHubDataRow);
            } else {
                if (pHubDataRow.getEntity().isFuzzy()) {
                    // Fuzzy entity: generate a new source ID
                    txSourceIDToUse = generateSDPKNewId(pHubDataRow.getEntity());
                    originalBatchID = null;
                } else {
                    // With no existing master, an ID-matched entity keeps the hub row's own source
                    // ID and batch, so the data entry row maps back to the same source record.
                    txSourceIDToUse = getSourceID(pHubDataRow);
                    originalBatchID = getBatchID(pHubDataRow);
                }
            }

            final IEntity rowActualEntity = pHubDataRow.getEntity();

            // The data entry ID combines the data entry view, the publisher code and the chosen
            // source ID; two hub rows that resolve to the same source ID therefore share one data
            // entry row.
            EntityRowID sdeRowID = EntityRowID.createSourceRowID(mDataAccessModel.getDataEntryView(rowActualEntity),
                    getDataEntryPublisher().getCode(), txSourceIDToUse);
            if (pContext.getCheckedOutDataRowIDs().contains(sdeRowID)) {
                // If the same record was modified during this checkout (but not from the hub (this is the case there is duplicates here)).
                // We may have already created a new DataRow for it.
                sdeDataRow = pContext.getCheckedOutDataRowByID(sdeRowID).getSDEDataRow();
            } else {
                // Otherwise, check if it exists in the database, before inserting it.
                IView actualSDEView = mDataAccessModel.getDataEntryView(rowActualEntity);
                sdeDataRow =
                        this.getDataEntryDataRowByID(rowActualEntity, getDataEntryPublisher().getCode(), txSourceIDToUse,
                                getSelectExprForAllAttributes(actualSDEView));

                // A missing stored row is created on the actual entity's data entry view and
                // marked new, so doPersist can tell an insert from an update.
                boolean newRecordForLoad = sdeDataRow == null;
                if (newRecordForLoad) {
                    // No existing DE-Record for that Mirror ID. Create a new one
                    sdeDataRow = new DataEntryDataRow(actualSDEView, mDataAccessSecuProvider);
                    sdeDataRow.initActualEntity(mDataAccessModel, rowActualEntity.getName());
                    if (newRecordForLoad) {
                        sdeDataRow.markAsNew();
                    }
                }

                // Values are copied onto stored rows as well, so hub values overwrite what the
                // data entry row held before this checkout.
                doCopyValues(sdeDataRow, pHubDataRow, existingHubRowForDEPubID, txSourceIDToUse, originalBatchID,
                        pContext.getCheckoutDate());

                // The callback learns both whether the data entry publisher had no master yet and
                // whether the row is new to the load.
                boolean newRecordForDataEntryPublisher = existingHubRowForDEPubID == null;

                if (!mDataEntryCheckoutCallback.newDataRowToCheckout(sdeDataRow, newRecordForDataEntryPublisher, newRecordForLoad)) {
                    throw new OperationCanceledException();
                }

            }

            // Recorded so later visits of the same hub row, from another parent or root, take the
            // first branch and reuse this row.
            pContext.markAsCheckedOut(pHubDataRow, sdeDataRow);

        }

        // Linking runs on every call, including reuse, so the row always points to the parent
        // given in the latest call.
        if (pIntoRef != null) {
            // In a recursive call, link the row to its parent
            IManyToOneNode toParentNavNode = findNavNode(sdeDataRow.getView(), pIntoRef);
            sdeDataRow.setReference(toParentNavNode, pSDEIntoDataRow);
        }

        return sdeDataRow;
    }

    /**
     * Fills a data entry row: technical columns first, then every data column that has a data
     * entry column name. Audit values come from the data entry master when one exists. Otherwise
     * they come from the checkout date and the current user.
     */
    private void doCopyValues(DataEntryDataRow pSDEDataRow, IEntityDataRow pCheckoutHubDataRow, IEntityDataRow pDataEntryHubDataRow,
                              Object pSourceID, Long pOriginalBatchID, Date pCheckoutDate) {

        // Makes sure the hub row carries every selectable attribute, so each value read below
        // refers to a selected attribute.
        IEntityDataRow hubRowForCopy = QueryUtil.ensureSelectExpressions(pCheckoutHubDataRow,
                getSelectExprForAllAttributes(pCheckoutHubDataRow.getActualView()), mDataManager);

        IView sdeView = mDataAccessModel.getDataEntryView(pCheckoutHubDataRow.getEntity());

        pSDEDataRow.setSemQLExpressionValue("ClassName", pCheckoutHubDataRow.getEntity().getName());
        pSDEDataRow.setSemQLExpressionValue("LoadID", getLoadID());
        pSDEDataRow.setSemQLExpressionValue("PublisherID", getDataEntryPublisher().getCode());

        if (pDataEntryHubDataRow != null) {
            copyValue(pDataEntryHubDataRow, pSDEDataRow, "CreationDate");
            copyValue(pDataEntryHubDataRow, pSDEDataRow, "Creator");
            copyValue(pDataEntryHubDataRow, pSDEDataRow, "UpdateDate");
            copyValue(pDataEntryHubDataRow, pSDEDataRow, "Updator");
        } else {
            pSDEDataRow.setSemQLExpressionValue("CreationDate", pCheckoutDate);
            pSDEDataRow.setSemQLExpressionValue("Creator", mDataAccessSecuProvider.getUsername());
            pSDEDataRow.setSemQLExpressionValue("UpdateDate", pCheckoutDate);
            pSDEDataRow.setSemQLExpressionValue("Updator", mDataAccessSecuProvider.getUsername());
        }
        // BranchID always comes from the hub row being checked out, never from the data entry
        // master.
        copyValue(hubRowForCopy, pSDEDataRow, "BranchID");

        pSDEDataRow.setSemQLExpressionValue(DataAccessModelConstants.getSourceIDAttrName(sdeView), pSourceID);

        pSDEDataRow.setSemQLExpressionValue("OriginalBatchID", pOriginalBatchID);

        for (IViewAttribute<?> attr : sdeView.getAttributes()) {
            // Only expression attributes with a data entry column are copied, each by the same
            // name on both rows.
            if (attr instanceof IViewExprAttribute && ((IViewExprAttribute) attr).getDataEntryColName() != null) {
                if (attr instanceof IComplexAtomicViewAttribute) {
                    copyValue(hubRowForCopy, pSDEDataRow, attr.getName());
                } else if (attr instanceof IAtomicViewAttribute) {
                    copyValue(hubRowForCopy, pSDEDataRow, attr.getName());
                } else if (attr instanceof IForeignViewAttribute) {
                    IForeignViewAttribute fViewAttr = (IForeignViewAttribute) attr;
                    // When the source is a GD row, references to fuzzy entities are skipped and
                    // keep whatever value the data entry row already had.
                    boolean checkoutingFromGD = hubRowForCopy.getView().getViewType()
                            .equals("GD");
                    if (checkoutingFromGD
                            && fViewAttr.getManyToOneNode().getToView().getEntity().isFuzzy()) {
                        continue;// skip
                    }
                    copyValue(hubRowForCopy, pSDEDataRow, attr.getName());
                }
            }

        }

    }

    long getLoadID() {
        return mDataEntryTask.getLoadID();
    }

    IPublisher getDataEntryPublisher() {
        return mDataEntryWorkflow.getDataEntryPublisher();
    }

    private void copyValue(IEntityDataRow pHubDatarow, DataEntryDataRow pDataRow, String pSelectExpressions) {
        // Reads and writes the same attribute name, so the hub view and the data entry view must
        // use matching names.
        pDataRow.setSemQLExpressionValue(pSelectExpressions, pHubDatarow.getValue(pSelectExpressions));

    }

    private Object generateSDPKNewId(IEntity pEntity) {
        // Returns a new random UUID string for each call, so every fuzzy row without a data entry
        // master gets a fresh source ID.
        return UUID.randomUUID().toString();
    }

    /**
     * Looks for the hub row the data entry publisher already owns for this record. An MD or SD row
     * of that publisher is returned itself. A fuzzy SD row has no golden ID to search by and
     * yields null. Every other row is looked up in the MI view by publisher code and golden ID.
     */
    private IEntityDataRow findHubRowForDEPublisher(IEntityDataRow pHubDataRow) {
        String viewType = pHubDataRow.getView().getViewType();
        if (viewType.equals("MD")
                || viewType.equals("SD")) {
            // The row itself already belongs to the data entry publisher
            if (getDataEntryPublisher().getCode().equals(pHubDataRow.getValue("PublisherID"))) {
                return pHubDataRow;
            }
        }

        Object goldenID = null;
        if (!pHubDataRow.getEntity().isFuzzy()) {
            goldenID = pHubDataRow.getValue(DataAccessModelConstants.getGoldenIDAttrName(pHubDataRow.getView()));
        } else if (viewType.equals("SD")) {
            return null;//no fuzzy MI
        } else {
            goldenID = pHubDataRow.getValue(DataAccessModelConstants.getGoldenIDAttrName(pHubDataRow.getView()));
        }

        // The MI view of the row's view entity holds the master records per publisher, which is
        // where a data entry master for this golden record would be.
        final IView miView = mDataAccessModel.getView(pHubDataRow.getView().getEntity(), "MI");
        Query queryForMIRow = new Query(miView);
        String sourceIDAttribute = DataAccessModelConstants.getSourceIDAttrName(miView);
        queryForMIRow.setSelectExpressions(getSelectExprForAllAttributes(miView));

        String mdGoldenAttrName = DataAccessModelConstants.getGoldenIDAttrName(miView);
        queryForMIRow.setCondition("PublisherID = :DE_PUBID and " + mdGoldenAttrName + " = :GOLD_ID");

        queryForMIRow.addBinding("GOLD_ID", goldenID);
        queryForMIRow.addBinding("DE_PUBID", getDataEntryPublisher().getCode());

        // Sorting by source ID and reading a single-row page makes the choice repeatable when
        // several MI rows match: the lowest source ID wins, in its latest batch.
        queryForMIRow.addOrderByCriteria(OrderByCriteria.asc(sourceIDAttribute));
        queryForMIRow.addOrderByCriteria(OrderByCriteria.desc("BatchID"));
        // Only the first row of page 0 is read, so at most one master is returned even when
        // several match.
        List<IDataRow> deMasters = mDataManager.getDataPage(queryForMIRow, new PageCriteria(0L, 1)).getRows();

        IEntityDataRow existingDataRow = null;
        if (!deMasters.isEmpty()) {
            existingDataRow = (IEntityDataRow) deMasters.get(0);
        }

        if (existingDataRow != null) {
            return existingDataRow;
        } else {
            return null;
        }
    }

    private CheckoutType getCheckoutType(final IEntityDataRow pHubDataRow) {

        // Maps the view type to a checkout type: GD is GOLDEN, SD is REJECTED_PRE_CONSO and GI is
        // REJECTED_POST_CONSO. MD depends on the publisher, and any other type throws.
        String viewType = pHubDataRow.getView().getViewType();

        if (viewType.equals("GD")) {
            return CheckoutType.GOLDEN;
        }

        if (viewType.equals("MD")) {

            // An MD row must have PublisherID selected, since its value decides between the two
            // master types.
            if (!pHubDataRow.contains("PublisherID")) {
                throw new IllegalArgumentException(
                        "Checkout from MD DataRows requires datarow to contain the PublisherID attribute");
            }

            String rowPubID = getDataRowPublisherID(pHubDataRow);
            // Example: an MD row whose PublisherID equals the data entry publisher code is
            // MASTER_DE_PUB; any other value, including null, gives MASTER_NOTDE_PUB.
            if (getDataEntryPublisher().getCode().equals(rowPubID)) {
                return CheckoutType.MASTER_DE_PUB;
            }

            return CheckoutType.MASTER_NOTDE_PUB;
        }
        if (viewType.equals("SD")) {
            return CheckoutType.REJECTED_PRE_CONSO;
        }
        if (viewType.equals("GI")) {
            return CheckoutType.REJECTED_POST_CONSO;
        }
        throw new InvalidDataAccessAPIUsageException(viewType + " is not a valid view type for checkout");
    }

    private String getDataRowPublisherID(IEntityDataRow pIEntityDataRow) {

        // PublisherID is cast to String; a null value passes through as null.
        return (String) pIEntityDataRow.getValue("PublisherID");
    }

    public boolean isRestrictToRootPublisher() {
        return this.mRestrictToRootPublisher;
    }

    /**
     * Changes the child filtering of later BOEntity checkouts only; a running checkout reads the
     * field at each child query, so it should be set before calling checkout.
     */
    public void setRestrictToRootPublisher(boolean pRestrictToRootPublisher) {
        this.mRestrictToRootPublisher = pRestrictToRootPublisher;
    }
}

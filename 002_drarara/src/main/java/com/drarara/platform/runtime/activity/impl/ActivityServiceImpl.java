/*
 * Manages workflow activities and their human tasks in a repository database: starting an
 * activity, claiming and unclaiming tasks, completing a task through a transition (including
 * submit and cancel), and listing or counting tasks through security-based filters. Most mutating
 * methods run one SQLUtils.execute transaction callback. The callback reloads the activity and
 * task through ActivityHelper, stamps them with the database date and a fresh revision from a
 * sequence, and writes them back through the helper. Once the callback has returned without an
 * exception, fireActivityAction informs the registered listeners. doCompleteTask is the shared
 * completion core used by submit, cancel and every completeTask variant. Task queries combine the
 * caller's filter with a base filter on the current data branch and application name.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.BooleanCondition;
import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.DAOQueryUtil;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.lang.EllipsisUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.CompletionOptions;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService.ITaskCompletionResult;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.activity.TaskFilterType;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.ws.activity.impl.ActivityServiceSupport;
import com.drarara.mdm.ws.activity.impl.TaskCompletionResult;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.ExtendedCompletionOptions;
import com.drarara.platform.runtime.activity.ActivityListener;
import com.drarara.platform.runtime.activity.IActivityActionListener;
import com.drarara.platform.runtime.activity.IActivityTaskDataAction;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;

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
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All public methods of this class are transactional from the calling code point of view. However, in some cases, the
 * transaction is split in two sequential ones, in order to update a first series of entities and then a second one in
 * cases and only if a previous call to the validation service might have updated some data in a previous step.
 */
public class ActivityServiceImpl implements IAdvancedActivityService {
    /**
     * Used to log skipped notifications and failed data actions.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(ActivityServiceImpl.class);
    /**
     * Maximum activity label length. An explicit label longer than this is rejected by
     * assertLabelValue, while a default label taken from the label provider is shortened to this
     * limit instead.
     */
    private static final int LABEL_LENGTH = 128;

    /**
     * May be null; a null notifier turns isNotificationSupported off, and the notify methods then
     * only log an info message.
     */
    private IActivityNotifier mIActivityNotifier;

    // set once
    private ResourceAsStringCache mStatementsCache;
    /**
     * Supplies the repository data source, the DAO, reloads, permission and state assertions, and
     * the update helpers that every transactional method here relies on.
     */
    private ActivityHelper mActivityHelper;
    /**
     * Registered listeners, held in a HashSet so a listener equal to one already present is kept
     * once, and no notification order is defined.
     */
    private Set<IActivityActionListener> mActionListeners = new HashSet<IActivityActionListener>();
    /**
     * Source of the current username, role names and the start, admin and task authorization
     * checks used both by the assertions and by the task filters.
     */
    private ILogicalModelSecurityProvider mSecurityProvider;
    /**
     * Taken from the data access model at construction; provides default workflow labels and
     * application lookup for the filters.
     */
    private IModel mLogicalModel;
    /**
     * Read directly only by getTask; the other transactions obtain the data source through
     * mActivityHelper.getRepositoryDataSource().
     */
    private DataSource mRepositoryDataSource;
    /**
     * Runs pre-transition checks; a non-null report from it stops a task completion before
     * anything is written.
     */
    private TransitionValidationService mDataValidationHelper;

    /**
     * Keeps the collaborators it is given; the logical model is read once here from the data
     * access model, so later model changes in that object are not picked up through this field.
     */
    public ActivityServiceImpl(DataSource pRepositoryDataSource, ILogicalModelSecurityProvider pSecurityProvider,
            UUID pDataEditionUUID, TransitionValidationService validationHelper, ActivityHelper activityHelper,
            IDataManager pDataManager, IDataAccessModel pDAtaAccessModel, IActivityNotifier pNotifier) {
        mActivityHelper = activityHelper;
        mRepositoryDataSource = pRepositoryDataSource;
        mDataValidationHelper = validationHelper;
        mSecurityProvider = pSecurityProvider;
        mLogicalModel = pDAtaAccessModel.getModel();

        // Resolves SQL resource names such as INSERT_BATCH.sql and SELECT_JOB_UUID.sql relative to
        // this class.
        mStatementsCache = new ResourceAsStringCache(getClass());
        mIActivityNotifier = pNotifier;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isNotificationSupported() {
        // True exactly when a notifier was supplied to the constructor.
        if (mIActivityNotifier != null) {
            return true;
        }
        return false;
    }

    /**
     * Builds an unsaved task for the given activity; the caller must insert it. Creation and
     * update share txDate, user and revision. When pClaimTask is set, the current user becomes
     * performer and the claim date is txDate; otherwise both stay unset and the task is open for
     * claiming. The start task gets sequence 0, and each successor gets the previous sequence plus
     * one.
     */
    protected ActivityTask createNewTask(Activity activity, IHumanTask pHumanTask, boolean pNotifyAssigneeRole,
            boolean pClaimTask, Date txDate, long revID, UUID pTaskUUID, int pSequence) {
        ActivityTask currentTask = new ActivityTask();

        currentTask.setActivity(activity);

        currentTask.setTaskUUID(pTaskUUID);
        currentTask.setTaskSequence(pSequence);
        currentTask.setTaskName(pHumanTask.getName());

        currentTask.setTaskCreationDate(txDate);
        currentTask.setTaskCreationUser(mSecurityProvider.getUsername());
        // The assignee role comes from the model's human task, not from any input, so filters on
        // taskAssigneeRole match the modelled role.
        currentTask.setTaskAssigneeRole(pHumanTask.getAssignedToRoleName());
        currentTask.setTaskRoleNotified(pNotifyAssigneeRole);
        if (pClaimTask) {
            currentTask.setTaskClaimDate(txDate);
            currentTask.setTaskPerformer(mSecurityProvider.getUsername());
        }
        currentTask.setTaskRevision(revID);

        currentTask.setTaskUpdateDate(txDate);
        currentTask.setTaskUpdateUser(mSecurityProvider.getUsername());
        return currentTask;
    }

    // -------------------------
    // validation helper methods:
    // -------------------------
    /**
     * throw an illegal argument exception if the comments value is not null but longer than 4000 chars
     *
     * @param pComments
     *            the comments to check
     */
    private void assertCommentsValue(String pComments) {
        // A null comment passes; a 4001-character comment throws before any database work.
        int maxLength = 4000;
        if (pComments != null && pComments.length() > maxLength) {
            throw new IllegalArgumentException(
                    MessageFormat.format("Comments length should not exceed {0} characters", maxLength));
        }
    }

    /**
     * A null label passes because getLabel then substitutes a default; a 129-character label
     * throws.
     */
    private void assertLabelValue(String pLabel) {
        if (pLabel != null && pLabel.length() > LABEL_LENGTH) {
            throw new IllegalArgumentException(
                    MessageFormat.format("Label length should not exceed {0} characters", LABEL_LENGTH));
        }
    }

    // ---------------
    // misc
    // ---------------
    protected long nextLoadID(Connection pConnection) {
        // longValueExact throws ArithmeticException if the sequence value has a fraction or does
        // not fit in a long, rather than silently truncating.
        BigDecimal loadID = nextSeqVal(pConnection, "select SEQ_LOADID.NEXTVAL from DUAL", "SEQ_LOADID");
        return loadID.longValueExact();
    }

    protected long nextBatchID(Connection pConnection) {
        BigDecimal loadID = nextSeqVal(pConnection, "select SEQ_BATCHID.NEXTVAL from DUAL", "SEQ_BATCHID");
        return loadID.longValueExact();
    }

    /**
     * Revision IDs stamp every task and activity update; one value is drawn per transaction and
     * shared by all rows written in it.
     */
    protected long nextRevisionID(Connection pConnection) {
        BigDecimal revisionID = nextSeqVal(pConnection,
                "select SEQ_REVISION.NEXTVAL from DUAL", "SEQ_REVISION");
        return revisionID.longValueExact();
    }

    /**
     * Runs the Oracle query of a sequence on Oracle; other databases (which have no DUAL nor
     * NEXTVAL pseudo-column) read the sequence the way their dialect does.
     */
    private static BigDecimal nextSeqVal(Connection pConnection, String pOracleQuery, String pSequenceName) {
        // The dialect is looked up from the connection on every call. On Oracle the supplied query
        // is run and its single value is cast to BigDecimal; elsewhere the sequence name alone is
        // handed to the dialect.
        DBMeta meta = DBMeta.getMeta(pConnection);
        if (meta.getDBType() == DBType.ORACLE) {
            return (BigDecimal) SQLUtils.querySingleValue(pConnection, pOracleQuery);
        }
        return meta.getDialect().nextSeqVal(pConnection, pSequenceName);
    }

    /**
     * Uses the database clock rather than the JVM clock, so all dates written in one transaction
     * agree with the server's time.
     */
    protected Date getDBDate(Connection pConnection) {
        Timestamp tstamp = DBMeta.getDialect(pConnection).getTimeStamp(pConnection);
        return SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate(tstamp);
    }

    /**
     * UUID generation is delegated to the dialect for the connection's database.
     */
    protected UUID newUUID(Connection pConnection) {
        return DBMeta.getDialect(pConnection).newUUID(pConnection);
    }

    /**
     * Reloads the activity with its task history on the same connection, so the just-inserted task
     * is visible before commit. The last history entry is passed as the created task and the one
     * before it as the previous task. A null locale falls back to the JVM default.
     */
    private void notifyTaskCreated(Connection pConnection, IActivityTask pCreatedTask, Locale pUserLocale) {
        if (isNotificationSupported()) {
            if (pUserLocale == null) {
                pUserLocale = Locale.getDefault();
            }
            Activity activityWithHistory = mActivityHelper.reloadActivity(pConnection,
                    pCreatedTask.getActivityUUID(), true);
            IActivityTask previousTask = null;
            // With a history of one entry (a freshly started activity) there is no previous task,
            // so null is passed to the notifier.
            if (activityWithHistory.getTaskHistory().size() > 1) {
                previousTask = activityWithHistory.getTaskHistory().get(activityWithHistory.getTaskHistory().size() - 2);
            }
            IActivityTask createdTask = activityWithHistory.getTaskHistory()
                    .get(activityWithHistory.getTaskHistory().size() - 1);
            mIActivityNotifier.notifyTaskCreated(mLogicalModel, createdTask, previousTask, activityWithHistory,
                    pUserLocale);
        } else {
            LOGGER.info("Notification not configured. Ignoring task creation notification request.");
        }
    }

    /**
     * Same reload and last/second-to-last history pick as for creation. The previous performer is
     * passed separately because the task's performer has already been cleared by the caller. The
     * locale is passed on as given, without a default.
     */
    private void notifyTaskUnclaimed(Connection pConnection, ActivityTask pUnclaimedTask, Locale pUserLocale,
            String pPreviousPerformer) {
        if (isNotificationSupported()) {
            Activity activityWithHistory = mActivityHelper.reloadActivity(pConnection,
                    pUnclaimedTask.getActivityUUID(), true);
            IActivityTask previousTask = null;
            if (activityWithHistory.getTaskHistory().size() > 1) {
                previousTask = activityWithHistory.getTaskHistory().get(activityWithHistory.getTaskHistory().size() - 2);
            }
            IActivityTask createdTask = activityWithHistory.getTaskHistory()
                    .get(activityWithHistory.getTaskHistory().size() - 1);
            mIActivityNotifier.notifyTaskUnclaimed(mLogicalModel, createdTask, previousTask, activityWithHistory,
                    pUserLocale, pPreviousPerformer);
        } else {
            LOGGER.info("Notification not configured. Ignoring task unclaimed notification request.");
        }
    }

    // ---------------
    // Activity life cycle
    // ---------------

    private Long completeWorkflow(final UUID pTaskID, final String pCompletionComments, final boolean submit) {
        // One-element array so the anonymous callback can hand its result out; it is read after
        // the transaction to build the listener event.
        final ITaskCompletionResult[] completion = new ITaskCompletionResult[1];
        // Picks the current task's submit or cancel transition and completes through it with null
        // options: no next-task claim and no notification, and validation is not skipped.
        final Long res = SQLUtils.execute(mActivityHelper.getRepositoryDataSource(),
                new ITransactionCallback<Long>() {

                    @Override
                    public Long doInTransaction(Connection pConnection) {
                        mActivityHelper.assertDataEditionOpen(pConnection);
                        ActivityAndTask actAndTask = mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                        ActivityTask reloadedTask = actAndTask.getTask();
                        IWorkflowTransition transition = null;
                        if (submit) {
                            transition = ActivityServiceSupport.findSubmitTransition(reloadedTask.getHumanTask());
                        } else {
                            transition = ActivityServiceSupport.findCancelTransition(reloadedTask.getHumanTask());
                        }

                        // A validation failure comes back as a result rather than an exception, so
                        // the transaction still finishes normally.
                        ITaskCompletionResult result = doCompleteTask(pConnection, actAndTask, transition,
                                pCompletionComments, null);
                        completion[0] = result;
                        // For cancel the returned value is whatever the cancel result reports, and
                        // cancel discards it.
                        return result.getSubmittedBatchID();
                    }
                });
        // Fires only after the transaction has returned; an exception inside it skips the event. A
        // validation-failure result is still reported to listeners.
        fireActivityAction(l -> l.taskCompleted(pTaskID, completion[0]));
        return res;
    }

    /**
     * Writes one batch row for a submitted activity. Every UUID goes through the dialect's
     * converter, the batch gets a fresh UUID, and the current user and data edition are recorded.
     * doCompleteTask passes the activity UUID as pLoadUUID.
     */
    protected void insertBatch(Connection pConnection, long pBatchID, UUID pJobUUID, long pRevision, Date pDate,
            UUID pLoadUUID) {
        String insertBatch = mStatementsCache.getResourceAsString("INSERT_BATCH.sql");
        UUID batchUUID = newUUID(pConnection);
        Map<String, Object> params = new HashMap<String, Object>();
        IDBConverter uuids = DBMeta.getDialect(pConnection).uuidConverter();

        params.put("BATCH_UUID", uuids.convertToDB(batchUUID));
        params.put("REVISION", pRevision);
        params.put("TXDATE", SqlTimestamp2UtilDateConverter.utilDate2SqlTimestamp(pDate));
        params.put("USERNAME", mSecurityProvider.getUsername());
        params.put("JOB_UUID", uuids.convertToDB(pJobUUID));
        params.put("LOAD_UUID", uuids.convertToDB(pLoadUUID));
        params.put("DATA_EDITION_UUID", uuids.convertToDB(mActivityHelper.getDataEditionUUID()));
        params.put("BATCH_ID", pBatchID);

        // The statement is closed in finally, so it is released even when binding a parameter or
        // executing fails.
        SQLStmt stmt = new SQLStmt(pConnection, insertBatch);
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                stmt.setParamValue(entry.getKey(), entry.getValue());
            }
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Looks up the deployed job UUID by data edition and job name. A missing row gives a
     * RuntimeException naming the job, which aborts the surrounding submit transaction.
     */
    protected UUID getJobUUID(Connection pConnection, String pJobName) {
        String selectJobUUID = mStatementsCache.getResourceAsString("SELECT_JOB_UUID.sql");
        Map<String, Object> params = new HashMap<String, Object>();
        IDBConverter uuids = DBMeta.getDialect(pConnection).uuidConverter();
        params.put("DATA_EDITION_ID", uuids.convertToDB(mActivityHelper.getDataEditionUUID()));
        params.put("JOB_NAME", pJobName);
        Object jobUUID = SQLUtils.querySingleValue(pConnection, selectJobUUID, 12, params);

        if (jobUUID == null) {
            throw new RuntimeException(
                    new StringBuilder("Cannot find deployed model job for job name ").append(pJobName).toString());
        }

        // Converts the stored value back to a UUID with the same dialect converter used for the
        // parameters.
        return (UUID) uuids.convertFromDB(jobUUID, UUID.class);
    }

    /**
     * Merges the base branch and application filter and the base ordering into the caller's query.
     */
    protected DAOQuery applyDefaultQuery(DAOQuery pQuery, String pApplicationName) {
        return DAOQueryUtil.applyBaseFilter(pQuery, getBaseFilter(pApplicationName), getBaseOrderBy());
    }

    /**
     * Newest load first, with task UUID descending as a tie-breaker so that tasks of the same load
     * come in a stable order.
     */
    private OrderBy getBaseOrderBy() {
        OrderBy orderBy = new OrderBy();
        orderBy.addProp(OrderByProp.desc("loadID"));
        orderBy.addProp(OrderByProp.desc("taskUUID"));

        return orderBy;
    }

    /**
     * A null caller filter yields the base filter alone; otherwise both must match.
     */
    protected AndFilter applyDefaultFilter(IFilterDefinition filter, String pApplicationName) {
        AndFilter defaultFilter = getBaseFilter(pApplicationName);
        if (filter == null) {
            return defaultFilter;
        }
        return new AndFilter(defaultFilter, filter);
    }

    /**
     * Restricts results to the helper's current data branch and to one application name; both
     * conditions must hold.
     */
    private AndFilter getBaseFilter(String pApplicationName) {
        PropFilter deFilter = new PropFilter("dataBranchUUID", mActivityHelper.getDataBranchUUID());
        PropFilter appFilter = new PropFilter("applicationName", pApplicationName);

        AndFilter defaultFilter = new AndFilter(deFilter, appFilter);
        return defaultFilter;
    }

    /**
     * Throws with the workflow and the current username when the security provider refuses to let
     * this user start the workflow.
     */
    public void assertStartAllowed(IHumanWorkflow pWorkflow) throws ActivityPermissionDeniedException {
        if (!mSecurityProvider.isStartAuthorized(pWorkflow)) {
            throw ActivityPermissionDeniedException.workflowStartNotAuthorized(pWorkflow,
                    mSecurityProvider.getUsername());
        }
    }

    /** {@inheritDoc} */
    @Override
    public IActivityTask startActivity(final IHumanTask pStartTask, String pActivityLabel, final String pComments,
            ActivityPriority pPriority, final boolean pClaimTask, final boolean pNotifyAssigneeRole,
            Locale pNotificationLocale) throws ActivityPermissionDeniedException, IllegalArgumentException {
        // Input and permission checks run before any transaction is opened, so a bad label or
        // comment leaves no trace in the database.
        assertLabelValue(pActivityLabel);
        assertCommentsValue(pComments);

        final IHumanWorkflow workflow = pStartTask.getWorkflow();
        // A null priority defaults to NORMAL.
        final ActivityPriority priority = pPriority == null ? ActivityPriority.NORMAL : pPriority;
        // label length should not exceed 128 characters
        final String activityLabel = getLabel(pActivityLabel, pStartTask, pNotificationLocale);

        // validate
        if (!pStartTask.isStartTask()) {
            // Only tasks marked as start tasks may begin an activity; the message uses
            // String.valueOf so a null task name still formats.
            throw new IllegalArgumentException(
                    new StringBuilder(String.valueOf(pStartTask.getName())).append(" is not a start task").toString());
        }
        // Starting needs start permission on the workflow; claiming the start task at once
        // additionally needs permission on that task.
        assertStartAllowed(workflow);
        if (pClaimTask) {
            mActivityHelper.assertTaskAllowed(pStartTask);
        }

        // One database date, one revision and one load ID are drawn for the whole start, so the
        // activity and its first task carry the same values.
        final IActivityTask newTask = SQLUtils.execute(mActivityHelper.getRepositoryDataSource(),
                new ITransactionCallback<IActivityTask>() {

                    @Override
                    public IActivityTask doInTransaction(Connection pConnection) {
                        mActivityHelper.assertDataEditionOpen(pConnection);
                        Date txDate = getDBDate(pConnection);
                        long revID = nextRevisionID(pConnection);
                        long loadID = nextLoadID(pConnection);

                        // prepare activity
                        Activity activity = new Activity(workflow.getApplication());
                        // The activity UUID comes from the database dialect, like every UUID here.
                        UUID activityUUID = newUUID(pConnection);
                        activity.setActivityUUID(activityUUID);
                        // The data branch is read from the data edition table rather than from the
                        // helper, within the same transaction.
                        UUID dataBranchUUID = getDataBranchUUID(pConnection);
                        activity.setDataBranchUUID(dataBranchUUID);
                        activity.setActivityRevision(revID);
                        activity.setLoadID(loadID);

                        activity.setApplicationName(workflow.getApplication().getName());
                        activity.setWorkflowName(workflow.getName());
                        // Duplicate-management workflows get the DUPS_MGMT type; every other
                        // workflow is treated as data entry.
                        if (workflow instanceof IDupsWorkflow) {
                            activity.setActivityType(ActivityType.DUPS_MGMT);
                        } else {
                            activity.setActivityType(ActivityType.DATA_ENTRY);
                        }
                        activity.setActivityLabel(activityLabel);
                        activity.setActivityPriority(priority);

                        activity.setActivityCreationDate(txDate);
                        activity.setActivityInitiator(mSecurityProvider.getUsername());
                        activity.setActivityStartComments(pComments);
                        // New activities start as RUNNING; doCompleteTask later moves them to
                        // FINISHED or CANCELED.
                        activity.setActivityStatus(ActivityStatus.RUNNING);

                        // activity modification info
                        activity.setActivityUpdateDate(txDate);
                        activity.setActivityUpdateUser(mSecurityProvider.getUsername());

                        // The first task gets sequence 0; later tasks add one to their
                        // predecessor.
                        UUID activityTaskUUID = newUUID(pConnection);
                        ActivityTask currentTask = createNewTask(activity, pStartTask, pNotifyAssigneeRole, pClaimTask,
                                txDate, revID, activityTaskUUID, 0);

                        // The activity is inserted before its task, so the activity row exists
                        // when the task that points to it is written.
                        mActivityHelper.getDAO().insert(pConnection, activity);
                        mActivityHelper.getDAO().insert(pConnection, currentTask);
                        // The edition-open check is repeated after the inserts, so an edition
                        // closed while inserting makes the callback throw instead of returning.
                        mActivityHelper.assertDataEditionOpen(pConnection);

                        // The notification runs inside the transaction, so an exception from the
                        // notifier propagates out of the callback.
                        if (pNotifyAssigneeRole) {
                            notifyTaskCreated(pConnection, currentTask, pNotificationLocale);
                        }
                        return currentTask;
                    }

                    // Reads the data branch of the helper's data edition, converting the edition
                    // UUID to and from the dialect's storage form.
                    private UUID getDataBranchUUID(Connection pConnection) {
                        // UUIDs are stored the database's way (uuid on PostgreSQL, 16 bytes on Oracle).
                        IDBConverter uuids = DBMeta.getDialect(pConnection).uuidConverter();
                        UUID dataBranchUUID = (UUID) uuids.convertFromDB(SQLUtils
                                .querySingleValue(pConnection,
                                        "select O_DATABRANCH from MTA_DATA_EDITION where UUID = :EDITION_UUID",
                                        Integer.MIN_VALUE, Collections.singletonMap("EDITION_UUID",
                                                uuids.convertToDB(mActivityHelper.getDataEditionUUID()))), UUID.class);
                        return dataBranchUUID;
                    }
                });
        // Listeners learn the new activity's UUID only after the transaction has returned.
        fireActivityAction(l -> l.activityStarted(newTask.getActivityUUID()));
        return newTask;
    }

    /**
     * An explicit label is returned unchanged, since its length was already checked. Otherwise the
     * workflow's label in the given locale, or the JVM default when it is null, is shortened by
     * EllipsisUtil.ellipsisEnd to LABEL_LENGTH.
     */
    private String getLabel(String pActivityLabel, IHumanTask pStartTask, Locale pLocale) {
        if (pActivityLabel != null) {
            return pActivityLabel;
        }

        // use the default one
        Locale locale = pLocale;
        if (locale == null) {
            locale = Locale.getDefault();
        }

        String defaultLabel = mLogicalModel.getLabelProvider().getLabel(pStartTask.getWorkflow(), locale);
        return EllipsisUtil.ellipsisEnd(defaultLabel, LABEL_LENGTH);
    }

    /**
     * Returns the batch ID created for the submitted activity.
     */
    public long submit(UUID pTaskID, String pCompletionComments) throws ActivityIllegalStateException {
        return completeWorkflow(pTaskID, pCompletionComments, true);
    }

    /**
     * Completes through the task's cancel transition.
     */
    public void cancel(UUID pTaskID, String pCompletionComments) throws ActivityIllegalStateException {
        completeWorkflow(pTaskID, pCompletionComments, false);
    }

    /**
     * Completes the task through its transition to the named target task; the flags become
     * CompletionOptions, so the next task can be claimed and its assignee notified.
     */
    public IActivityTask completeTask(final UUID pTaskID, final String pCompletionComments,
            final String transitionToTaskName, final boolean pClaimTask, final boolean pNotifyAssignee,
            final Locale pNotificationLocale) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        // Carries the completion result out of the callback for the listener event.
        final ITaskCompletionResult[] completion = new ITaskCompletionResult[1];
        IActivityTask res = SQLUtils.execute(mActivityHelper.getRepositoryDataSource(),
                new ITransactionCallback<IActivityTask>() {

                    @Override
                    public IActivityTask doInTransaction(Connection pConnection) {

                        // No edition-open check here; doCompleteTask performs it. The options
                        // carry the claim and notification flags and the locale; validation
                        // always runs.
                        ActivityAndTask actAndTask = mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                        IHumanTask humanTask = actAndTask.getTask().getHumanTask();
                        // The transition is resolved from the task as reloaded in this
                        // transaction, not from any caller-held copy.
                        IWorkflowTransition transition = ActivityServiceSupport.findTransitionToTask(humanTask,
                                transitionToTaskName);
                        CompletionOptions options = new CompletionOptions();
                        options.setClaimNextTask(pClaimTask);
                        options.setNotifyNextTaskAssignee(pNotifyAssignee);
                        options.setNotificationLocale(pNotificationLocale);

                        ITaskCompletionResult result = doCompleteTask(pConnection, actAndTask, transition,
                                pCompletionComments, options);
                        completion[0] = result;
                        return result.getNewTask();
                    }
                });
        // Listeners receive the full completion result, including a validation failure.
        fireActivityAction(l -> l.taskCompleted(pTaskID, completion[0]));
        return res;
    }

    /** {@inheritDoc} */
    @Override
    public void claimTask(final UUID pTaskID)
            throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        // Claiming needs an open edition, permission on the task's human task, and a task that is
        // not yet claimed by anyone.
        SQLUtils.execute(mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Object>() {
            @Override
            public UUID doInTransaction(Connection pConnection) {
                mActivityHelper.assertDataEditionOpen(pConnection);
                ActivityAndTask actAndTask = mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                ActivityTask reloadedTask = actAndTask.getTask();
                Activity reloadedActivity = actAndTask.getActivity();

                // The permission check comes before the claimed check, so an unauthorized user
                // gets a permission error even for a claimed task.
                mActivityHelper.assertTaskAllowed(reloadedTask.getHumanTask());

                Date txDate = getDBDate(pConnection);
                long txRevision = nextRevisionID(pConnection);

                // Throws when anyone, the current user included, already holds the task; the
                // message names the holder.
                if (reloadedTask.isTaskClaimed()) {
                    throw new ActivityIllegalStateException(
                            MessageFormat.format("Task {0} cannot be claimed because it is already claimed by {1}",
                                    reloadedTask.getTaskName(), reloadedTask.getTaskPerformer()));
                }

                // The claim records the current user and the database time.
                reloadedTask.setTaskPerformer(mSecurityProvider.getUsername());
                reloadedTask.setTaskClaimDate(txDate);

                // Task and activity are both written with the same date and revision, so the
                // activity revision follows every task change.
                mActivityHelper.updateTask(pConnection, reloadedTask, txDate, txRevision);
                mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedActivity);
                return null;
            }
        });
        fireActivityAction(l -> l.taskClaimed(pTaskID));
    }

    /** {@inheritDoc} */
    @Override
    public void persistProperties(final UUID pActivityUUID, final String pActivityLabel, final ActivityPriority pPriority,
            final String pStartComments) {
        // Overwrites label, priority and start comments with the given values, nulls included, and
        // writes the activity with a new date and revision.
        SQLUtils.execute(mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Object>() {
            @Override
            public Object doInTransaction(Connection pConnection) {
                Activity reloadedActivity = mActivityHelper.reloadActivity(pConnection, pActivityUUID, false);
                reloadedActivity.setActivityLabel(pActivityLabel);
                reloadedActivity.setActivityPriority(pPriority);
                reloadedActivity.setActivityStartComments(pStartComments);
                mActivityHelper.updateActivity(pConnection, getDBDate(pConnection), nextRevisionID(pConnection),
                        reloadedActivity);
                return null;
            }
        });
        fireActivityAction(l -> l.activityPropertiesUpdated(pActivityUUID));
    }

    /** {@inheritDoc} */
    @Override
    public void persistTaskComment(final UUID pTaskUUID, final String pComments) {
        // Stores the text as the task's completion comments without completing the task; a later
        // completion replaces it with its own comments.
        SQLUtils.execute(mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Object>() {
            @Override
            public Object doInTransaction(Connection pConnection) {
                ActivityTask reloadedTask = mActivityHelper.reloadActivityAndTask(pConnection, pTaskUUID).getTask();
                reloadedTask.setTaskCompletionComments(pComments);
                mActivityHelper.updateTask(pConnection, reloadedTask, getDBDate(pConnection), nextRevisionID(pConnection));
                return null;
            }
        });
        fireActivityAction(l -> l.taskPropertiesUpdated(pTaskUUID));
    }

    /** {@inheritDoc} */
    @Override
    public void unclaimTask(final UUID pTaskID, final boolean pNotifyAssignee, final Locale pNotificationLocale)
            throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        // Unclaiming needs an open edition and a task that the user may handle and that is
        // claimed.
        SQLUtils.execute(mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Object>() {
            @Override
            public IActivityTask doInTransaction(Connection pConnection) {
                mActivityHelper.assertDataEditionOpen(pConnection);

                ActivityAndTask actAndTask = mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                ActivityTask reloadedTask = actAndTask.getTask();
                Activity reloadedActivity = actAndTask.getActivity();

                mActivityHelper.assertTaskAllowedAndClaimed(reloadedTask);
                // Only the current performer or an admin of the task's workflow may release it;
                // anyone else gets the claimed-by-other exception from the helper.
                if (!reloadedTask.getTaskPerformer().equals(mSecurityProvider.getUsername())
                        && !mSecurityProvider.isWorkflowAdmin(reloadedTask.getHumanWorkflow())) {
                    mActivityHelper.throwClaimedByOtherException(reloadedTask);
                }

                Date txDate = getDBDate(pConnection);
                long txRevision = nextRevisionID(pConnection);

                // Captured before the performer is cleared so the notification can still name who
                // held the task.
                String previousPerformer = reloadedTask.getTaskPerformer();

                // Clearing both performer and claim date makes the task match the pending filter
                // again.
                reloadedTask.setTaskPerformer(null);
                reloadedTask.setTaskClaimDate(null);

                mActivityHelper.updateTask(pConnection, reloadedTask, txDate, txRevision);
                mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedActivity);

                // The notification runs inside the transaction, after both updates.
                if (pNotifyAssignee) {
                    notifyTaskUnclaimed(pConnection, reloadedTask, pNotificationLocale, previousPerformer);
                }
                return null;
            }
        });
        fireActivityAction(l -> l.taskUnclaimed(pTaskID));
    }

    /** {@inheritDoc} */
    @Override
    public List<IActivityTask> listTasks(final String pApplicationName, final DAOQuery pActivityQuery) {
        // Loads ActivityTaskInfo rows restricted to the data branch and application and ordered by
        // the base ordering. Each row then gets its application resolved before it is returned.
        return SQLUtils.execute(mActivityHelper.getRepositoryDataSource(),
                new ITransactionCallback<List<IActivityTask>>() {
                    @Override
                    public List<IActivityTask> doInTransaction(Connection pConnection) {
                        List<ActivityTaskInfo> res = mActivityHelper.getDAO().getObjects(
                                pConnection, ActivityTaskInfo.class,
                                applyDefaultQuery(pActivityQuery, pApplicationName));
                        for (ActivityTaskInfo activity : res) {
                            mActivityHelper.initTaskInfoApplication(activity);
                        }
                        // The double cast reuses the same list as List<IActivityTask> without
                        // copying; it is an unchecked cast that Java allows.
                        return (List<IActivityTask>) (List<?>) res;
                    }
                });
    }

    /** {@inheritDoc} */
    @Override
    public List<IActivityTask> listTasks(String pApplicationName, IFilterDefinition pActivityFilter) {
        // Wraps the filter in a query without ordering or paging; the base ordering is then added
        // by applyDefaultQuery.
        return listTasks(pApplicationName, new DAOQuery(pActivityFilter));
    }

    /** {@inheritDoc} */
    @Override
    public long countTasks(final String pApplicationName, final IFilterDefinition pFilter) {
        // Counts with the same base branch and application restriction as listTasks, but without
        // ordering or paging.
        return SQLUtils.execute(mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Long>() {
            @Override
            public Long doInTransaction(Connection pConnection) {
                return mActivityHelper.getDAO().countObjects(pConnection, ActivityTaskInfo.class,
                        applyDefaultFilter(pFilter, pApplicationName));
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public IActivity getActivity(UUID pActivityID) {
        // Delegates to the helper, which manages its own connection here.
        return mActivityHelper.getActivity(pActivityID);
    }

    // -----------------------
    // Enhanced APIs
    // - data management + application enhanced interface
    //
    // ----------------------

    /** {@inheritDoc} */
    @Override
    public <T> T executeDataAction(final UUID pTaskID, IActivityTaskDataAction<T> pDataAction)
            throws ActivityIllegalStateException {
        // The pre-check runs outside any transaction here, and the action then executes. A second
        // transaction re-checks that the task is still claimed by the current user and bumps the
        // task and activity revisions. Data changes are committed only after that transaction
        // succeeds. A RuntimeException from the transaction or from commitDataChanges triggers
        // rollbackDataChanges and is rethrown; one from the action itself occurs before the try
        // and skips the rollback call.
        ActivityTask preChecksReloadedTask = assertBeforeAction(pTaskID);

        // do the action
        final T result = pDataAction.executeDataAction(mSecurityProvider, preChecksReloadedTask);

        try {
            // re-validate
            SQLUtils.execute(mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<ActivityTask>() {

                @Override
                public ActivityTask doInTransaction(Connection pConnection) {
                    mActivityHelper.assertDataEditionOpen(pConnection);
                    ActivityAndTask actAndTask = mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                    ActivityTask postActionReloadedTask = actAndTask.getTask();
                    Activity reloadedActivity = actAndTask.getActivity();
                    // Detects a claim that changed while the action was running.
                    mActivityHelper.assertIsClaimedByMe(postActionReloadedTask);

                    Date txDate = getDBDate(pConnection);
                    long txRevision = nextRevisionID(pConnection);

                    mActivityHelper.updateTask(pConnection, postActionReloadedTask, txDate, txRevision);
                    mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedActivity);

                    return postActionReloadedTask;
                }
            });
            // Called only after the revision transaction has returned.
            pDataAction.commitDataChanges();
            return result;
        } catch (RuntimeException ex) {
            LOGGER.warn("Data action execution failed", ex);
            pDataAction.rollbackDataChanges();
            throw ex;
        }
    }

    /** {@inheritDoc} */
    @Override
    public ActivityTask assertBeforeAction(UUID pTaskID) {
        // Delegates the pre-action checks to the helper and returns the task it reloaded.
        return mActivityHelper.assertBeforeAction(pTaskID);
    }

    /** {@inheritDoc} */
    @Override
    public IFilterDefinition claimedByMeTaskFilter() {
        // Tasks performed by the current user that have no completion date yet.
        return new AndFilter(new PropFilter("taskPerformer", mSecurityProvider.getUsername()),
                new PropFilter("taskCompletionDate", null));
    }

    /** {@inheritDoc} */
    @Override
    public IFilterDefinition pendingTaskFilter(String pApplicationName) {
        // Unclaimed tasks that the user may claim through a role or workflow administration.
        PropFilter notYetClaimedTaskFilter = new PropFilter("taskClaimDate", null);

        IFilterDefinition claimableTaskFilter = authorizedClaimTaskFilter(pApplicationName);

        return new AndFilter(notYetClaimedTaskFilter, claimableTaskFilter);
    }

    /** {@inheritDoc} */
    @Override
    public IFilterDefinition claimedByOthersTaskFilter(String pApplicationName) {
        // Tasks that have a performer other than the current user and are not completed, as
        // expressed through the DAO's NOT_EQUALS operator on taskPerformer.
        IFilterDefinition claimedNotByMeTaskFilter = new AndFilter(
                new PropFilter("taskPerformer", IPropFilterDefinition.Operator.NOT_EQUALS, null),
                new PropFilter("taskPerformer", IPropFilterDefinition.Operator.NOT_EQUALS,
                        mSecurityProvider.getUsername()),
                new PropFilter("taskCompletionDate", null));

        IFilterDefinition authorizedTaskFilter = authorizedClaimTaskFilter(pApplicationName);
        return new AndFilter(claimedNotByMeTaskFilter, authorizedTaskFilter);
    }

    /** {@inheritDoc} */
    @Override
    public IFilterDefinition allActivitiesFilter(String pApplicationName) {
        // Matches a task if the user administers its workflow, may claim it through a role, or may
        // start its workflow.
        return new OrFilter(adminedWorkflowsFilter(pApplicationName), authorizedClaimTaskFilter(pApplicationName),
                initiatiatableWorkflowsFilter(pApplicationName));
    }

    /**
     * list workflows user is allowed to start
     */
    private IFilterDefinition initiatiatableWorkflowsFilter(String pApplicationName) {
        // Data admins are not restricted; TRUE makes the whole OR in allActivitiesFilter match
        // everything.
        if (mSecurityProvider.isDataAdmin()) {
            return BooleanCondition.TRUE;
        }

        // Keeps only the application's workflows that the security provider lets this user start.
        List<IHumanWorkflow> initiatableWorkflows = ListUtil.filter(
                getApplication(pApplicationName).getHumanWorkflows(), new Predicate<IHumanWorkflow>() {

                    @Override
                    public boolean apply(IHumanWorkflow pObject) {
                        return mSecurityProvider.isStartAuthorized(pObject);
                    }
                });

        return workflowListBasedFilter(initiatableWorkflows);
    }

    /**
     * build an OR filter on the names of the given workflows; matches nothing when the list is empty
     */
    public IFilterDefinition workflowListBasedFilter(List<IHumanWorkflow> initiatableWorkflows) {
        // Builds one equality filter per workflow name. For example, workflows A and B give
        // OR(workflowName = A, workflowName = B). An empty list gives FALSE, so in an enclosing OR
        // only the other branches decide.
        IFilterDefinition workflowListBasedFilter = null;
        if (!initiatableWorkflows.isEmpty()) {
            IFilterDefinition[] adminedWorkflowsFilters = new IFilterDefinition[initiatableWorkflows.size()];
            for (int i = 0; i < adminedWorkflowsFilters.length; i++) {
                adminedWorkflowsFilters[i] = new PropFilter("workflowName",
                        initiatableWorkflows.get(i).getName());
            }

            workflowListBasedFilter = new OrFilter(adminedWorkflowsFilters);

        } else {
            workflowListBasedFilter = BooleanCondition.FALSE;

        }
        return workflowListBasedFilter;
    }

    /**
     * list workflows and human tasks user is allowed to claim
     */
    private IFilterDefinition authorizedClaimTaskFilter(String pApplicationName) {
        // A task is claimable when its assignee role is one of the user's roles or when the user
        // administers its workflow.
        return new OrFilter(assigneeRoleFilter(), adminedWorkflowsFilter(pApplicationName));
    }

    /**
     * filter on tasks assigned to one of the user's roles
     */
    private IFilterDefinition assigneeRoleFilter() {
        // Data admins match every task regardless of assignee role.
        if (mSecurityProvider.isDataAdmin()) {
            return BooleanCondition.TRUE;
        }

        // Copied into a list so the roles can be read by index while filling the array.
        List<String> roles = new ArrayList<String>(mSecurityProvider.getRoleNames());
        IFilterDefinition[] assigneeRoleBasedFilters = new IFilterDefinition[roles.size()];
        for (int i = 0; i < assigneeRoleBasedFilters.length; i++) {
            assigneeRoleBasedFilters[i] = new PropFilter("taskAssigneeRole", roles.get(i));
        }

        return new OrFilter(assigneeRoleBasedFilters);
    }

    /**
     * filter on workflows the user administers
     */
    private IFilterDefinition adminedWorkflowsFilter(String pApplicationName) {
        // Data admins are treated as administering every workflow.
        if (mSecurityProvider.isDataAdmin()) {
            return BooleanCondition.TRUE;
        }

        // Keeps the application's workflows for which this user is a workflow admin.
        List<IHumanWorkflow> adminedWorkflows = ListUtil.filter(
                getApplication(pApplicationName).getHumanWorkflows(), new Predicate<IHumanWorkflow>() {

                    @Override
                    public boolean apply(IHumanWorkflow pObject) {
                        return mSecurityProvider.isWorkflowAdmin(pObject);
                    }
                });

        return workflowListBasedFilter(adminedWorkflows);
    }

    private IApplication getApplication(String pApplicationName) {
        // Resolves the application from the logical model fixed at construction.
        return mLogicalModel.getApplication(pApplicationName);
    }

    /** {@inheritDoc} */
    @Override
    public IFilterDefinition completedTaskFilter() {
        // Tasks this user performed that already carry a completion date.
        return new AndFilter(new PropFilter("taskPerformer", mSecurityProvider.getUsername()),
                new PropFilter("taskCompletionDate", IPropFilterDefinition.Operator.NOT_EQUALS, null));
    }

    /** {@inheritDoc} */
    @Override
    public void addActionListener(IActivityActionListener pListener) {
        // A listener already in the set is not added twice.
        mActionListeners.add(pListener);
    }

    /** {@inheritDoc} */
    @Override
    public void removeActionListener(IActivityActionListener pListener) {
        mActionListeners.remove(pListener);
    }

    /**
     * Every listener gets the generic activityAction call. Only listeners that also implement
     * ActivityListener receive the specific event. An exception from a listener stops the loop, so
     * later listeners are not called.
     */
    protected void fireActivityAction(Consumer<ActivityListener> pEvent) {
        for (IActivityActionListener listener : mActionListeners) {
            listener.activityAction();
            if (listener instanceof ActivityListener) {
                pEvent.accept((ActivityListener) listener);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IActivityTask getTask(final UUID pTaskUUID) {
        // Reads the task in its own transaction on the field data source.
        return SQLUtils.execute(mRepositoryDataSource, new ITransactionCallback<IActivityTask>() {

            @Override
            public IActivityTask doInTransaction(Connection pConnection) {
                return mActivityHelper.getTask(pTaskUUID, pConnection);
            }
        });
    }

    /**
     * list the list of tasks that satisfy the filter request
     */
    @Override
    public List<IActivityTask> listTasks(final String pApplicationName, final TaskFilterType pFilter,
            final PageCriteria pPageCriteria) {

        // Builds a query from the filter type with no ordering and optional paging;
        // applyDefaultQuery then adds the base filter and ordering.
        return listTasks(pApplicationName,
                new DAOQuery(filter(pApplicationName, pFilter), null, toDAOPageCriteria(pPageCriteria)));
    }

    /**
     * convert TaskFilterType to the corresponding filter
     *
     * @param pFilterType
     *            the filter type to convert
     * @return the matching filter definition
     */
    private IFilterDefinition filter(String pApplicationName, TaskFilterType pFilterType) {
        // A null filter type makes the switch throw NullPointerException; an enum constant without
        // a case reaches the default branch.
        switch (pFilterType) {
        case CLAIMED_BY_ME:
            return this.claimedByMeTaskFilter();

        case CLAIMED_BY_OTHERS:
            return this.claimedByOthersTaskFilter(pApplicationName);

        case ALL:
            return this.allActivitiesFilter(pApplicationName);

        case PENDING:
            return this.pendingTaskFilter(pApplicationName);

        default:
            throw new RuntimeException(new StringBuilder("Unexpected FilterType").append(pFilterType).toString());
        }
    }

    /**
     * convert pagecriteria to DAOPageCriteria
     *
     * @param pPageCriteria
     *            the page criteria to convert, may be null
     * @return the DAO page criteria, or null
     */
    private com.drarara.commons.dao.PageCriteria toDAOPageCriteria(PageCriteria pPageCriteria) {
        // A null page criteria means no paging.
        if (pPageCriteria == null) {
            return null;
        }

        // Copies start index and page size into the DAO's own page criteria type.
        return new com.drarara.commons.dao.PageCriteria(pPageCriteria.getStartIndex(), pPageCriteria.getPageSize());
    }

    /**
     * count the list of tasks that satisfy the filter request
     */
    @Override
    public long countTasks(final String pApplicationName, final TaskFilterType pFilter) {
        // Uses the same filter mapping as the paged listTasks, so counts and lists agree for a
        // filter type.
        return countTasks(pApplicationName, this.filter(pApplicationName, pFilter));
    }

    /**
     * complete a task using one of its outgoing transitions.
     */
    @Override
    public ITaskCompletionResult completeTask(final UUID pTaskID, final String pTransitionName,
            final String pCompletionComments, final CompletionOptions pOptions)
            throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        // Resolves the transition by name from the task reloaded in this transaction and passes
        // the caller's options through unchanged; listeners then receive the result, whether it is
        // a success or a validation failure.
        ITaskCompletionResult result = SQLUtils.execute(
                mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<ITaskCompletionResult>() {

                    @Override
                    public ITaskCompletionResult doInTransaction(Connection pConnection) {
                        ActivityAndTask actAndTask = mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                        IWorkflowTransition transition = getTransition(actAndTask.getTask(), pTransitionName);

                        ITaskCompletionResult result = doCompleteTask(pConnection, actAndTask, transition,
                                pCompletionComments, pOptions);
                        return result;
                    }
                });
        fireActivityAction(l -> l.taskCompleted(pTaskID, result));
        return result;
    }

    /**
     * Turns the model's lookup exceptions into ActivityIllegalStateException. An unknown task and
     * an unknown transition give the same message, so both read as a missing outgoing transition.
     */
    private IWorkflowTransition getTransition(IActivityTask fromTask, String pTransitionName) {
        IWorkflowTransition transition = null;
        try {
            IHumanTask humanTask = fromTask.getHumanTask();
            transition = humanTask.getOutgoingTransition(pTransitionName);
        } catch (NoSuchWorkflowException e) {
            throw new ActivityIllegalStateException(
                    MessageFormat.format("There is no workflow named {0}", fromTask.getWorkflowName()));
        } catch (NoSuchTaskException e) {
            throw new ActivityIllegalStateException(
                    MessageFormat.format("There is no outgoing transition named {0} for task {1} (workflow {2})",
                            pTransitionName, fromTask.getTaskName(), fromTask.getWorkflowName()));
        } catch (NoSuchTransitionException e) {
            throw new ActivityIllegalStateException(
                    MessageFormat.format("There is no outgoing transition named {0} for task {1} (workflow {2})",
                            pTransitionName, fromTask.getTaskName(), fromTask.getWorkflowName()));
        }
        return transition;
    }

    /**
     * Order of steps: edition open, comment length, claim by the current user, then claim
     * permission on the target human task when the next task is to be claimed. Pre-transition
     * validation follows unless ExtendedCompletionOptions skips it. Only then are the date,
     * revision and new task UUID drawn and the outcome chosen from the transition kind.
     */
    protected ITaskCompletionResult doCompleteTask(Connection pConnection, ActivityAndTask reloadedTask,
            IWorkflowTransition pTransition, String pCompletionComments, CompletionOptions pOptions) {

        mActivityHelper.assertDataEditionOpen(pConnection);
        assertCommentsValue(pCompletionComments);

        mActivityHelper.assertIsClaimedByMe(reloadedTask.getTask());
        // Null when the transition leads to a node that is not a human task, such as a submit or
        // cancel end.
        IHumanTask targetHumanTask = pTransition.getToNode() instanceof IHumanTask
                ? (IHumanTask) pTransition.getToNode() : null;
        // Claiming the next task needs a human target and options asking for it; null options
        // never claim.
        boolean claimTask = (targetHumanTask != null) && pOptions != null && pOptions.isClaimNextTask();
        if (claimTask) {
            mActivityHelper.assertTaskAllowed(targetHumanTask);
        }

        boolean skipValidations = false;
        // Plain CompletionOptions, or null options, always validate.
        if (pOptions instanceof ExtendedCompletionOptions) {
            skipValidations = ((ExtendedCompletionOptions) pOptions).isSkipPreTransition();
        }

        if (!skipValidations) {
            // A report means the data is not ready; the failure is returned before any write, so
            // nothing changes for this completion.
            IPreTransitionProblemsReport validationFailure = mDataValidationHelper.validatedPreTransition(pConnection,
                    reloadedTask, pTransition, false, new LazySemProgressMonitor());
            if (validationFailure != null) {
                return TaskCompletionResult.failure(validationFailure);
            }
        }

        // Notification, like claiming, applies only to a human target with options that request
        // it.
        boolean notifyAssignee = (targetHumanTask != null) && pOptions != null && pOptions.isNotifyNextTaskAssignee();

        // The date, revision, UUID and next sequence are drawn before branching, though only the
        // human-task branch uses the UUID and sequence.
        Date txDate = getDBDate(pConnection);
        long txRevision = nextRevisionID(pConnection);
        UUID newTaskUUID = newUUID(pConnection);
        // For a current task with sequence 2 the next task gets 3.
        int newTaskSequence = reloadedTask.getTask().getTaskSequence() + 1;

        // Every successful branch records these completion fields on the current task.
        reloadedTask.getTask().setTaskCompletionComments(pCompletionComments);
        reloadedTask.getTask().setTaskCompletionDate(txDate);
        reloadedTask.getTask().setTransitionName(pTransition.getName());

        // Submit looks up the workflow's on-submit job, draws a batch ID, marks the activity
        // FINISHED with a submit date, and writes the batch with the activity UUID as its load
        // UUID. Finally it updates the task and activity with the shared revision.
        if (pTransition.isSubmit()) {
            String jobName = reloadedTask.getTask().getHumanTask().getWorkflow().getOnSubmitJob().getName();
            UUID jobUUID = getJobUUID(pConnection, jobName);
            long batchID = nextBatchID(pConnection);

            reloadedTask.getActivity().setActivityStatus(ActivityStatus.FINISHED);
            reloadedTask.getActivity().setActivitySubmitDate(txDate);

            insertBatch(pConnection, batchID, jobUUID, txRevision, txDate,
                    reloadedTask.getActivity().getActivityUUID());
            mActivityHelper.updateTask(pConnection, reloadedTask.getTask(), txDate, txRevision);
            mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedTask.getActivity());
            return TaskCompletionResult.submitted(batchID);
        } else if (pTransition.isCancel()) {
            // Cancel marks the activity CANCELED and writes no batch.
            reloadedTask.getActivity().setActivityStatus(ActivityStatus.CANCELED);
            mActivityHelper.updateTask(pConnection, reloadedTask.getTask(), txDate, txRevision);
            mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedTask.getActivity());
            return TaskCompletionResult.workflowCanceled();
        } else if (targetHumanTask != null) {
            // Records the target task's name on the completed task before the new task is created
            // with the same date and revision.
            reloadedTask.getTask().setTransitionTaskName(targetHumanTask.getName());
            ActivityTask newToTask = createNewTask(reloadedTask.getActivity(), targetHumanTask,
                    (pOptions != null) && pOptions.isNotifyNextTaskAssignee(), claimTask, txDate, txRevision,
                    newTaskUUID, newTaskSequence);
            // The completed task is updated before its successor is inserted, and the activity is
            // updated last with the same revision.
            mActivityHelper.updateTask(pConnection, reloadedTask.getTask(), txDate, txRevision);
            mActivityHelper.insert(pConnection, newToTask);
            mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedTask.getActivity());
            if (notifyAssignee) {
                // The new task is already inserted on this connection, so the notification reload
                // finds it as the last history entry.
                notifyTaskCreated(pConnection, newToTask, pOptions != null ? pOptions.getNotificationLocale() : null);
            }
            return TaskCompletionResult.transitionedToNewTask(newToTask);
        } else {
            // Reached only by a transition that is neither submit nor cancel and does not lead to
            // a human task.
            throw new RuntimeException(new StringBuilder("unexpected condition ").append(pTransition).toString());
        }
    }

    /**
     * validate the pre transition of an activity taskUUID
     */
    @Override
    public IPreTransitionProblemsReport validatePreTransition(final UUID pTaskID, final String transitionName,
            final ISemProgressMonitor progressMonitor) {
        // Runs the pre-transition validation alone, with the caller's progress monitor, and
        // performs no edition, claim or permission check and no write.
        IPreTransitionProblemsReport res = SQLUtils.execute(
                mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<IPreTransitionProblemsReport>() {

                    @Override
                    public IPreTransitionProblemsReport doInTransaction(Connection pConnection) {
                        ActivityAndTask actAndTask = mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                        IWorkflowTransition transition = getTransition(actAndTask.getTask(), transitionName);
                        IPreTransitionProblemsReport problemReport = mDataValidationHelper.validatedPreTransition(
                                pConnection, actAndTask, transition, true, progressMonitor);
                        return problemReport;
                    }
                });
        return res;
    }

    /**
     * Only the transition's name is used; the transition is looked up again from the reloaded
     * task.
     */
    public ITaskCompletionResult completeTask(UUID pTaskID, IWorkflowTransition pTransition,
            String pCompletionComments, CompletionOptions pOptions)
            throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        return completeTask(pTaskID, pTransition.getName(), pCompletionComments, pOptions);
    }

    /**
     * util class used to get activityTask and activity
     */
    public static class ActivityAndTask {
        /**
         * Holds a reloaded activity with one of its tasks. The references are final, but both
         * objects are mutable, and doCompleteTask changes them before writing them back.
         */
        private final Activity mActivity;
        private final ActivityTask mTask;

        public ActivityAndTask(Activity pActivity, ActivityTask pTask) {
            super();
            this.mActivity = pActivity;
            this.mTask = pTask;
        }

        public Activity getActivity() {
            return mActivity;
        }

        public ActivityTask getTask() {
            return mTask;
        }
    }

}

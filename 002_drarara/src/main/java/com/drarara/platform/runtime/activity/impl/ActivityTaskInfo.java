/*
 * Reads one row of the query in SELECT_ACTIVITY_TASK_INFO.sql, which supplies both the task's
 * columns and its activity's columns (the ACT_ prefixed ones), so activity data is held flat on
 * the task. The activity data getters return those fields directly. getActivity hands out a nested
 * adapter that forwards each IActivity call back to this object. Workflow and task definitions
 * come from an application attached with setApplication, which no column fills. Transition,
 * completion and claim checks, hashing, equality and text form go to TaskSupport exactly as in
 * ActivityTask.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2IntegerConverter;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.TaskSupport;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Mapped to a query held as a resource rather than to a table; unlike in ActivityTask, no column
 * here is marked as primary key or updatable = false.
 */
@DAOTableMapping(viewSQLRes = "SELECT_ACTIVITY_TASK_INFO.sql")
public class ActivityTaskInfo implements IActivityTask {

  @DAOColMapping(colName = "ACT_CREDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
  private Date activityCreationDate;

  @DAOColMapping(colName = "ACT_CREATOR")
  private String activityInitiator;

  @DAOColMapping(colName = "ACT_LABEL")
  private String activityLabel;

  @DAOColMapping(colName = "ACT_COMMENTS")
  private String activityStartComments;

  /**
   * Status is kept in the column as a string and turned into the enum by String2EnumConverter, as
   * are the type and priority columns below.
   */
  @DAOColMapping(colName = "ACT_STATUS", converterClass = String2EnumConverter.class)
  private ActivityStatus activityStatus;

  @DAOColMapping(colName = "ACT_SUBMITDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
  private Date activitySubmitDate;

  @DAOColMapping(colName = "ACT_TYPE", converterClass = String2EnumConverter.class)
  private ActivityType activityType;

  /**
   * Key of the owning activity; the adapter returns this same value from getActivityUUID.
   */
  @DAOColMapping(colName = "O_ACTIVITY", converterClass = ByteArray2UUIDConverter.class)
  private UUID activityUUID;

  @DAOColMapping(colName = "ACT_APP_NAME")
  private String applicationName;

  /**
   * Data branch key, a column that ActivityTask does not map; it is reachable through
   * getDataBranchUUID, not through the activity adapter.
   */
  @DAOColMapping(colName = "O_DATABRANCH", converterClass = ByteArray2UUIDConverter.class)
  private UUID dataBranchUUID;

  /**
   * Load identifier of the activity, read through a BigDecimal-to-long converter; it is 0 on a new
   * instance until set.
   */
  @DAOColMapping(colName = "ACT_LOADID", converterClass = BigDecimal2LongConverter.class)
  private long loadID;

  @DAOColMapping(colName = "ACT_PRIORITY", converterClass = String2EnumConverter.class)
  private ActivityPriority activityPriority;

  @DAOColMapping(colName = "ACT_WORKFLOW_NAME")
  private String workflowName;

  /**
   * Task columns from here on use the same names as in ActivityTask, except the revision, which is
   * read from TASK_REVISION instead of REVISION.
   */
  @DAOColMapping(colName = "ROLE")
  private String taskAssigneeRole;

  @DAOColMapping(colName = "CLAIMDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
  private Date taskClaimDate;

  @DAOColMapping(colName = "COMPLETION_COMMENTS")
  private String taskCompletionComments;

  @DAOColMapping(colName = "COMPLETION_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
  private Date taskCompletionDate;

  @DAOColMapping(colName = "CREDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
  private Date taskCreationDate;

  @DAOColMapping(colName = "CREATOR")
  private String taskCreationUser;

  /**
   * Task name that getHumanTask looks up inside the workflow.
   */
  @DAOColMapping(colName = "TASK_NAME")
  private String taskName;

  @DAOColMapping(colName = "PERFORMER")
  private String taskPerformer;

  @DAOColMapping(colName = "IS_ROLE_NOTIFIED", converterClass = Varchar2BooleanConverter.class)
  private boolean taskRoleNotified;

  @DAOColMapping(colName = "SEQUENCE", converterClass = BigDecimal2IntegerConverter.class)
  private int taskSequence;

  @DAOColMapping(colName = "UPDDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
  private Date taskUpdateDate;

  @DAOColMapping(colName = "UPDATOR")
  private String taskUpdateUser;

  @DAOColMapping(colName = "UUID", converterClass = ByteArray2UUIDConverter.class)
  private UUID taskUUID;

  @DAOColMapping(colName = "TRANSITION_TASK")
  private String transitionTaskName;

  @DAOColMapping(colName = "TRANSITION_NAME")
  private String transitionName;

  @DAOColMapping(colName = "TASK_REVISION", converterClass = BigDecimal2LongConverter.class)
  private long taskRevision;

  /**
   * Exposes a task as an activity by delegating every call to the task.
   */
  public static class ActivityAdapter implements IActivity {

    /**
     * Task this adapter reads from, assigned only in the constructor, so the adapter always
     * reflects that task's current field values rather than a copy taken at creation.
     */
    private IActivityTask mTask;

    /**
     * Package-private, so adapters are created only inside this package; each ActivityTaskInfo
     * builds one for its mActivity field.
     */
    ActivityAdapter(IActivityTask pTask) {
      mTask = pTask;
    }

    @Override
    public UUID getActivityUUID() {
      // Each getter in the adapter except getTaskHistory forwards to the same-named getter of the
      // task, so for an ActivityTaskInfo it reads the flat activity fields.
      return mTask.getActivityUUID();
    }

    @Override
    public long getLoadID() {
      return mTask.getLoadID();
    }

    @Override
    public String getApplicationName() {
      return mTask.getApplicationName();
    }

    @Override
    public String getWorkflowName() {
      return mTask.getWorkflowName();
    }

    @Override
    public IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException {
      // Forwards to the task's own workflow lookup; for an ActivityTaskInfo with no application
      // attached, this throws NullPointerException.
      return mTask.getHumanWorkflow();
    }

    @Override
    public ActivityType getActivityType() {
      return mTask.getActivityType();
    }

    @Override
    public String getActivityLabel() {
      return mTask.getActivityLabel();
    }

    @Override
    public ActivityPriority getActivityPriority() {
      return mTask.getActivityPriority();
    }

    @Override
    public Date getActivityCreationDate() {
      return mTask.getActivityCreationDate();
    }

    @Override
    public String getActivityInitiator() {
      return mTask.getActivityInitiator();
    }

    @Override
    public String getActivityStartComments() {
      return mTask.getActivityStartComments();
    }

    @Override
    public ActivityStatus getActivityStatus() {
      return mTask.getActivityStatus();
    }

    @Override
    public Date getActivitySubmitDate() {
      return mTask.getActivitySubmitDate();
    }

    @Override
    public List<IActivityTask> getTaskHistory() {
      // Always an empty, immutable list: the adapter holds a single task, so no history of the
      // activity's tasks is available through this view.
      return Collections.emptyList();
    }

  }

  @Override
  public Date getActivityCreationDate() {
    return activityCreationDate;
  }

  public void setActivityCreationDate(Date pActivityCreationDate) {
    // Like every setter here, this changes a field that the adapter returned by getActivity reads
    // live, so the activity view reports the new value at once.
    activityCreationDate = pActivityCreationDate;
  }

  public void setTaskRevision(long pTaskRevision) {
    taskRevision = pTaskRevision;
  }

  @Override
  public String getActivityInitiator() {
    return activityInitiator;
  }

  public void setActivityInitiator(String pActivityInitiator) {
    activityInitiator = pActivityInitiator;
  }

  @Override
  public String getActivityLabel() {
    return activityLabel;
  }

  public void setActivityLabel(String pActivityLabel) {
    activityLabel = pActivityLabel;
  }

  @Override
  public String getActivityStartComments() {
    return activityStartComments;
  }

  public void setActivityStartComments(String pActivityStartComments) {
    activityStartComments = pActivityStartComments;
  }

  @Override
  public ActivityStatus getActivityStatus() {
    return activityStatus;
  }

  public void setActivityStatus(ActivityStatus pActivityStatus) {
    activityStatus = pActivityStatus;
  }

  @Override
  public Date getActivitySubmitDate() {
    return activitySubmitDate;
  }

  public void setActivitySubmitDate(Date pActivitySubmitDate) {
    activitySubmitDate = pActivitySubmitDate;
  }

  @Override
  public ActivityType getActivityType() {
    return activityType;
  }

  public void setActivityType(ActivityType pActivityType) {
    activityType = pActivityType;
  }

  @Override
  public UUID getActivityUUID() {
    return activityUUID;
  }

  public void setActivityUUID(UUID pActivityUUID) {
    activityUUID = pActivityUUID;
  }

  @Override
  public String getApplicationName() {
    return applicationName;
  }

  public void setApplicationName(String pApplicationName) {
    applicationName = pApplicationName;
  }

  public UUID getDataBranchUUID() {
    return dataBranchUUID;
  }

  public void setDataBranchUUID(UUID pDataBranchUUID) {
    dataBranchUUID = pDataBranchUUID;
  }

  @Override
  public long getLoadID() {
    return loadID;
  }

  public void setLoadID(long pLoadID) {
    loadID = pLoadID;
  }

  @Override
  public ActivityPriority getActivityPriority() {
    return activityPriority;
  }

  public void setActivityPriority(ActivityPriority pActivityPriority) {
    activityPriority = pActivityPriority;
  }

  @Override
  public String getWorkflowName() {
    return workflowName;
  }

  public void setWorkflowName(String pWorkflowName) {
    workflowName = pWorkflowName;
  }

  @Override
  public String getTaskAssigneeRole() {
    return taskAssigneeRole;
  }

  public void setTaskAssigneeRole(String pTaskAssigneeRole) {
    taskAssigneeRole = pTaskAssigneeRole;
  }

  @Override
  public Date getTaskClaimDate() {
    return taskClaimDate;
  }

  public void setTaskClaimDate(Date pTaskClaimDate) {
    taskClaimDate = pTaskClaimDate;
  }

  @Override
  public String getTaskCompletionComments() {
    return taskCompletionComments;
  }

  public void setTaskCompletionComments(String pTaskCompletionComments) {
    taskCompletionComments = pTaskCompletionComments;
  }

  @Override
  public Date getTaskCompletionDate() {
    return taskCompletionDate;
  }

  public void setTaskCompletionDate(Date pTaskCompletionDate) {
    taskCompletionDate = pTaskCompletionDate;
  }

  @Override
  public Date getTaskCreationDate() {
    return taskCreationDate;
  }

  public void setTaskCreationDate(Date pTaskCreationDate) {
    taskCreationDate = pTaskCreationDate;
  }

  @Override
  public String getTaskCreationUser() {
    return taskCreationUser;
  }

  public void setTaskCreationUser(String pTaskCreationUser) {
    taskCreationUser = pTaskCreationUser;
  }

  @Override
  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String pTaskName) {
    taskName = pTaskName;
  }

  @Override
  public String getTaskPerformer() {
    return taskPerformer;
  }

  public void setTaskPerformer(String pTaskPerformer) {
    taskPerformer = pTaskPerformer;
  }

  @Override
  public boolean isTaskRoleNotified() {
    return taskRoleNotified;
  }

  public void setTaskRoleNotified(boolean pTaskRoleNotified) {
    taskRoleNotified = pTaskRoleNotified;
  }

  @Override
  public int getTaskSequence() {
    return taskSequence;
  }

  public void setTaskSequence(int pTaskSequence) {
    taskSequence = pTaskSequence;
  }

  public Date getTaskUpdateDate() {
    return taskUpdateDate;
  }

  public void setTaskUpdateDate(Date pTaskUpdateDate) {
    taskUpdateDate = pTaskUpdateDate;
  }

  public String getTaskUpdateUser() {
    return taskUpdateUser;
  }

  public void setTaskUpdateUser(String pTaskUpdateUser) {
    taskUpdateUser = pTaskUpdateUser;
  }

  @Override
  public UUID getTaskUUID() {
    return taskUUID;
  }

  public void setTaskUUID(UUID pTaskUUID) {
    taskUUID = pTaskUUID;
  }

  @Override
  public String getTransitionTaskName() {
    return transitionTaskName;
  }

  public void setTransitionTaskName(String pTransitionTaskName) {
    transitionTaskName = pTransitionTaskName;
  }

  /**
   * Source of workflow definitions. It has no column mapping, so it stays null after loading until
   * setApplication is called, and getHumanWorkflow and getHumanTask dereference it.
   */
  private IApplication mApplication;

  /**
   * Activity view of this task.
   */
  private IActivity mActivity = new ActivityAdapter(this);

  /**
   * Has to be called after the row is loaded and before any workflow or task-definition lookup;
   * passing null leaves those lookups failing with NullPointerException.
   */
  public void setApplication(IApplication pApplication) {
    mApplication = pApplication;
  }

  public IApplication getApplication() {
    return mApplication;
  }

  @Override
  public IHumanTask getHumanTask() throws NoSuchTaskException {
    // Two lookups in a row: the workflow named by workflowName from the application, then the task
    // definition named by taskName. For workflowName "W" and taskName "T", it returns
    // mApplication.getHumanWorkflow("W").getTask("T").
    return getHumanWorkflow().getTask(getTaskName());
  }

  @Override
  public IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException {
    // Uses the workflow name stored on the row, whereas ActivityTask asks its attached activity;
    // throws NullPointerException if no application is set.
    return mApplication.getHumanWorkflow(getWorkflowName());
  }

  public IHumanTask getTransitionHumanTask() throws NoSuchTaskException {
    // Computed by TaskSupport from this object on each call rather than read from a column.
    return TaskSupport.getTransitionHumanTask(this);
  }

  public boolean isTaskComplete() {
    // Completion and claim state are worked out by TaskSupport from this row's fields; no boolean
    // column holds them directly.
    return TaskSupport.isComplete(this);
  }

  public boolean isTaskClaimed() {
    return TaskSupport.isClaimed(this);
  }

  @Override
  public long getTaskRevision() {
    return taskRevision;
  }

  @Override
  public IActivity getActivity() {
    // Returns the one adapter built during construction, so every call yields the same object.
    // After setActivityLabel("L"), getActivity().getActivityLabel() returns "L" because the
    // adapter reads through this task.
    return mActivity;
  }

  public String getTransitionName() {
    return transitionName;
  }

  public void setTransitionName(String pTransitionName) {
    transitionName = pTransitionName;
  }
  
  public IWorkflowTransition getTransition() throws NoSuchTransitionException {
    // Looked up by TaskSupport from this object, as in ActivityTask.
    return TaskSupport.getTransition(this);
  }

  @Override
  public int hashCode() {
    // Hash, equality and text form use the same TaskSupport helpers as ActivityTask; keep hashCode
    // and equals delegating together so equal objects still share a hash.
    return TaskSupport.hashCode(this);
  }

  @Override
  public boolean equals(Object obj) {
    return TaskSupport.equal(this, obj);
  }

  @Override
  public String toString() {
    return TaskSupport.toString(this);
  }

}

/*
 * Persists one workflow task as a row of the MTA_ACT_TASK table through annotation-driven mapping,
 * with each annotated field bound to a column and read through the converter class named beside
 * it. Task fields are held directly. The activity-level getters other than getActivityUUID forward
 * to an attached Activity, which has no column of its own and has to be set with setActivity after
 * the row is loaded. Transition lookups, completion and claim checks, hashing, equality and text
 * form are passed to TaskSupport with this object, the same calls ActivityTaskInfo makes, so both
 * implementations share those rules.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2IntegerConverter;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.Varchar2BooleanConverter;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.TaskSupport;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;

import java.util.Date;
import java.util.UUID;

@DAOTableMapping(tableName = "MTA_ACT_TASK")
public class ActivityTask implements IActivityTask {

 /**
  * Primary key, stored in byte form and converted to a UUID. Like the creation date and user,
  * class name, parent activity, task name and role columns, it is marked updatable = false.
  */
 @DAOColMapping(colName = "UUID", converterClass = ByteArray2UUIDConverter.class, updatable = false, pk = true)
 private UUID taskUUID;

 /**
  * Persistence Bean Property name.
  */
 public static final String TASK_UUID_PROP = "taskUUID";

 /**
  * Revision number read from REVISION through a BigDecimal-to-long converter; unlike the key and
  * creation columns, it is not marked updatable = false.
  */
 @DAOColMapping(colName = "REVISION", converterClass = BigDecimal2LongConverter.class)
 private long taskRevision;

 /**
  * Persistence Bean Property name.
  */
 protected static final String TASK_REVISION_PROP = "taskRevision";

 @DAOColMapping(colName = "CREDATE", converterClass = SqlTimestamp2UtilDateConverter.class, updatable = false)
 private Date taskCreationDate;

 @DAOColMapping(colName = "CREATOR", updatable = false)
 private String taskCreationUser;

 @DAOColMapping(colName = "UPDDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
 private Date taskUpdateDate;

 @DAOColMapping(colName = "UPDATOR")
 private String taskUpdateUser;

 /**
  * Fixed to "ActivityTask": setClassName discards whatever it is given, so this initial value is
  * the only one the field ever holds.
  */
 @DAOColMapping(colName = "CLASSNAME", updatable = false)
 private String className = "ActivityTask";

 @DAOColMapping(colName = "O_ACTIVITY", converterClass = ByteArray2UUIDConverter.class, updatable = false)
 private UUID activityUUID;

 /**
  * Persistence Bean Property name.
  */
 protected static final String ACTIVITY_UUID_PROP = "activityUUID";

 /**
  * Parent activity, kept in memory only because it carries no column mapping. After loading, only
  * activityUUID is filled, and the delegating getters below dereference this field, so setActivity
  * must run before any of them.
  */
 private Activity activity;

 @DAOColMapping(colName = "TASK_NAME", updatable = false)
 private String taskName;

 @DAOColMapping(colName = "ROLE", updatable = false)
 private String taskAssigneeRole;

 /**
  * Boolean stored as a character column and converted by Varchar2BooleanConverter; it is false on
  * a new instance until set.
  */
 @DAOColMapping(colName = "IS_ROLE_NOTIFIED", converterClass = Varchar2BooleanConverter.class)
 private boolean taskRoleNotified;

 /**
  * Claim date; its property name is also published as the constant TASK_CLAIM_DATE, so renaming
  * the field means changing that constant too.
  */
 @DAOColMapping(colName = "CLAIMDATE", converterClass = SqlTimestamp2UtilDateConverter.class)
 private Date taskClaimDate;

 /**
  * Persistence Bean Property name.
  */
 public static final String TASK_CLAIM_DATE = "taskClaimDate";

 @DAOColMapping(colName = "PERFORMER")
 private String taskPerformer;

 @DAOColMapping(colName = "COMPLETION_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
 private Date taskCompletionDate;

 @DAOColMapping(colName = "COMPLETION_COMMENTS")
 private String taskCompletionComments;

 @DAOColMapping(colName = "TRANSITION_TASK")
 private String transitionTaskName;

 @DAOColMapping(colName = "TRANSITION_NAME")
 private String transitionName;

 /**
  * Sequence number read through a BigDecimal-to-integer converter; it is 0 on a new instance until
  * set with setTaskSequence.
  */
 @DAOColMapping(colName = "SEQUENCE", converterClass = BigDecimal2IntegerConverter.class)
 private int taskSequence;

 /**
  * Attaches the activity and copies its UUID.
  */
 public void setActivity(Activity pActivity) {
  // Sets the reference before copying its UUID, so after this call the mapped key matches the
  // attached object. A null argument throws NullPointerException on the copy, after activity has
  // already been set to null.
  activity = pActivity;
  activityUUID = pActivity.getActivityUUID();
 }

 @Override
 public Activity getActivity() {
  return activity;
 }

 /**
  * @return the activityUUID
  */
 @Override
 public UUID getActivityUUID() {
  return activityUUID;
 }

 /**
  * @param pActivityUUID the activityUUID to set
  */
 public void setActivityUUID(UUID pActivityUUID) {
  // Changes only the mapped key and leaves any attached activity in place, so the two can disagree
  // until setActivity is called again.
  activityUUID = pActivityUUID;
 }

 /**
  * @return the taskName
  */
 @Override
 public String getTaskName() {
  return taskName;
 }

 /**
  * @return the taskCreationDate
  */
 @Override
 public Date getTaskCreationDate() {
  return taskCreationDate;
 }

 /**
  * @return the taskCreationUser
  */
 @Override
 public String getTaskCreationUser() {
  return taskCreationUser;
 }

 /**
  * @return the taskAssigneeRole
  */
 @Override
 public String getTaskAssigneeRole() {
  return taskAssigneeRole;
 }

 /**
  * @return the taskRoleNotified
  */
 @Override
 public boolean isTaskRoleNotified() {
  return taskRoleNotified;
 }

 /**
  * @return the taskClaimDate
  */
 @Override
 public Date getTaskClaimDate() {
  return taskClaimDate;
 }

 /**
  * @return the taskPerformer
  */
 @Override
 public String getTaskPerformer() {
  return taskPerformer;
 }

 /**
  * @return the taskCompletionDate
  */
 @Override
 public Date getTaskCompletionDate() {
  return taskCompletionDate;
 }

 /**
  * @return the taskCompletionComments
  */
 @Override
 public String getTaskCompletionComments() {
  return taskCompletionComments;
 }

 /**
  * @return the transitionTaskName
  */
 @Override
 public String getTransitionTaskName() {
  return transitionTaskName;
 }

 public String getTransitionName() {
  return transitionName;
 }

 public void setTransitionName(String pTransitionName) {
  transitionName = pTransitionName;
 }

 public IWorkflowTransition getTransition() throws NoSuchTransitionException {
  // Not stored on the row: each call asks TaskSupport for the transition that matches this task.
  return TaskSupport.getTransition(this);
 }

 @Override
 public long getTaskRevision() {
  return taskRevision;
 }

 @Override
 public UUID getTaskUUID() {
  return taskUUID;
 }

 public void setTaskUpdateDate(Date pDate) {
  taskUpdateDate = pDate;
 }

 public String getTaskUpdateUser() {
  return taskUpdateUser;
 }

 public void setTaskUpdateUser(String pUpdator) {
  taskUpdateUser = pUpdator;
 }

 public Date getTaskUpdateDate() {
  return taskUpdateDate;
 }

 public void setTaskSequence(int pSequence) {
  taskSequence = pSequence;
 }

 @Override
 public int getTaskSequence() {
  return taskSequence;
 }

 public void setTaskName(String pTaskName) {
  taskName = pTaskName;
 }

 public void setTaskCreationDate(Date pCreationDate) {
  taskCreationDate = pCreationDate;
 }

 public void setTaskCreationUser(String pCreationUser) {
  taskCreationUser = pCreationUser;
 }

 public void setTaskAssigneeRole(String pAssigneeRole) {
  taskAssigneeRole = pAssigneeRole;
 }

 public void setTaskRoleNotified(boolean pRoleNotifiedOnCreation) {
  taskRoleNotified = pRoleNotifiedOnCreation;
 }

 public void setTaskClaimDate(Date pClaimDate) {
  taskClaimDate = pClaimDate;
 }

 public void setTaskPerformer(String pTaskPerformer) {
  taskPerformer = pTaskPerformer;
 }

 public void setTaskCompletionDate(Date pCompletionDate) {
  taskCompletionDate = pCompletionDate;
 }

 /**
  * @param pCompletionComments the taskCompletionComments to set
  */
 public void setTaskCompletionComments(String pCompletionComments) {
  taskCompletionComments = pCompletionComments;
 }

 /**
  * @param pTransitionTaskName the transitionTaskName to set
  */
 public void setTransitionTaskName(String pTransitionTaskName) {
  transitionTaskName = pTransitionTaskName;
 }

 public void setTaskRevision(long pRevisionID) {
  taskRevision = pRevisionID;
 }

 public void setTaskUUID(UUID pUUID) {
  taskUUID = pUUID;
 }

 public String getClassName() {
  return className;
 }

 /**
  * Leaves className untouched whatever is passed, so getClassName returns "ActivityTask" for every
  * instance, even when given another value.
  */
 public void setClassName(String pClassName) {
  // Ignore
 }

 // Delegated to the activity
 @Override
 public long getLoadID() {
  // Like every getter in this group, this throws NullPointerException when setActivity has not
  // been called, since the activity field is never filled from the row.
  return activity.getLoadID();
 }

 @Override
 public String getWorkflowName() {
  return activity.getWorkflowName();
 }

 @Override
 public String getApplicationName() {
  return activity.getApplicationName();
 }

 @Override
 public ActivityType getActivityType() {
  return activity.getActivityType();
 }

 @Override
 public String getActivityLabel() {
  return activity.getActivityLabel();
 }

 @Override
 public ActivityPriority getActivityPriority() {
  return activity.getActivityPriority();
 }

 @Override
 public Date getActivityCreationDate() {
  return activity.getActivityCreationDate();
 }

 @Override
 public String getActivityInitiator() {
  return activity.getActivityInitiator();
 }

 @Override
 public String getActivityStartComments() {
  return activity.getActivityStartComments();
 }

 @Override
 public ActivityStatus getActivityStatus() {
  return activity.getActivityStatus();
 }

 @Override
 public Date getActivitySubmitDate() {
  return activity.getActivitySubmitDate();
 }

 @Override
 public IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException {
  return activity.getHumanWorkflow();
 }

 @Override
 public IHumanTask getHumanTask() throws NoSuchTaskException {
  // Chains two lookups. The workflow comes from the attached activity rather than from a stored
  // workflow name, and the task definition is then picked by this task's own taskName.
  return activity.getHumanWorkflow().getTask(taskName);
 }

 public IHumanTask getTransitionHumanTask() throws NoSuchTaskException {
  return TaskSupport.getTransitionHumanTask(this);
 }

 public boolean isTaskComplete() {
  // Completion is decided by TaskSupport from this object's fields rather than by a stored flag;
  // the claim check below works the same way.
  return TaskSupport.isComplete(this);
 }

 public boolean isTaskClaimed() {
  return TaskSupport.isClaimed(this);
 }

 /* (non-Javadoc)
  * @see java.lang.Object#hashCode() */
 @Override
 public int hashCode() {
  // Hash, equality and text form come from the same TaskSupport helpers that ActivityTaskInfo
  // uses; keep hashCode and equals delegating together so equal objects still share a hash.
  return TaskSupport.hashCode(this);
 }

 /* (non-Javadoc)
  * @see java.lang.Object#equals(java.lang.Object) */
 @Override
 public boolean equals(Object obj) {
  return TaskSupport.equal(this, obj);
 }

 /* (non-Javadoc)
  * @see java.lang.Object#toString() */
 @Override
 public String toString() {
  return TaskSupport.toString(this);
 }

}

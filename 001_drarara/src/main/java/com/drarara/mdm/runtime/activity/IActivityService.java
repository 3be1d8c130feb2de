package com.drarara.mdm.runtime.activity;

import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Base services provided to operate human workflow, which include priorly discussed service for tasks.
 *
 * @see IActivityTaskWorkspaceService
 */
public interface IActivityService {

    /**
     * Start a human workflow activity instance on the specified human task.
     * <p></p>
     * If the startComments is not provided then it will be defaulted with the task name.
     *
     * @param humanTask   the first human task to execute in this human workflow activity instance.
     * @param initiator   the name of the user creating this human workflow activity instance.
     * @param startComments   the comments on this human workflow activity instance creation.
     * @param activityPriority the priority of this human workflow activity instance.
     * @param submitData  whether or not to submit the data associated with the Human Workflow activity instance (to the batch engine).
     *                    Data is attached once using the return load ID of {@link com.drarara.mdm.runtime.batch.IBatchService#submitLoad(com.drarara.mdm.runtime.model.physical.data.DataType)}.
     *                    They must be submitted before invocation of this method.
     * @param enableNotifications   if set to <code>true</code>, an email will be sent to all users bound to the roles defined on the activity tasks (including the first task).
     * @param locale   the {@link Locale} to use on notification emails.
     * @return  the {@link IActivityTask} representing the first human task started in the activity.
     * @throws IllegalArgumentException if the humanTask is null.
     * @throws IllegalStateException in any other case where data cannot be persisted.
     * @throws ActivityPermissionDeniedException if the current user does not have the required role assigned to submit data
     *                                           or if the role is assigned to another task to claim.
     */
    IActivityTask startActivity(IHumanTask humanTask, String initiator, String startComments, ActivityPriority activityPriority, boolean submitData, boolean enableNotifications, Locale locale) throws ActivityPermissionDeniedException;

    /**
     * Complete a human workflow activity instance on the specified human task with performer and completion comments. The next transition is automatically computed based on validation results. This task will be specified later.
     * <p></p>
     * If the closeComments is not provided then it will be defaulted with the task name.
     *
     * @param taskUUID the {@link UUID} of the {@link IActivityTask} to set as claimed.
     * @return The task to perform or null if the workflow is completed.
     * @deprecated use {@link #completeTask(ActivityTaskId, String, String, CompletionOptions)} instead.
     */
    @Deprecated
    ITaskCompletionResult completeTask(UUID taskUUID, String performer, String completionComments, CompletionOptions completionOptions) throws ActivityIllegalStateException, ActivityPermissionDeniedException ;

    /**
     * Complete a human workflow activity instance on the specified human task with performer and completion comments. The next transition is automatically computed based on validation results. This task will be specified later.
     * <p></p>
     * If the closeComments is not provided then it will be defaulted with the task name.
     *
     * @param taskId the {@link ActivityTaskId} of the {@link IActivityTask} to set as claimed.
     * @return The task to perform or null if the workflow is completed.
     */
    default ITaskCompletionResult completeTask(ActivityTaskId taskId, String performer, String completionComments, CompletionOptions completionOptions) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        return completeTask(taskId.getUUID(), performer, completionComments, completionOptions);
    }

    /**
     * Complete a human workflow activity instance on the specified human task with performer and completion comments. The next transition to be performed is specified individually. No task name and no rule are being computed.
     * <p></p>
     * If the closeComments is not provided then it will be defaulted with the task name.
     *
     * @param taskUUID the {@link UUID} of the {@link IActivityTask} to set as claimed.
     * @param transition   the next transition to be performed.
     * @return The task to perform or null if the workflow is completed.
     * @deprecated use {@link #completeTask(ActivityTaskId, IWorkflowTransition, String, CompletionOptions)} instead
     */
    @Deprecated
    ITaskCompletionResult completeTask(UUID taskUUID, IWorkflowTransition transition, String completionComments, CompletionOptions completionOptions) throws ActivityIllegalStateException, ActivityPermissionDeniedException ;

    /**
     * Complete a human workflow activity instance on the specified human task with performer and completion comments. The next transition to be performed is specified individually. No task name and no rule are being computed.
     * <p></p>
     * If the closeComments is not provided then it will be defaulted with the task name.
     *
     * @param taskId the {@link ActivityTaskId} of the {@link IActivityTask} to set as claimed.
     * @param transition   the next transition to be performed.
     * @return The task to perform or null if the workflow is completed.
     */
    default ITaskCompletionResult completeTask(ActivityTaskId taskId, IWorkflowTransition transition, String completionComments, CompletionOptions completionOptions) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        return completeTask(taskId.getUUID(), transition, completionComments, completionOptions);
    }

    /**
     * Submit the message to the batch engine for a human workflow activity instance on the specified initiator.
     * <p></p>
     * The human workflow activity instance must not have been already submitted.
     *
     * @param UUID the {@link UUID uniquely identifying this human workflow activity instance}.
     * @param activityInitiator the initiator of internal batch engine data modification command.
     * @return the load ID returned by submitting a message to the batch engine for this human workflow activity instance.
     * @throws IllegalStateException if the specified human workflow activity instance identified by UUID does not exist or has already been submitted.
     * @deprecated Use {@link com.drarara.mdm.runtime.batch.IBatchService#submitLoad(com.drarara.mdm.runtime.model.physical.data.DataType)} instead.
     */
    @Deprecated
    long submit(UUID UUID, String activityInitiator) throws ActivityIllegalStateException;

    /**
     * Cancel sthe human workflow activity instance on the specified initiator.
     * <p></p>
     * Opened {@link IActivityTask tasks} in the human workflow activity instance will be canceled.
     * The human workflow activity instance must not have been already canceled or completed.
     * <p></p>
     * Any attached data to this human workflow activity instance will be canceled.
     * It is not possible to submit the human workflow activity's returned <code>loadID</code> afterward.
     *
     * @param activityUUID the {@link UUID uniquely identifying this human workflow activity instance}.
     * @param activityCanceler the initiator of human workflow activity instance cancelation.
     * @throws IllegalStateException if the specified human workflow activity instance identified by UUID does not exist or has already been canceled or completed.
     */
    @Deprecated
    void cancel(UUID activityUUID, String activityCanceler) throws ActivityIllegalStateException;

    /**
     * Complete a human workflow activity instance on the specified human task with performer and completion comments.
     * The next transition is automatically computed based on validation results. This task will be specified later.
     * This task name and task rule are then computed by the current implementation and both must match .
     * <p></p>
     * Tasks including this one can be sent back or canceled automatically on each workflow step completion.
     * This is defined per human workflow task and relies on the Human Workflow Property {@link com.drarara.mdm.runtime.commons.HumanWorkflowProperties#UNIQUE_ACTIVITY_BY_APPLICATION unique-activity-by-application}.
     * More information about this can be found on {@link ActivityService javadoc}.
     * <p></p>
     * If enabled, the human workflow activity instance will automatically be canceled if any of the previous constraint is infringed.
     * If disabled ({@link com.drarara.mdm.runtime.commons.HumanWorkflowProperties#UNIQUE_ACTIVITY_BY_APPLICATION UNIQUE_ACTIVITY_BY_APPLICATION} is not found or set to any value but <code>"true"</code>),
     * then ActivityTasks will be sent back to previous states when needed.
     * <p></p>
     * Data is passed with XML format. The process of complete a human workflow activity instance is simple as follow:
     * <ol>
     * <li>Unmarshall XML corresponding to inbound data. Use the Business Data interface to manipulate document.</li>
     * <li>Submit data to the internal Integrator Modification API </li>
     * <li>Complete current task and get the next to perform</li>
     * <li>Set the new comments and data document</li>
     * <li>the caller is then responsible of setting the task data document which needs to be returned by failing or workflow locked tasks batches</li>
     * </ol>
     *
     * @param taskUUID     the {@link UUID} of the {@link IActivityTask} to set as claimed.
     * @param performer         the user name of authenticated user completing that human workflow activity instance.
     * @param completionComments   the comments on human workflow activity instance completion.
     * @param submitData        whether or not to submit the data associated with the Human Workflow activity instance (to the batch engine).
     *                          Data is attached once using the return load ID of {@link com.drarara.mdm.runtime.batch.IBatchService#submitLoad(com.drarara.mdm.runtime.model.physical.data.DataType)}.
     *                          They must be submitted before invocation of this method.
     * @param waitForBatchLoad  if <code>true</code>, this method will block until the load, if <code>submitData</code> is also <code>true</code>, has completed it's processing.
     *                          If an error occurs it will throw a {@link ActivityIllegalStateException ActivityIllegalStateException}
     * @param locale            the {@link Locale} to use on notification emails.
     * @return The task to perform or null if the human workflow activity instance is closed
     * @throws ActivityIllegalStateException in case an exception occurs during validation or submission or waiting. See its message for details.
     * @deprecated use {@link #completeTask(ActivityTaskId, String, String, CompletionOptions)} instead.
     */
    @Deprecated
    IActivityTask completeTask(UUID taskUUID, String performer, String completionComments,
            boolean submitData, boolean waitForBatchLoad, Locale locale) throws ActivityIllegalStateException, ActivityPermissionDeniedException ;

    /**
     * Claim the specified task. The same <code>performer</code> will be able to claim down the workflow when the same role is required.
     * <p></p>
     * Only an unclaimed task can be claimed.
     *
     * @param taskUUID     the {@link UUID} of the {@link IActivityTask} to set as claimed.
     * @throws ActivityIllegalStateException in case the task cannot be claimed due to claim constraints. See {@link ActivityTaskService#assertClaimable(ILogicalModelSecurityProvider)}.
     * @throws ActivityPermissionDeniedException in case the task cannot be claimed because the current user is not the performer.
     * @deprecated use {@link #claimTask(ActivityTaskId)} instead
     */
    @Deprecated
    void claimTask(UUID taskUUID) throws ActivityIllegalStateException, ActivityPermissionDeniedException ;

    /**
     * Claim the specified task. The same <code>performer</code> will be able to claim down the workflow when the same role is required.
     * <p></p>
     * Only an unclaimed task can be claimed.
     *
     * @param taskId the {@link ActivityTaskId} of the {@link IActivityTask} to set as claimed.
     * @throws ActivityIllegalStateException in case the task cannot be claimed due to claim constraints. See {@link ActivityTaskService#assertClaimable(ILogicalModelSecurityProvider)}.
     * @throws ActivityPermissionDeniedException in case the task cannot be claimed because the current user is not the performer.
     */
    default void claimTask(ActivityTaskId taskId) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        claimTask(taskId.getUUID());
    }

    /**
     * Unclaim the specified task. The previous performer will then be able to rerun this task.
     * <p></p>
     * Only a claimed task can be un-claimed.
     *
     * @param taskUUID the {@link UUID} of the {@link IActivityTask} to set as un-claimed.
     * @param newTask if <code>true</code>, a new task of the same type will be re-created. This is useful when the data is corrupted (invalid transition name, rule name etc.) and it is lost.
     * @param locale the {@link Locale} to use for notification emails.
     * @deprecated use {@link #unclaimTask(ActivityTaskId, boolean, Locale)} instead
     */
    @Deprecated
    void unclaimTask(UUID taskUUID, boolean newTask, Locale locale) throws ActivityIllegalStateException, ActivityPermissionDeniedException;

    /**
     * Unclaim the specified task. The previous performer will then be able to rerun this task.
     * <p></p>
     * Only a claimed task can be un-claimed.
     *
     * @param taskId the {@link ActivityTaskId} of the {@link IActivityTask} to set as un-claimed.
     * @param newTask if <code>true</code>, a new task of the same type will be re-created. This is useful when the data is corrupted (invalid transition name, rule name etc.) and it is lost.
     * @param locale the {@link Locale} to use for notification emails.
     * @throws ActivityPermissionDeniedException in case the task cannot be unclaimed because the current user is not the performer.
     * @throws ActivityIllegalStateException in case the task cannot be claimed due to unclaim constraints. See {@link ActivityTask#assertUnclaimable(ILogicalModelSecurityProvider)}.
     */
    default void unclaimTask(ActivityTaskId taskId, boolean newTask, Locale locale) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        unclaimTask(taskId.getUUID(), newTask, locale);
    }

    /**
     * Answers the {@link IActivity human workflow activity instance} identified by the specified uuid.
     *
     * @param activityUUID the {@link UUID uniquely identifying the human workflow activity instance} to obtain.
     * @return The {@link IActivity human workflow activity instance} identified by the specified uuid.
     * @deprecated use {@link #getActivity(ActivityId)} instead
     */
    @Deprecated
    IActivity getActivity(UUID activityUUID);

    /**
     * Answers the {@link IActivity human workflow activity instance} identified by the specified {@link ActivityId}.
     *
     * @param activityId the {@link ActivityId uniquely identifying the human workflow activity instance} to obtain.
     * @return The {@link IActivity human workflow activity instance} identified by the specified {@link ActivityId}.
     */
    default IActivity getActivity(ActivityId activityId) {
        return getActivity(activityId.getUUID());
    }

    /**
     * Answers the {@link IActivityTask} identified by the specified uuid.
     *
     * @param taskUUID the {@link UUID uniquely identifying the human workflow activity instance} to obtain.
     * @return The {@link IActivityTask} identified by the specified uuid.
     * @deprecated use {@link #getTask(ActivityTaskId)}
     */
    @Deprecated
    IActivityTask getTask(UUID taskUUID);

    /**
     * Answers the {@link IActivityTask} identified by the specified {@link ActivityTaskId}.
     *
     * @param taskId the {@link ActivityTaskId uniquely identifying the {@link IActivityTask}} to obtain.
     * @return The task identified by the task id.
     */
    default IActivityTask getTask(ActivityTaskId taskId) {
        return getTask(taskId.getUUID());
    }

    /**
     * Answers the tasks matching the specified filter.
     *
     * @param username        the name of the authenticated user to filter tasks on. Could be <code>null</code> if all possible values are requested.
     * @param tasksFilterType the {@link TaskFilterType task filter} to apply.
     * @param pageCriteria obtain the specified page with the given pageSize.
     * @return all tasks matching the specified filter for theuser, all tasks if <code>null</code> or with no task if the list is empty.
     */
    public List<IActivityTask> listTasks(String username, TaskFilterType tasksFilterType, PageCriteria pageCriteria);

    /**
     * Answers the count of tasks matching the specified filter. The username parameter mandatory if the tasksFilterType is Claimed_By_Me or Claimed_By_Others.
     *
     * @param username        the name of the authenticated user to filter tasks on. Could be <code>null</code> only if the filter is set to {@link TaskFilterType#ALL all possible values}.
     * @param tasksFilterType the {@link TaskFilterType task filter} to apply. Could be <code>null</code>, in which case it corresponds to {@link TaskFilterType#ALL all possible values}.
     * @return the count of tasks matching the specified filter.
     */
    public long countTasks(String username, TaskFilterType tasksFilterType);

    /**
     * This is the return object of the {@link IActivityService#completeTask(UUID, String, String, CompletionOptions)} and similar methods that allows to provide a bit more feedback on the operation.
     */
    public interface ITaskCompletionResult {

        /**
         * Tells whether the task has been completed with success or not.
         *
         * @return whether the task has been completed with success or not.
         */
        boolean isCompleted();

        /**
         * Returns the report produced by transition validation, if any.
         *
         * @return the report produced by transition validation, or <code>null</code>.
         */
        IPreTransitionProblemsReport getTransitionValidationReport();

        /**
         * Tells whether the workflow has been submitted.
         *
         * @return whether the workflow has been submitted.
         */
        boolean isWorkflowSubmitted();

        /**
         * Returns the loadID of the batch where the workflow data was submitted, or <code>null</code> if it was not submitted.
         *
         * @return the loadID of the batch where the workflow data was submitted, or <code>null</code> if it was not submitted.
         */
        Long getSubmittedBatchID();

        /**
         * Tells whether the workflow has been canceled.
         *
         * @return whether the workflow has been canceled.
         */
        boolean isWorkflowCanceled();

        /**
         * Tells if the workflow has been forwarded to a new task.
         *
         * @return whether the workflow has been forwarded to a new task.
         */
        boolean isNewTaskStarted();

        /**
         * Return the new task started, if any. Returns <code>null</code> in case {@link #isNewTaskStarted()} is false.
         *
         * @return the new task started, if any. Returns <code>null</code> in case {@link #isNewTaskStarted()} is false.
         */
        IActivityTask getNewTask();
    }

    /**
     * Levels a pre transition validation can report; getMaxSeverity answers the highest one found.
     */
    public enum Severity {
        ERROR, WARNING, INFO
    }

}

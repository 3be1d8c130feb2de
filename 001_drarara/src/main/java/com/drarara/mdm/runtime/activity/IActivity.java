package com.drarara.mdm.runtime.activity;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Represents a human workflow activity instance.
 */
public interface IActivity {
    /**
     * Answer the {@link ActivityId} identifying this human workflow activity instance.
     *
     * @return the {@link ActivityId} identifying this human workflow activity instance.
     */
    default ActivityId getActivityId() {
        return new ActivityId(getActivityUUID());
    }

    /**
     * Answer the UUID uniquely identifying this human workflow activity instance.
     *
     * @return the UUID uniquely identifying this human workflow activity instance.
     * @deprecated use {@link #getActivityId()}
     */
    @Deprecated
    UUID getActivityUUID();

    /**
     * Answer the {@link IBatchLoad#getID() internal ID} of the loadID previously used to {@link com.drarara.mdm.runtime.batch.IBatchService#submitLoad(com.drarara.mdm.runtime.model.physical.data.DataType) submit the the data}
     * when {@link com.drarara.mdm.runtime.activity.IActivityService#startActivity(com.drarara.mdm.runtime.model.logical.IHumanTask, String, String, ActivityPriority, boolean, boolean, Locale) starting this humant activity instance}.
     *
     * @return the {@link IBatchLoad#getID() internal ID} of the loadID previously used to {@link com.drarara.mdm.runtime.batch.IBatchService#submitLoad(com.drarara.mdm.runtime.model.physical.data.DataType) submit the the data}
     * when {@link com.drarara.mdm.runtime.activity.IActivityService#startActivity(com.drarara.mdm.runtime.model.logical.IHumanTask, String, String, ActivityPriority, boolean, boolean, Locale) starting this humant activity instance}
     */
    long getLoadID();

    /**
     * Name of the application this activity instance belongs to, used together with the workflow
     * name to resolve its workflow definition.
     */
    String getApplicationName();

    /**
     * Name of the human workflow this activity instance runs; getHumanWorkflow() resolves the
     * definition from this name and fails when none matches.
     */
    String getWorkflowName();

    /**
     * Answer the {@link IHumanWorkflow human workflow} whose name is {@link #getWorkflowName()}.
     *
     * @return the {@link IHumanWorkflow human workflow} whose name is {@link #getWorkflowName()}.
     * @throws NoSuchWorkflowException in case no human workflow exists with name {@link #getWorkflowName()}
     */
    IHumanWorkflow getHumanWorkflow() throws NoSuchWorkflowException;

    /**
     * Type of this activity instance.
     */
    ActivityType getActivityType();

    /**
     * Label shown for this activity instance.
     */
    String getActivityLabel();

    /**
     * Priority given when the activity instance was started.
     */
    ActivityPriority getActivityPriority();

    /**
     * Date this activity instance was created.
     */
    Date getActivityCreationDate();

    /**
     * Name of the user who started this activity instance, as passed to startActivity.
     */
    String getActivityInitiator();

    /**
     * Comments given when starting this activity instance; startActivity defaults them to the task
     * name when none are provided.
     */
    String getActivityStartComments();

    /**
     * Current status of this activity instance; isPropertiesEditable only allows edits while it is
     * STARTED or SUSPENDED.
     */
    ActivityStatus getActivityStatus();

    /**
     * The date and time the workflow data has been successfully submitted. Could be null if it hasn't yet been submitted.
     *
     * @return The date and time the workflow data has been successfully submitted. Could be null if it hasn't yet been submitted.
     */
    Date getActivitySubmitDate();

    /**
     * Tasks already run by this activity instance, including tasks that sent the workflow back.
     */
    List<IActivityTask> getTaskHistory();

    /**
     * The {@link IActivityTask} that is currently performed. Null is answered if the activity is completed, cancelled or not yet submitted.
     *
     * @return the {@link IActivityTask} that is currently performed. Null is answered if the activity is completed, cancelled or not yet submitted.
     */
    default IActivityTask getCurrentTask() {
        return TaskSupport.getCurrentTask(this);
    }

    /**
     * Answer the task previously completed for this activity. This is useful to know if the workflow has been sent back by a task in order to know which is the name of the task that has sent back the workflow using {@link IActivityTask#getTransitionTaskName()}.
     * Null is answered if no task has been completed already.
     *
     * @return the task previously completed for this activity. Null is answered if no task has been completed already.
     */
    default IActivityTask getPreviousTask() {
        return TaskSupport.getPreviousTask(this);
    }

    /**
     * Tells if the activity properties (creation_date, initiator etc.) are editable or not for the specified security provider.
     * <p>
     * This return true if the activity is either STARTED or SUSPENDED AND:
     * <ul>
     * <li> The workflow security extension returns true,</li>
     * <li> Or the workflow security extension returns null AND the application security extension returns true,</li>
     * <li> Or both the workflow security extension returns null AND the application security extension returns null.</li>
     * </ul>
     * Else false.
     *
     * @param logicalModelSecurityProvider  the security extension to check for.
     * @return whether the activity properties are editable for the specified user or not.
     */
    default boolean isPropertiesEditable(ILogicalModelSecurityProvider logicalModelSecurityProvider) {
        return getActivityStatus() == ActivityStatus.RUNNING && TaskSupport.isPropertiesEditable(this);
    }

}

/*
 * Builds the display strings for the assigned and performed sections of an activity overview, for
 * one selected task, plus that task's neighbours in the task history for navigation. The
 * constructor does all the work. Assigned values come from the preceding task, or from the
 * activity itself when there is none. Performed values come from the selected task while the
 * extended status is IN_PROGRESS, and from the preceding task otherwise. Afterwards only the
 * performed comments and their read-only flag can change, through setters.
 */
package com.drarara.mdm.dataui.activity.overview;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.activity.ActivityExtendedStatus;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.ui.commons.util.databinding.conversion.DateToStringConverter;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;

import java.util.List;
import java.util.Locale;

import org.slf4j.LoggerFactory;

/**
 * Data binding bean to populate UI contents
 */
public class ActivityOverviewBean {

    private final ILogicalModelSecurityProvider securityProvider;

    /**
     * Every text field starts as an empty string, so a constructor branch that does not set one
     * leaves the UI showing blank text rather than null.
     */
    private String assignedFrom = "";

    private String assignedTo = "";

    private String assignedDate = "";

    private String assignedComments = "";

    private String performedStatus = "";

    private String performedBy = "";

    private String performedClaimed = "";

    private String performedComments = "";

    /**
     * Starts read-only. Only the IN_PROGRESS branch of the constructor can make the comments
     * editable, and only when the security check succeeds.
     */
    private boolean performedCommentsReadonly = true;

    /**
     * These are the neighbours of the selected task in the task history. Each is null at its end
     * of the history, or when the selected task is not in the history.
     */
    private IActivityTask previousTask = null;

    private IActivityTask nextTask = null;

    public ActivityOverviewBean(IActivityTask selectedTask, final Locale locale,
            final ActivityExtendedStatus extendedStatus, final ILogicalModelSecurityProvider securityProvider) {
        final IActivity activity = selectedTask.getActivity();
        // Both neighbours are resolved first because the assigned and performed sections below
        // fall back on the previous task.
        previousTask = getPreviousTask(activity, selectedTask);
        nextTask = getNextTask(activity, selectedTask);
        this.securityProvider = securityProvider;
        final DateToStringConverter dateConverter = new DateToStringConverter(FormatProviderHolder.getDateTimeFormat(locale));

        // The assignment is taken from the step before the selected task. With no previous task,
        // the selected task is treated as the first, so the activity's initiator, creation date
        // and start comments are used instead.
        if (previousTask != null) {
            assignedFrom = previousTask.getTaskPerformer();
            assignedDate = dateConverter.convert(previousTask.getTaskCreationDate());
            assignedComments = StringUtils.nullToEmpty(previousTask.getTaskCompletionComments());
        } else {
            assignedFrom = activity.getActivityInitiator();
            assignedDate = dateConverter.convert(activity.getActivityCreationDate());
            assignedComments = StringUtils.nullToEmpty(activity.getActivityStartComments());
        }
        // The activity's current task decides the assignee role. When there is no current task and
        // the activity is not RUNNING, the previous task's role is shown. In every other case
        // assignedTo stays empty.
        if (activity.getCurrentTask() != null) {
            assignedTo = activity.getCurrentTask().getTaskAssigneeRole();
        } else if (!activity.getActivityStatus().equals(ActivityStatus.RUNNING) && previousTask != null) {
            // applies for Activity in error or finished
            assignedTo = previousTask.getTaskAssigneeRole();
        }
        performedStatus = ActivityLabelUtils.getEnumLabel(extendedStatus, locale);
        // The branch follows the activity's extended status, not the selected task's position. So
        // while the activity is IN_PROGRESS, the performed values come from whichever task is
        // selected.
        if (extendedStatus.equals(ActivityExtendedStatus.IN_PROGRESS)) {
            performedBy = selectedTask.getTaskPerformer();
            performedClaimed = dateConverter.convert(selectedTask.getTaskClaimDate());
            performedComments = StringUtils.nullToEmpty(selectedTask.getTaskCompletionComments());
            try {
                // The security provider decides editability. If the task or its workflow cannot be
                // found, the comments stay read-only and the failure is only logged.
                performedCommentsReadonly = !selectedTask.isTaskDataModifiable(getSecurityProvider());
            } catch (NoSuchTaskException e) {
                LoggerFactory.getLogger(ActivityOverviewBean.class).warn("Error during overview creation creation: missing task", e);
                performedCommentsReadonly = true;
            } catch (NoSuchWorkflowException e) {
                LoggerFactory.getLogger(ActivityOverviewDialog.class).warn("Error during overview creation creation: missing workflow", e);
                performedCommentsReadonly = true;
            }
        } else if (previousTask != null) {
            // Outside IN_PROGRESS the previous task's data is shown and is never editable. With no
            // previous task, the performed fields keep their empty defaults and the read-only
            // default.
            performedBy = previousTask.getTaskPerformer();
            performedClaimed = dateConverter.convert(previousTask.getTaskClaimDate());
            performedComments = StringUtils.nullToEmpty(previousTask.getTaskCompletionComments());
            performedCommentsReadonly = true;
        }

    }

    /**
     * Returns the history entry after the selected task, found with indexOf and therefore with
     * equals. Example: in a history of 3 tasks, a selection at index 1 yields index 2. At index 2,
     * the last, it yields null, as it does when the task is absent (index -1).
     */
    private IActivityTask getNextTask(IActivity activity, IActivityTask selectedTask) {
        final List<IActivityTask> history = activity.getTaskHistory();
        final int idx = history.indexOf(selectedTask);
        if (idx < 0 || (idx + 1) == history.size()) {
            return null;
        }
        return history.get(idx + 1);
    }

    /**
     * Returns the entry before the selected task. Index 0 (the first task) and -1 (not found) both
     * give null.
     */
    private IActivityTask getPreviousTask(IActivity activity, IActivityTask selectedTask) {
        final List<IActivityTask> history = activity.getTaskHistory();
        final int idx = history.indexOf(selectedTask);
        if (idx <= 0) {
            return null;
        }
        return history.get(idx - 1);
    }

    /**
     * @return the assignedComments
     */
    public String getAssignedComments() {
        return assignedComments;
    }

    /**
     * @return the performedComments
     */
    public String getPerformedComments() {
        return performedComments;
    }

    /**
     * @param performedComments
     *            the performedComments to set
     */
    public void setPerformedComments(String performedComments) {
        // The dialog reads this value back from its current-task bean when OK is pressed, and
        // persists it if it differs from the stored comments.
        this.performedComments = performedComments;
    }

    /**
     * @return the assignedFrom
     */
    public String getAssignedFrom() {
        return assignedFrom;
    }

    /**
     * @return the assignedTo
     */
    public String getAssignedTo() {
        return assignedTo;
    }

    /**
     * @return the assignedDate
     */
    public String getAssignedDate() {
        return assignedDate;
    }

    /**
     * @return the performedStatus
     */
    public String getPerformedStatus() {
        return performedStatus;
    }

    /**
     * @return the performedBy
     */
    public String getPerformedBy() {
        return performedBy;
    }

    /**
     * @return the performedClaimed
     */
    public String getPerformedClaimed() {
        return performedClaimed;
    }

    /**
     * @return the negated performedCommentsReadonly value
     */
    public boolean isPerformedCommentsEditable() {
        // Derived from the read-only flag, so the two accessors can never disagree.
        return !performedCommentsReadonly;
    }

    /**
     * @return the performedCommentsReadonly
     */
    public boolean isPerformedCommentsReadonly() {
        return performedCommentsReadonly;
    }

    /**
     * @param performedCommentsReadonly
     *            the performedCommentsReadonly to set
     */
    public void setPerformedCommentsReadonly(boolean performedCommentsReadonly) {
        this.performedCommentsReadonly = performedCommentsReadonly;
    }

    public IActivityTask getPreviousTask() {
        return previousTask;
    }

    public IActivityTask getNextTask() {
        return nextTask;
    }

    private ILogicalModelSecurityProvider getSecurityProvider() {
        return securityProvider;
    }

}

package com.drarara.platform.md.util.wflow;

import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.i18n.Messages;

import java.util.Locale;

/**
 * The choices for a v3 data-entry workflow: it is upgraded to a workflow, or, when it has a
 * single task, to a stepper.
 */
public class DataEntryWorkflowUpgradeRow extends AbstractHumanWorkflowUpgradeRow {

	/**
	 * The target of an upgrade to a workflow.
	 */
	public static final int TARGET_WORKFLOW = 0;

	/**
	 * The target of an upgrade to a stepper.
	 */
	public static final int TARGET_STEPPER = 1;

	/**
	 * The row only reads the workflow; what it is upgraded to is kept apart in mTargetType.
	 */
	private final DataEntryWorkflow mWorkflow;
	private final Locale mLocale;
	/**
	 * Starts on a workflow; the constructor switches to a stepper when the workflow allows it.
	 */
	private int mTargetType = TARGET_WORKFLOW;

	public DataEntryWorkflowUpgradeRow(final DataEntryWorkflow pWorkflow, final Locale pLocale) {
		mWorkflow = pWorkflow;
		mLocale = pLocale;
		// A row whose workflow allows a stepper starts on that target. The user may still pick a
		// workflow.
		if (pWorkflow.isUpgradeToStepperAllowed()) {
			mTargetType = TARGET_STEPPER;
		}
	}

	public DataEntryWorkflow getWorkflow() {
		return mWorkflow;
	}

	/**
	 * @return what the workflow is upgraded to: TARGET_WORKFLOW or TARGET_STEPPER
	 */
	public Integer getTargetType() {
		return mTargetType;
	}

	/**
	 * Chooses the target of the upgrade; a stepper is only possible when the workflow allows it.
	 */
	public void setTargetType(final Integer pTargetType) {
		// Null, any value other than TARGET_STEPPER, or a stepper the workflow does not allow all
		// fall back to TARGET_WORKFLOW. The field therefore only ever holds one of the two
		// constants.
		mTargetType = pTargetType != null && pTargetType == TARGET_STEPPER && mWorkflow.isUpgradeToStepperAllowed() ? TARGET_STEPPER
				: TARGET_WORKFLOW;
	}

	public boolean isUpgradeToStepper() {
		return mTargetType == TARGET_STEPPER;
	}

	public String getTargetTypeLabel() {
		return Messages.getString(isUpgradeToStepper() ? "WorkflowUpgradeTarget_Stepper" : "WorkflowUpgradeTarget_Workflow", mLocale); //$NON-NLS-1$ //$NON-NLS-2$
	}
}

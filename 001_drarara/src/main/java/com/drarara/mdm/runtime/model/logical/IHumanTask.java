/*
 * A task in a human workflow assigned to a role name, with start, submit and cancel flags, a
 * display name for each locale, and its submit, cancel and from-start transitions.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.Locale;

public interface IHumanTask extends IWorkflowNode, IUniquelyNamed, Serializable {
	/**
	 * Overrides getWorkflow from IWorkflowNode, returning IHumanWorkflow.
	 */
	@Override
	public IHumanWorkflow getWorkflow();
	public String getAssignedToRoleName();
	public boolean isStartTask();
	public boolean isSubmitEnabled();
	public boolean isCancelEnabled();
	public String getDisplayName(Locale locale);

	public IWorkflowTransition getSubmitTransition();
	public IWorkflowTransition getCancelTransition();
	public IWorkflowTransition getTransitionFromStart();

	public static final String HUMAN_TASK_PREFIX = "HumanTask";

}

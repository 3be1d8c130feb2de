package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * A transition in a workflow.
 * 
 * 
 */
public interface IWorkflowTransition extends IUniquelyNamed, ILink, Serializable {

	/**
	 * Type prefix for workflow transitions. The constant is named HUMAN_TASK_PREFIX, but its value
	 * is "Transition".
	 */
	public static final String HUMAN_TASK_PREFIX = "Transition";

	/**
	 * Returns the transition name.
	 * 
	 * @return the transition name.
	 */
	String getName();

	/**
	 * Returns a flag indicating if a custom label should be set on the destination transition status.
	 * 
	 * @return a flag indicating if a custom label should be set on the destination transition status.
	 */
	boolean isUseCustomLabel();

	/**
	 * Returns the origin node of this transition.
	 * 
	 * @return the origin node of this transition.
	 */
	IWorkflowNode getFromNode();

	/**
	 * Returns the destination node of this transition.
	 * 
	 * @return the destination node of this transition.
	 */
	IWorkflowNode getToNode();

	/**
	 * Returns <code>true</code> if this transition is a submit transition.
	 * 
	 * @return <code>true</code> if this transition is a submit transition.
	 */
	public boolean isSubmit();

	/**
	 * Returns <code>true</code> if this transition is a cancel transition.
	 * 
	 * @return <code>true</code> if this transition is a cancel transition.
	 */
	public boolean isCancel();

	/**
	 * Returns <code>true</code> if this transition is a start transition.
	 * 
	 * @return <code>true</code> if this transition is a start transition.
	 */
	public boolean isStart();

	/**
	 * Returns the origin task of this transition.
	 * 
	 * @return the origin task of this transition.
	 */
	@Deprecated
	IHumanTask getFromTask();

	/**
	 * Returns the destination task of this transition.
	 * 
	 * @return the destination task of this transition.
	 */
	@Deprecated
	IHumanTask getToTask();

}

package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;

import java.io.Serializable;
import java.util.List;

/**
 * A node in a workflow.
 * 
 * 
 */
public interface IWorkflowNode extends Serializable, IShape, IUniquelyNamed {
	/**
	 * Returns the Workflow owning this element.
	 * 
	 * @return the declaring workflow
	 */
	IHumanWorkflow getWorkflow();

	/**
	 * Returns the node name.
	 * 
	 * @return the node name.
	 */
	String getName();

	/**
	 * Returns the outgoing transitions from this node.
	 * 
	 * @return the outgoing transitions from this node.
	 */
	List<IWorkflowTransition> getOutgoingTransitions();

	/**
	 * Returns the outgoing transition with the given name from this node
	 * 
	 * @param transitionName
	 *            the transition name.
	 * @return the outgoing transition from this node
	 */
	public IWorkflowTransition getOutgoingTransition(String transitionName);

	/**
	 * Returns the first transition to a node with the given name
	 * 
	 * @param nodeName
	 *            the destination node name.
	 * @return the transition to the node
	 * @throws NoSuchTransitionException
	 *             if no transition is found
	 */
	public IWorkflowTransition getTransitionTo(String nodeName) throws NoSuchTransitionException;

	/**
	 * Returns the first transition towards the node passed in parameter.
	 * 
	 * @param taskName
	 *            the destination node name.
	 * @return the first transition to this node.
	 */
	IWorkflowTransition getFirstTransitionTo(String taskName);

	/**
	 * Returns all transitions towards the node passed in parameter.
	 * 
	 * @param taskName
	 *            the destination node name.
	 * @return all the transitions towards this node.
	 */
	List<IWorkflowTransition> getTransitionsTo(String taskName);

	/**
	 * Returns all tasks to which this node is connected.
	 * 
	 * @return Returns the To tasks of this node.
	 */
	List<IHumanTask> getToTasks();

	/**
	 * Returns the incoming transitions to this node.
	 * 
	 * @return the incoming transitions to this node.
	 */
	List<IWorkflowTransition> getIncomingTransitions();

}

/*
 * Highlights a running activity on a workflow diagram by mapping activity tasks to the figures of
 * their workflow model elements. As a ComputedValue it derives the current human task from the
 * editor input. It also listens to its own changes, moving the current-task mark from the old
 * figure to the new one. As a list listener it reacts to task history diffs, marking or unmarking
 * task figures, the start event and the transitions taken, plus the closing path for completed
 * tasks that left by no transition.
 */
package com.drarara.ui.platform.data.activity.graph;

import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.ui.platform.commons.draw2d.EventFigure;
import com.drarara.ui.platform.commons.draw2d.TaskFigure;
import com.drarara.ui.platform.commons.draw2d.WorkflowColors;
import com.drarara.ui.platform.data.activity.ActivityTaskEditorInput;

import java.util.Map;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Color;

public class HumanWorkflowSelectionListener extends ComputedValue implements IValueChangeListener, IListChangeListener {

	private ActivityTaskEditorInput mInput;
	/**
	 * Maps workflow model objects (tasks, nodes, transitions) to their edit parts; every figure
	 * update looks its part up here.
	 */
	private Map<?, ?> mEditPartRegistry;
	private IHumanWorkflow mHumanWorkflow;
	private WorkflowColors mColors;

	public HumanWorkflowSelectionListener(ActivityTaskEditorInput pInput, Map<?, ?> pEditPartRegistry,
			IHumanWorkflow pHumanWorkflow) {

		mInput = pInput;
		mEditPartRegistry = pEditPartRegistry;
		mHumanWorkflow = pHumanWorkflow;
		mColors = new WorkflowColors();
		// Listening to itself makes each recalculated current task drive handleValueChange.
		addValueChangeListener(this);
	}

	/**
	 * @return the colors
	 */
	public WorkflowColors getColors() {
		return mColors;
	}

	/**
	 * Select current task
	 */
	public void selectCurrent() {
		// Get current task
		AbstractGraphicalEditPart part;
		// getValue yields the computed current human task; when the registry has no part for it,
		// nothing is marked.
		part = (AbstractGraphicalEditPart) mEditPartRegistry.get(getValue());
		if (part != null) {
			TaskFigure figure = (TaskFigure) part.getFigure();
			figure.setCurrentTask(true);
		}
	}

	/**
	 * Compute the current task.
	 */
	@Override
	protected Object calculate() {
		// Both a missing current task and a human task lookup that throws NoSuchTaskException
		// yield null.
		IActivityTask currentTask = mInput.getCurrentTask();
		if (currentTask != null) {
			return getHumanTask(currentTask);
		}
		return null;
	}

	private IHumanTask getHumanTask(IActivityTask pObject) {
		try {
			return pObject.getHumanTask();
		} catch (NoSuchTaskException e) {
			return null;
		}
	}

	/**
	 * Called when current task changes. Unset active from old task and set it on
	 * new task.
	 */
	@Override
	public void handleValueChange(ValueChangeEvent pEvent) {
		// The old task is unmarked before the new one is marked, so the current mark moves instead
		// of piling up.
		IHumanTask oldTask = (IHumanTask) pEvent.diff.getOldValue();
		if (oldTask != null) {
			AbstractGraphicalEditPart part = (AbstractGraphicalEditPart) mEditPartRegistry.get(oldTask);
			TaskFigure figure = (TaskFigure) part.getFigure();
			figure.setCurrentTask(false);
		}

		IHumanTask newTask = (IHumanTask) pEvent.diff.getNewValue();
		if (newTask != null) {
			AbstractGraphicalEditPart part = (AbstractGraphicalEditPart) mEditPartRegistry.get(newTask);
			TaskFigure figure = (TaskFigure) part.getFigure();
			figure.setCurrentTask(true);
		}
	}

	/**
	 * Called when history changes. Update links.
	 */
	@Override
	public void handleListChange(ListChangeEvent pEvent) {
		// Additions highlight and removals reset to defaults, so removing an entry undoes what
		// adding it drew.
		for (ListDiffEntry entry : pEvent.diff.getDifferences()) {
			if (entry.getElement() instanceof IActivityTask) {
				IActivityTask task = (IActivityTask) entry.getElement();
				IHumanTask hTask = getHumanTask(task);
				if (hTask != null) {
					// Update task selection
					AbstractGraphicalEditPart part = (AbstractGraphicalEditPart) mEditPartRegistry.get(hTask);
					TaskFigure figure = (TaskFigure) part.getFigure();
					figure.setSelectedTask(entry.isAddition());

					// Manage start event
					part = (AbstractGraphicalEditPart) mEditPartRegistry.get(mHumanWorkflow.getStartNode());
					EventFigure eventFigure = (EventFigure) part.getFigure();
					// Sequence 0 is the first task in the history, so only that task's entry
					// selects or deselects the start event.
					if (task.getTaskSequence() == 0) {
						eventFigure.setSelected(entry.isAddition());
					}
					// For a start task, the start node's transition to it takes the start event
					// figure's current foreground color.
					if (hTask.isStartTask()) {
						IWorkflowTransition startTransition = mHumanWorkflow.getStartNode()
								.getTransitionTo(hTask.getName());
						AbstractConnectionEditPart conPart = (AbstractConnectionEditPart) mEditPartRegistry
								.get(startTransition);
						IFigure conFigure = conPart.getFigure();
						conFigure.setForegroundColor(eventFigure.getForegroundColor());
					}

					// Manage history link
					if (task.getTaskSequence() > 0) {
						// Get previous task
						IHumanTask previousTask = getHumanTask(
								task.getActivity().getTaskHistory().get(task.getTaskSequence() - 1));
						// The previous task is the history entry at sequence minus one. For
						// example, the task with sequence 3 reads entry 2 and colors the
						// transition from that task to this one, or resets it to black on removal.
						if (previousTask != null) {
							IWorkflowTransition trans = previousTask.getTransitionTo(hTask.getName());
							if (trans != null) {
								AbstractConnectionEditPart conPart = (AbstractConnectionEditPart) mEditPartRegistry
										.get(trans);
								IFigure conFigure = conPart.getFigure();
								if (entry.isAddition()) {
									conFigure.setForegroundColor(mColors.getSelectedLineColor());
								} else {
									conFigure.setForegroundColor(ColorConstants.black);
								}
							}
						}
					}

					// A completed task colors the transition it left by. A
					// NoSuchTransitionException leaves transition null and falls through to the
					// end-path branch.
					if (task.isTaskComplete()) {
						// TODO manage last tasks
						// Highlights transition
						IWorkflowTransition transition = null;
						try {
							transition = task.getTransition();
						} catch (NoSuchTransitionException e) {
						}
						if (transition != null) {
							AbstractConnectionEditPart conPart = (AbstractConnectionEditPart) mEditPartRegistry
									.get(transition);
							IFigure conFigure = conPart.getFigure();
							if (entry.isAddition()) {
								conFigure.setForegroundColor(mColors.getSelectedLineColor());
							} else {
								conFigure.setForegroundColor(ColorConstants.black);
							}
						} else {
							// Current task have no outgoing transitions so we look
							// for if last task is cancelled or completed
							ActivityStatus status = task.getActivityStatus();
							Color color;
							if (entry.isAddition()) {
								color = mColors.getSelectedLineColor();
							} else {
								color = ColorConstants.black;
							}

							// A canceled activity draws task, cancel node, end node; a finished
							// one draws task, submit node, end node; any other status draws no
							// path.
							if (status == ActivityStatus.CANCELED) {
								selectPath(color, entry.isAddition(), hTask, mHumanWorkflow.getCancelNode(),
										mHumanWorkflow.getEndNode());
							} else if (status == ActivityStatus.FINISHED) {
								selectPath(color, entry.isAddition(), hTask, mHumanWorkflow.getSubmitNode(),
										mHumanWorkflow.getEndNode());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Walks consecutive node pairs, coloring the transition between each pair and selecting or
	 * deselecting the target's figure. For example, (task, cancel, end) colors task→cancel and
	 * cancel→end and marks the cancel and end figures, never the first node.
	 */
	private void selectPath(Color pColor, boolean isAddition, IWorkflowNode... nodes) {
		IWorkflowNode fromNode = nodes[0];
		for (int i = 1; i < nodes.length; ++i) {
			IWorkflowNode toNode = nodes[i];
			IWorkflowTransition transition = fromNode.getTransitionTo(toNode.getName());
			AbstractConnectionEditPart conPart = (AbstractConnectionEditPart) mEditPartRegistry.get(transition);
			IFigure linkFigure = conPart.getFigure();
			linkFigure.setForegroundColor(pColor);

			AbstractGraphicalEditPart toNodePart = (AbstractGraphicalEditPart) mEditPartRegistry.get(toNode);
			IFigure toNodeFigure = toNodePart.getFigure();
			// Event nodes use setSelected; any other figure is treated as a task figure.
			if (toNodeFigure instanceof EventFigure) {
				((EventFigure) toNodeFigure).setSelected(isAddition);
			} else {
				((TaskFigure) toNodeFigure).setSelectedTask(isAddition);
			}
			fromNode = toNode;
		}
	}
}

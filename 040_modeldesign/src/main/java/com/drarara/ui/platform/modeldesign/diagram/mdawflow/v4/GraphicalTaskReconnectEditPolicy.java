package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

import com.drarara.platform.md.domain.model.WorkflowTaskShape;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransitionLink;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * EditPolicy of the tasks: creates a transition from a task to another, and moves the target of a
 * transition onto another task. The built-in start task leads only to authoring tasks, an
 * authoring task leads to another one or to the built-in submit or cancel task, and a transition
 * cannot be moved onto the built-in start task nor its source moved.
 *
 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy
 */
public class GraphicalTaskReconnectEditPolicy extends GraphicalNodeEditPolicy {

	private final WorkflowDiagramEditor mEditor;

	public GraphicalTaskReconnectEditPolicy(WorkflowDiagramEditor pEditor) {
		mEditor = pEditor;
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest pRequest) {
		final WorkflowTaskShape shape = (WorkflowTaskShape) pRequest.getTarget().getModel();
		// No transition may end on the built-in start task; returning null refuses the move.
		if (WorkflowTaskType.BUILTIN_START.equals(shape.getWorkflowTask().getTaskType())) {
			return null;
		}
		final ReconnectTargetTransitionCommand command = new ReconnectTargetTransitionCommand(mEditor);
		command.setTargetShape(shape);
		command.setTransitionLink((WorkflowTransitionLink) pRequest.getConnectionEditPart().getModel());
		return command;
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest pRequest) {
		// The source of a transition never moves.
		return null;
	}

	@Override
	protected Command getConnectionCreateCommand(CreateConnectionRequest pRequest) {
		// Created when the drag starts, knowing only the source.
		final AddTransitionCommand command = new AddTransitionCommand(mEditor, (WorkflowTaskShape) getHost().getModel());
		// Kept in the request, to be completed with the target.
		pRequest.setStartCommand(command);
		return command;
	}

	@Override
	protected Command getConnectionCompleteCommand(CreateConnectionRequest pRequest) {
		final AddTransitionCommand command = (AddTransitionCommand) pRequest.getStartCommand();
		// The same command gets each task hovered over as its target; the last one is kept.
		command.mTarget = (WorkflowTaskShape) pRequest.getTargetEditPart().getModel();
		return command;
	}

	/**
	 * Creates the transition between the tasks of two shapes.
	 */
	static class AddTransitionCommand extends Command {

		private final WorkflowDiagramEditor mEditor;
		private final WorkflowTaskShape mSource;
		private WorkflowTaskShape mTarget;

		AddTransitionCommand(WorkflowDiagramEditor pEditor, WorkflowTaskShape pSource) {
			mEditor = pEditor;
			mSource = pSource;
		}

		@Override
		public void execute() {
			mSource.getWorkflowTask().getWorkflow().addTransition(mSource.getWorkflowTask(), mTarget.getWorkflowTask());
		}

		@Override
		public boolean canExecute() {
			// A read-only work unit is reported with a dialog and the command is refused.
			if (mEditor.isWorkUnitReadOnly()) {
				MessageDialog.openError(mEditor.getSite().getShell(), mEditor.getTitle(),
						Messages.getString("AddEntityCommand_ErrorDialog", RWT.getLocale())); //$NON-NLS-1$
				return false;
			}
			// No target yet while the connection is still being dragged.
			if (mTarget == null) {
				return false;
			}
			final WorkflowTaskType from = mSource.getWorkflowTask().getTaskType();
			final WorkflowTaskType to = mTarget.getWorkflowTask().getTaskType();
			// Start leads only to an authoring task; start to submit, for example, is refused.
			if (from == WorkflowTaskType.BUILTIN_START) {
				return to == WorkflowTaskType.AUTHORING_TASK;
			}
			// Any other built-in task has no outgoing transition.
			if (from.isBuiltin()) {
				return false;
			}
			// An authoring task leads only to another authoring task, to submit or to cancel.
			return to == WorkflowTaskType.AUTHORING_TASK || to == WorkflowTaskType.BUILTIN_SUBMIT || to == WorkflowTaskType.BUILTIN_CANCEL;
		}
	}
}

/*
 * Builds the transition command in two steps for connections drawn between task shapes. When a
 * drag starts on the host shape, a new AddTransitionCommand gets the host's model as its source
 * and is stored as the request's start command. When the drag ends, that stored command is fetched
 * back and given the target shape. Reconnect requests return null, so this policy offers no
 * endpoint reconnection; a subclass adds it.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.AbstractShape;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

public class GraphicalTaskEditPolicy extends GraphicalNodeEditPolicy {

	protected WorkflowDiagramEditor mEditor;

	public GraphicalTaskEditPolicy(WorkflowDiagramEditor pEditor) {
		super();
		mEditor = pEditor;

	}

	@Override
	protected Command getConnectionCompleteCommand(
			CreateConnectionRequest pRequest) {
		final AbstractShape target = (AbstractShape) pRequest.getTargetEditPart().getModel();
		// The cast relies on the start command being the AddTransitionCommand stored when the
		// connection began.
		AddTransitionCommand command = (AddTransitionCommand) pRequest
				.getStartCommand();
		command.setTargetShape(target);
		return command;
	}

	@Override
	protected Command getConnectionCreateCommand(CreateConnectionRequest pRequest) {
		final AbstractShape source =(AbstractShape)  getHost().getModel();
		AddTransitionCommand command = new AddTransitionCommand(
				mEditor);
		// Stored on the request so getConnectionCompleteCommand can retrieve this same instance
		// and complete it.
		pRequest.setStartCommand(command);
		command.setSourceShape(source);
		return command;
	}

	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest pRequest) {
		// A null command means the request is not supported.
		return null;
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest pRequest) {
		return null;
	}
}

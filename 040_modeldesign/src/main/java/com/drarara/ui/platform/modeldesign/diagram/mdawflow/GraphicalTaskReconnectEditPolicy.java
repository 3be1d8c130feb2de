/*
 * Extends the connection policy so the ends of an existing transition can be dragged to another
 * task shape. A new target is refused when it is the START or END built-in node. A new source is
 * refused when it is any built-in node. Accepted requests yield a reconnect command holding the
 * new shape and the dragged link's TaskTransitionLink.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.BuiltInNode;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.platform.md.domain.model.TaskTransitionLink;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * EditPolicy to reconnect links
 * 
 * @see org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy
 */
public class GraphicalTaskReconnectEditPolicy extends GraphicalTaskEditPolicy {
	public GraphicalTaskReconnectEditPolicy(WorkflowDiagramEditor pEditor) {
		super(pEditor);
	}

	protected Command getReconnectTargetCommand(ReconnectRequest pRequest) {
		// The command is built before the checks and simply dropped when null is returned.
		ReconnectTargetTransitionCommand command = new ReconnectTargetTransitionCommand(mEditor);
		// The request's target edit part is the shape the link end was dropped on.
		TaskShape shape = (TaskShape) pRequest.getTarget()
				.getModel();
		if(shape.getAbstractNode() instanceof BuiltInNode){
			BuiltInNode bn = (BuiltInNode) shape.getAbstractNode();
			// Other built-in types, such as cancel or submit, may still become a link's target.
			switch (bn.getType()) {
			case END:
				return null;
			case START:
				return null;
			default:
				break;
			}
		}
		
		command.setTargetShape(shape);
		command.setTransitionLink((TaskTransitionLink) pRequest
				.getConnectionEditPart().getModel());
		return command;
	}

	protected Command getReconnectSourceCommand(ReconnectRequest pRequest) {
		ReconnectSourceTransitionCommand command = new ReconnectSourceTransitionCommand(mEditor);
		TaskShape shape = (TaskShape) pRequest.getTarget()
				.getModel();
		if(shape.getAbstractNode() instanceof BuiltInNode){
			// No built-in node of any type may become a link's source through reconnection.
			return null;
		}
		command.setSourceShape(shape);
		// The link comes from the model of the connection being dragged.
		command.setTransitionLink((TaskTransitionLink) pRequest.getConnectionEditPart().getModel());
		return command;
	}

}

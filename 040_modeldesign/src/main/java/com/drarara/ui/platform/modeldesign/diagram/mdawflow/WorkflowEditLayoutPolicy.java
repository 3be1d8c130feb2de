/*
 * Layout policy for the workflow root figure. It turns palette drops on the diagram into
 * AddTaskCommand at a clamped position, and turns moves or resizes of child shapes into
 * ChangeLayoutCommand carrying the new bounds. Children get resize handles.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow;

import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.ui.platform.modeldesign.diagram.command.ChangeLayoutCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ResizableEditPolicy;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class WorkflowEditLayoutPolicy extends XYLayoutEditPolicy {

	/**
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	@Override
	protected Command getCreateCommand(CreateRequest pRequest) {
		// Only child-creation requests on the workflow root are handled. Returning null otherwise
		// tells GEF the drop is not allowed there.
		if (pRequest.getType() == RequestConstants.REQ_CREATE_CHILD
				&& getHost() instanceof WorkflowEditPart) {
			WorkflowEditPart part = (WorkflowEditPart) getHost();
			AddTaskCommand cmd = new AddTaskCommand(
					(WorkflowDiagramEditor) part.getEditor(), part
							.getCastedModel().getHumanWorkflow());
			Rectangle constraint = (Rectangle) getConstraintFor(pRequest);
			// Negative coordinates are clamped to zero, so a drop at (-12, 30) yields (0, 30). A
			// width and height of -1 leave the size to the figure's preferred size in draw2d's XY
			// layout.
			constraint.x = constraint.x < 0 ? 0 : constraint.x;
			constraint.y = constraint.y < 0 ? 0 : constraint.y;
			constraint.width = -1;
			constraint.height = -1;
			cmd.setLayout(constraint);
			return cmd;
		}
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.LayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.requests.ChangeBoundsRequest,
	 *      org.eclipse.gef.EditPart, java.lang.Object)
	 */
	@Override
	protected Command createChangeConstraintCommand(ChangeBoundsRequest pRequest,
			EditPart pChild, Object pConstraint) {
		// Reached for moves and resizes alike. The child's model must be an AbstractShape, and the
		// new rectangle is handed over unchanged.
		ChangeLayoutCommand command = new ChangeLayoutCommand();
		command.setModel((AbstractShape) pChild.getModel());
		command.setLayout((Rectangle) pConstraint);
		return command;
	}

	@Override
	protected EditPolicy createChildEditPolicy(EditPart child) {
		// Gives every child shape move and resize handles, which produce the change-bounds
		// requests handled above.
		return new ResizableEditPolicy();
	}

}

/*
 * An XY layout edit policy that turns palette create requests on a ModelEditPart host into an
 * AddEntityCommand. It turns move and resize requests on child shapes into a ChangeLayoutCommand
 * carrying the new bounds.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.ui.platform.modeldesign.diagram.command.ChangeLayoutCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * The <code>EditPolicy</code> used by the <code>ModelEditPart</code>
 * to handle "create" requests from palette or to handle layout.
 */
public class EditLayoutPolicy extends XYLayoutEditPolicy {

	/**
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#getCreateCommand(org.eclipse.gef.requests.CreateRequest)
	 */
	protected Command getCreateCommand(CreateRequest pRequest) {
		// Any other request type or host gives null, so nothing is created.
		if (pRequest.getType() == RequestConstants.REQ_CREATE_CHILD && getHost() instanceof ModelEditPart) {
			ModelEditPart part = (ModelEditPart) getHost();
			AddEntityCommand cmd = new AddEntityCommand((ModelDiagramEditor) part.getEditor(),
					part.getCastedModel(), (Class<?>) pRequest.getNewObjectType());
			Rectangle constrainte = (Rectangle) getConstraintFor(pRequest);
			// Negative drop coordinates are clamped to zero: a drop at (-15, 40) becomes (0, 40).
			constrainte.x=constrainte.x<0?0:constrainte.x;
			constrainte.y=constrainte.y<0?0:constrainte.y;
			constrainte.width=-1; // Default size
			constrainte.height=-1;
			cmd.setLayout(constrainte);
			return cmd;
		}
		return null;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.XYLayoutEditPolicy#createChangeConstraintCommand(org.eclipse.gef.requests.ChangeBoundsRequest,
	 *      org.eclipse.gef.EditPart, java.lang.Object)
	 */
	protected Command createChangeConstraintCommand(ChangeBoundsRequest pRequest, EditPart pChild,
			Object pConstraint) {
		// Receives the child's shape model and the constraint rectangle that the XY layout
		// computed for the move or resize.
		ChangeLayoutCommand command = new ChangeLayoutCommand();
		command.setModel((AbstractShape) pChild.getModel());
		command.setLayout((Rectangle) pConstraint);
		return command;
	}
}

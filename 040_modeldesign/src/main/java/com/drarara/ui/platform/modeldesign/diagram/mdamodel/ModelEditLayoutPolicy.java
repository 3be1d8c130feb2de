/*
 * Lays out the diagram canvas. Creation requests for Entity or EntityShape become an
 * AddSubjectCommand at a clamped position. A move or resize of any child becomes a
 * ChangeLayoutCommand on that child's shape.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.AbstractShape;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.ui.platform.modeldesign.diagram.command.ChangeLayoutCommand;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

public class ModelEditLayoutPolicy extends XYLayoutEditPolicy{

	@Override
	protected Command getCreateCommand(CreateRequest pRequest) {
		// Other object types, and hosts that are not a ModelEditPart, fall through to null, which
		// GEF treats as no command, so the drop is refused.
		if (pRequest.getType() == REQ_CREATE_CHILD && getHost() instanceof ModelEditPart) {
			final Class<?> clazz = (Class<?>)pRequest.getNewObjectType();
			if (clazz.equals(Entity.class) || clazz.equals(EntityShape.class)) {
				final ModelEditPart part = (ModelEditPart)getHost();
				final AddSubjectCommand cmd = new AddSubjectCommand((ModelDiagramEditor)part.getEditor(), part.getCastedModel(),clazz);
				Rectangle constraint = (Rectangle) getConstraintFor(pRequest);
				// Negative coordinates are clamped to zero, so a drop at (-15, 40) becomes (0,
				// 40). A width and height of -1 let the draw2d XY layout use the figure's
				// preferred size.
				constraint.x = (constraint.x < 0) ? 0 : constraint.x; 
				constraint.y = (constraint.y < 0) ? 0 : constraint.y;
				constraint.width = -1;
				constraint.height = -1;
				cmd.setLayout(constraint);
				return cmd;
			}
		}
		return null;
	}
	
	@Override
	protected Command createChangeConstraintCommand(ChangeBoundsRequest pRequest, EditPart pChild, Object pConstraint) {
		ChangeLayoutCommand command = new ChangeLayoutCommand();
		// Assumes every child model handled by this policy is an AbstractShape; any other model
		// fails this cast.
		command.setModel((AbstractShape)pChild.getModel());
		command.setLayout((Rectangle) pConstraint);
		return command;
	}

}

/*
 * Layout policy of the diagram root: it turns palette drops into task-adding commands, turns moves
 * and resizes of child shapes into layout-change commands, and gives every child a resizable
 * policy.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4;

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

public class WorkflowEditLayoutPolicy extends XYLayoutEditPolicy{

    @Override
    protected Command getCreateCommand(CreateRequest pRequest) {
        // Only child creation on the root part yields a command; other requests or hosts get null,
        // which GEF treats as not allowed.
        if ((pRequest.getType() == RequestConstants.REQ_CREATE_CHILD) && (getHost() instanceof WorkflowEditPart)) {
            WorkflowEditPart part = (WorkflowEditPart) getHost();
            AddTaskCommand cmd = new AddTaskCommand((WorkflowDiagramEditor) part.getEditor(),
                    part.getCastedModel().getWorkflow());
            final Rectangle constraint = (Rectangle) getConstraintFor(pRequest);
            // Negative positions are clamped to zero and the size is set to -1 by -1, which
            // XYLayout reads as preferred size. Example: a drop at (-15, 40) becomes (0, 40, -1,
            // -1).
            constraint.x = constraint.x<0?0:constraint.x;
            constraint.y = constraint.y<0?0:constraint.y;
            constraint.width = -1;
            constraint.height = -1;
            cmd.setLayout(constraint);
            return cmd;
        }
        return null;
    }

    @Override
    protected Command createChangeConstraintCommand(ChangeBoundsRequest pRequest, EditPart pChild, Object pConstraint) {
        final ChangeLayoutCommand command = new ChangeLayoutCommand();
        // The cast requires every child of this layout to hold an AbstractShape model.
        command.setModel((AbstractShape) pChild.getModel());
        command.setLayout((Rectangle) pConstraint);
        return command;
    }
    @Override
    protected EditPolicy createChildEditPolicy(EditPart child) {
        return new ResizableEditPolicy();
    }

}

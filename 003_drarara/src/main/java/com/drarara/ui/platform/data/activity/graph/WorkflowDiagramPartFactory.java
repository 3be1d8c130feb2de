/*
 * Maps each diagram model object to its GEF edit part and sets the object as that part's model.
 * The workflow gets a diagram part, shapes get ShapeEditPart, and links get a link part. The
 * colors, label provider and workflow given at construction are passed on to the parts.
 */
package com.drarara.ui.platform.data.activity.graph;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.ILink;
import com.drarara.mdm.runtime.model.logical.IShape;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.platform.commons.draw2d.WorkflowColors;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class WorkflowDiagramPartFactory implements EditPartFactory {

    private WorkflowColors mColors;
    private IModelLabelProvider mLabelProvider;
    private IHumanWorkflow mWorkflow;

    public WorkflowDiagramPartFactory(final WorkflowColors pColors, final IModelLabelProvider pLabelProvider, final IHumanWorkflow pWorkflow) {
        mColors = pColors;
        mLabelProvider = pLabelProvider;
        mWorkflow = pWorkflow;

    }

    @Override
    public EditPart createEditPart(EditPart pContext, Object pModel) {

        final AbstractGraphicalEditPart part;
        // The checks run in order, so an object that is both a workflow and a shape would get a
        // diagram part.
        if (pModel instanceof IHumanWorkflow) {
            part = new DiagramEditPart();
        } else if (pModel instanceof IShape) {
            part = new ShapeEditPart(mColors, mLabelProvider);
        } else if (pModel instanceof ILink) {
            // Link parts also get the whole workflow, unlike shape parts.
            part = new LinkEditPart(mLabelProvider, mWorkflow);
        } else {
            // Any other model type stops creation with an error that names its class.
            throw new IllegalStateException("Unsupported object :" + pModel.getClass().getName());
        }
        // The model is set before the part is returned, so getModel works when GEF later builds
        // the figure and its connections.
        part.setModel(pModel);

        return part;
    }
}

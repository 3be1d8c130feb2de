/*
 * Maps each object of a human workflow model to the GEF edit part that draws it: the workflow
 * itself to DiagramEditPart, shapes to ShapeEditPart and links to LinkEditPart. The shared
 * constants, label provider and workflow go to the parts that need them, and the model object is
 * attached to each new part before it is returned.
 */
package com.drarara.mdm.dataui.activity.diagram;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.ILink;
import com.drarara.mdm.runtime.model.logical.IShape;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class WorkflowDiagramPartFactory implements EditPartFactory {

	private ActivityDiagramConstants activityDiagramConstants;
	private IModelLabelProvider mLabelProvider;
	private IHumanWorkflow mWorkflow;

	public WorkflowDiagramPartFactory(final ActivityDiagramConstants pColors, final IModelLabelProvider pLabelProvider,
			final IHumanWorkflow pWorkflow) {
		this.activityDiagramConstants = pColors;
		this.mLabelProvider = pLabelProvider;
		this.mWorkflow = pWorkflow;
	}

	@Override
	public EditPart createEditPart(final EditPart pContext, final Object pModel) {
		AbstractGraphicalEditPart part = null;

		// IHumanWorkflow is tested first, so an object that is also a shape or a link gets the
		// diagram part.
		if (pModel instanceof IHumanWorkflow) {
			part = new DiagramEditPart();
		} else if (pModel instanceof IShape) {
			part = new ShapeEditPart(activityDiagramConstants, mLabelProvider);
		} else if (pModel instanceof ILink) {
			part = new LinkEditPart(activityDiagramConstants, mLabelProvider, mWorkflow);
		} else {
			// A null model matches no branch and fails here with a NullPointerException from
			// getClass().
			throw new IllegalStateException("Unsupported object :" + pModel.getClass().getName()); //$NON-NLS-1$
		}

		part.setModel(pModel);

		return part;
	}

}

/*
 * Root GEF edit part for a human workflow diagram. It draws a non-opaque main figure, routes the
 * diagram's connections around figures, and uses the workflow's nodes as its child models.
 */
package com.drarara.ui.platform.data.activity.graph;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.ui.platform.commons.draw2d.MainFigure;

import java.util.List;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ShortestPathConnectionRouter;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class DiagramEditPart extends AbstractGraphicalEditPart {

	@Override
	protected IFigure createFigure() {
		MainFigure figure = new MainFigure();
		figure.setOpaque(false);

		// getLayer needs this part to be attached to a viewer, and the router takes the new figure
		// as the container whose children connections avoid.
		ConnectionLayer connLayer = (ConnectionLayer) getLayer(LayerConstants.CONNECTION_LAYER);
		connLayer.setConnectionRouter(new ShortestPathConnectionRouter(figure));
		return figure;
	}

	@Override
	protected void createEditPolicies() {
	}

	/**
	 * Throws ClassCastException if the model is not an IHumanWorkflow.
	 */
	public IHumanWorkflow getCastedModel() {
		return (IHumanWorkflow) super.getModel();
	}

	@Override
	protected List getModelChildren() {
		IHumanWorkflow humanWorkflow = getCastedModel();
		return humanWorkflow.getNodes();
	}
}

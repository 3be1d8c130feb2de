/*
 * Root edit part of the diagram. Its model is the human workflow, whose nodes become its child
 * edit parts, and its figure is a transparent MainFigure.
 */
package com.drarara.mdm.dataui.activity.diagram;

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

		ConnectionLayer connLayer = (ConnectionLayer) this.getLayer(LayerConstants.CONNECTION_LAYER);
		// The router is given the main figure, so connections are routed around that figure's
		// children, the node figures.
		connLayer.setConnectionRouter(new ShortestPathConnectionRouter(figure));

		return figure;
	}

	@Override
	protected void createEditPolicies() {
	}

	public IHumanWorkflow getCastedModel() {
		return (IHumanWorkflow) getModel();
	}

	@Override
	protected List getModelChildren() {
		IHumanWorkflow humanWorkflow = getCastedModel();
		// Only nodes are children here; links are not added to this list.
		return humanWorkflow.getNodes();
	}
}

/*
 * Draws one workflow link as a polyline connection with a triangle arrowhead and the link's own
 * line width. createFigure adds a label near the middle of the line when transition labels apply.
 * refreshVisuals rebuilds the routing constraint from the link's bend points and fills the label
 * text from the label provider.
 */
package com.drarara.ui.platform.data.activity.graph;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.ILink;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.impl.BuiltInTransitionImpl;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.rap.rwt.RWT;

public class LinkEditPart extends AbstractConnectionEditPart {

	private Label mLabelRefName;
	private IModelLabelProvider mLabelProvider;
	private IHumanWorkflow mWorkflow;

	public LinkEditPart(IModelLabelProvider pLabelProvider, IHumanWorkflow pWorkflow) {
		mLabelProvider = pLabelProvider;
		mWorkflow = pWorkflow;
	}

	@Override
	protected IFigure createFigure() {

		PolylineConnection connection = (PolylineConnection) super.createFigure();

		if (isLabelDisplayed()) {
			mLabelRefName = new Label();
			mLabelRefName.setOpaque(true);
			// The label sits at the midpoint of the segment whose index is half the bend point
			// count. With 4 bend points that is segment 2; with 0 or 1 bend points it is segment
			// 0.
			int point = getCastedModel().getBendPoints().size() / 2;
			connection.add(mLabelRefName, new MidpointLocator(connection, point));
		}

		connection.setLineWidth(getCastedModel().getWidth());

		PolygonDecoration decoration = new PolygonDecoration();
		decoration.setTemplate(PolygonDecoration.TRIANGLE_TIP);
		connection.setTargetDecoration(decoration);

		return connection;
	}

	@Override
	protected void createEditPolicies() {
	}

	public ILink getCastedModel() {
		return (ILink) getModel();
	}

	private boolean isLabelDisplayed() {
		// Labels appear only when the workflow enables transition labels and the link is a
		// transition that is not a built-in one.
		if (mWorkflow.isShowTransitionLabel() && getCastedModel() instanceof IWorkflowTransition
				&& !(getCastedModel() instanceof BuiltInTransitionImpl)) {
			return true;
		}
		return false;
	}

	@Override
	protected void refreshVisuals() {
		Connection connection = getConnectionFigure();
		List<Bendpoint> figureConstraint = new ArrayList<Bendpoint>();
		ILink link = getCastedModel();
		// Absolute bend points read x and y from the first two values. Relative ones read four
		// values: the first pair offsets from the source and the second pair from the target,
		// blended with weight 0.5.
		if (link.isAbsoluteBendPoints()) {
			for (int[] bendpoint : link.getBendPoints()) {
				figureConstraint.add(new AbsoluteBendpoint(bendpoint[0], bendpoint[1]));
			}
		} else {
			for (int[] bendpoint : link.getBendPoints()) {
				RelativeBendpoint bp = new RelativeBendpoint(getConnectionFigure());
				bp.setRelativeDimensions(new Dimension(bendpoint[0], bendpoint[1]), new Dimension(bendpoint[2], bendpoint[3]));
				bp.setWeight(0.5f);
				figureConstraint.add(bp);
			}
		}

		if (isLabelDisplayed()) {
			// isLabelDisplayed is evaluated again here; mLabelRefName exists only if it returned
			// true when createFigure ran.
			mLabelRefName.setText(mLabelProvider.getLabel(link, RWT.getLocale()));
		}
		connection.setRoutingConstraint(figureConstraint);
	}

}

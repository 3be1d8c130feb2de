/*
 * Draws one workflow link as a polyline with an arrow tip, and can add a label at its middle
 * naming the transition. createFigure builds the connection once, and refreshVisuals reapplies
 * bend points, label text, color and width from the link model and two state flags. setVisualState
 * stores those flags and then refreshes. Color shows only history, while width ranks selected
 * above history above neither.
 */
package com.drarara.mdm.dataui.activity.diagram;

import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.ILink;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.impl.BuiltInTransitionImpl;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.RelativeBendpoint;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.rap.rwt.RWT;

public class LinkEditPart extends AbstractConnectionEditPart implements ActivityDiagramEditPart {

	/** The work flow label provider that is used to display link labels */
	private final IModelLabelProvider labelProvider;
	/**
	 * Consulted only for whether transition labels are shown at all.
	 */
	private final IHumanWorkflow workflow;

	/** The linkLabel to display the link name */
	private Label linkLabel;

	private final ActivityDiagramConstants colors;
	/**
	 * Set only through setVisualState and false until then, so a link starts black at the inactive
	 * width.
	 */
	private boolean selected;
	private boolean partOfHistory;

	public LinkEditPart(final ActivityDiagramConstants colors, IModelLabelProvider pLabelProvider, IHumanWorkflow pWorkflow) {
		this.labelProvider = pLabelProvider;
		this.workflow = pWorkflow;
		this.colors = colors;
	}

	@Override
	protected IFigure createFigure() {
		final PolylineConnection connection = new PolylineConnection();

		if (isLabelDisplayed()) {
			this.linkLabel = new Label();
			linkLabel.setOpaque(true);
			// The label sits at the midpoint of segment bendpoints/2. For example, 3 bend points
			// make segments 0 to 3 and pick segment 1, while no bend points pick segment 0, the
			// only one.
			int point = getCastedModel().getBendPoints().size() / 2;
			connection.add(linkLabel, new MidpointLocator(connection, point));
		}
		// This model width lasts only until refreshVisuals runs, which sets the width from the
		// state flags.
		connection.setLineWidth(getCastedModel().getWidth());

		// Set the target decoration
		final PolygonDecoration decoration = new PolygonDecoration();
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

		// linkLabel is created only when this holds, so both createFigure and refreshVisuals test
		// it before touching the label.
		return this.workflow.isShowTransitionLabel() && this.getCastedModel() instanceof IWorkflowTransition
				&& !(this.getCastedModel() instanceof BuiltInTransitionImpl);
	}

	protected void refreshVisuals() {

		final PolylineConnection connection = (PolylineConnection) getConnectionFigure();

		// ------------ Get bend points

		final List<Bendpoint> figureConstraint = new ArrayList<Bendpoint>();
		final ILink link = getCastedModel();
		// Absolute points read two ints as x and y. Relative points read four ints, offsets from
		// source and from target, and weigh them at 0.5 so both ends pull equally.
		if (link.isAbsoluteBendPoints()) {
			for (int[] bendpoint : link.getBendPoints()) {
				figureConstraint.add(new AbsoluteBendpoint(bendpoint[0], bendpoint[1]));
			}
		} else {
			for (int[] bendpoint : link.getBendPoints()) {
				final RelativeBendpoint bp = new RelativeBendpoint(getConnectionFigure());
				bp.setRelativeDimensions(new Dimension(bendpoint[0], bendpoint[1]), new Dimension(bendpoint[2], bendpoint[3]));
				bp.setWeight(.5f);
				figureConstraint.add(bp);
			}
		}

		if (isLabelDisplayed()) {
			// ------------ Get label

			this.linkLabel.setText(this.labelProvider.getLabel(link, RWT.getLocale()));
			// The label stays black whatever the link's state.
			linkLabel.setForegroundColor(ColorConstants.black);

		}
		connection.setRoutingConstraint(figureConstraint);

		// ------------ Set Colors

		if (this.partOfHistory) {
			// Only history changes the color; a selected link outside history stays black and is
			// only drawn thicker.
			connection.setForegroundColor(this.colors.getHistoryBackgroundColor());
		} else {
			connection.setForegroundColor(ColorConstants.black);
		}

		// ------------ Set Line Widths

		if (this.selected) {
			((Shape) this.figure).setLineWidth(this.colors.getSelectedLineWidth());
		} else if (this.partOfHistory) {
			((Shape) this.figure).setLineWidth(this.colors.getUnselectedAndActiveLineWidth());
		} else {
			((Shape) this.figure).setLineWidth(this.colors.getUnselectedAndInactiveLineWidth());
		}
	}

	@Override
	public void setVisualState(boolean selected, boolean partOfHistory) {
		this.selected = selected;
		this.partOfHistory = partOfHistory;

		// For example, a link that is both selected and in history gets the history color and
		// width 4.
		this.refreshVisuals();
	}

}

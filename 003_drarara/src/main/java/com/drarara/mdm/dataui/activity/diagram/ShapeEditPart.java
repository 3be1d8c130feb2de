/*
 * Renders one workflow shape of an activity diagram as a draw2d figure and keeps its look in step
 * with the model and with selection and history flags set from outside. createFigure picks an
 * event or task figure by model type. refreshVisuals places the figure from the shape's bounds and
 * restyles it. The connection methods hand the shape's incoming and outgoing transitions to GEF so
 * that link parts get created for them. setVisualState is how callers change the selected and
 * partOfHistory flags, which refreshVisuals then reads.
 */
package com.drarara.mdm.dataui.activity.diagram;

import com.drarara.mdm.runtime.model.logical.IBuiltInNode;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.ILink;
import com.drarara.mdm.runtime.model.logical.IShape;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.commons.util.ColorUtil;
import com.drarara.ui.platform.commons.draw2d.BPMNImages;
import com.drarara.ui.platform.commons.draw2d.EventFigure;
import com.drarara.ui.platform.commons.draw2d.TaskFigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.rap.rwt.RWT;

public class ShapeEditPart extends AbstractGraphicalEditPart implements ActivityDiagramEditPart {

	private final ActivityDiagramConstants colors;

	private final IModelLabelProvider labelProvider;

	/**
	 * Both flags start false and change only through setVisualState; refreshVisuals reads them to
	 * pick colors and line width.
	 */
	private boolean selected;
	private boolean partOfHistory;

	public ShapeEditPart(final ActivityDiagramConstants pColors, final IModelLabelProvider pLabelProvider) {
		super();
		this.colors = pColors;
		this.labelProvider = pLabelProvider;
	}

	@Override
	protected IFigure createFigure() {
		final IShape shape = getCastedModel();
		// The label is resolved for every shape, although start and end events draw an empty text
		// and ignore it.
		final String label = displayName(shape, RWT.getLocale());

		if (shape instanceof IBuiltInNode) {
			final IBuiltInNode btNode = (IBuiltInNode) shape;

			// A built-in type outside these four cases leaves the switch and reaches the exception
			// below.
			switch (btNode.getType()) {
				case START:
					return new EventFigure("", ColorConstants.black, true);
				case SUBMIT:
					return new TaskFigure(BPMNImages.SERVICE.getImage(), label, colors.getDefaultBackgroundColor());
				case CANCEL:
					return new TaskFigure(BPMNImages.SERVICE.getImage(), label, colors.getDefaultBackgroundColor());
				case END:
					return new EventFigure("", ColorConstants.black, false);
			}
		} else if (shape instanceof IHumanTask) {
			return new TaskFigure(BPMNImages.HUMAN.getImage(), label, colors.getDefaultBackgroundColor());
		}
		// Reached for shapes that are neither built-in nodes nor human tasks, and for built-in
		// types the switch does not match.
		throw new RuntimeException("Unexpected shape " + shape); //$NON-NLS-1$
	}

	/**
	 * Human tasks carry their own localized name; every other shape is labelled through the label
	 * provider.
	 */
	private String displayName(final IShape shape, final Locale pLocale) {
		if (shape instanceof IHumanTask) {
			return ((IHumanTask) shape).getDisplayName(pLocale);
		} else {
			return labelProvider.getLabel(shape, pLocale);
		}
	}

	@Override
	protected void refreshVisuals() {
		final IFigure figure = getFigure();
		final IShape model = getCastedModel();
		// The figure must already have a parent, because the shape's bounds are set as that
		// parent's layout constraint.
		figure.getParent().setConstraint(figure, getLayoutConstraint(model));

		if (figure instanceof TaskFigure) {
			final TaskFigure taskFigure = (TaskFigure) figure;
			taskFigure.setTaskLabel(displayName(model, RWT.getLocale()));
			// Only human tasks have an assigned role, so other task figures keep whatever role
			// label they already have.
			if (model instanceof IHumanTask) {
				taskFigure.setRoleLabel(((IHumanTask) model).getAssignedToRoleName());
			}
		}


		// Color / font management
		if (partOfHistory) {
			figure.setForegroundColor(colors.getHistoryBackgroundColor());
		} else {
			figure.setForegroundColor(ColorConstants.black);
		}

		if (partOfHistory) {
			figure.setBackgroundColor(ColorUtil.getColor(229, 243, 251));
		} else {
			figure.setBackgroundColor(colors.getDefaultBackgroundColor());
		}

		// Selection takes precedence: a selected shape gets the selected width even when it is
		// also part of the history.
		if (selected) {
			((Shape) figure).setLineWidth(colors.getSelectedLineWidth());
		} else if (partOfHistory) {
			((Shape) figure).setLineWidth(colors.getUnselectedAndActiveLineWidth());
		} else {
			((Shape) figure).setLineWidth(colors.getUnselectedAndInactiveLineWidth());
		}

	}

	@Override
	protected void createEditPolicies() {

	}

	public IShape getCastedModel() {
		return (IShape) getModel();
	}

	/**
	 * Maps the model's x, y, width and height one to one; a shape at (10, 20) sized 100 by 40
	 * gives Rectangle(10, 20, 100, 40).
	 */
	public static Rectangle getLayoutConstraint(final IShape pShape) {
		return new Rectangle(pShape.getX(), pShape.getY(), pShape.getWidth(), pShape.getHeight());
	}

	/**
	 * Copies the outgoing transitions into a new list on each call. Shapes that are not workflow
	 * nodes report no source connections.
	 */
	@Override
	protected List getModelSourceConnections() {
		final IShape shape = getCastedModel();
		if (shape instanceof IWorkflowNode) {
			final List<ILink> list = new ArrayList<ILink>();
			final IWorkflowNode task = (IWorkflowNode) shape;
			list.addAll(task.getOutgoingTransitions());
			return list;
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * Mirrors getModelSourceConnections for incoming transitions; non-workflow shapes report no
	 * target connections.
	 */
	@Override
	protected List getModelTargetConnections() {
		final IShape shape = getCastedModel();
		if (shape instanceof IWorkflowNode) {
			final List<ILink> list = new ArrayList<ILink>();
			final IWorkflowNode task = (IWorkflowNode) shape;
			list.addAll(task.getIncomingTransitions());
			return list;
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	/**
	 * Both flags are stored before the redraw so that refreshVisuals sees the new state.
	 */
	@Override
	public void setVisualState(final boolean selected, final boolean partOfHistory) {
		this.selected = selected;
		this.partOfHistory = partOfHistory;
		refreshVisuals();
	}
}

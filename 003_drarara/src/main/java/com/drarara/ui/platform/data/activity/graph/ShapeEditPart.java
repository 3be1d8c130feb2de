/*
 * Builds and refreshes the draw2d figure for one workflow shape in a GEF diagram. createFigure
 * picks an event figure or a task figure from the shape's built-in type or human-task kind.
 * refreshVisuals places the figure with the model's bounds as its layout constraint and updates
 * its task and role labels. The two connection methods expose the node's outgoing and incoming
 * transitions so GEF can make link parts for them. Labels are resolved in the current RWT locale,
 * and the colors and label provider given at construction feed every figure this part builds.
 */
package com.drarara.ui.platform.data.activity.graph;

import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;
import com.drarara.mdm.runtime.model.logical.IBuiltInNode;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.ILink;
import com.drarara.mdm.runtime.model.logical.IShape;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.platform.commons.draw2d.BPMNImages;
import com.drarara.ui.platform.commons.draw2d.EventFigure;
import com.drarara.ui.platform.commons.draw2d.TaskFigure;
import com.drarara.ui.platform.commons.draw2d.WorkflowColors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.rap.rwt.RWT;

/**
 * This model is just a link between the models and draw2D
 *
 */
public class ShapeEditPart extends AbstractGraphicalEditPart {

	/**
	 * Supplies the selected line color for event figures and the default, default-selected and
	 * current-selected backgrounds for task figures.
	 */
	private WorkflowColors	mColors;
	private IModelLabelProvider mLabelProvider;

	/**
	 * Constructor for ShapeEditPart.
	 */
	public ShapeEditPart(WorkflowColors pColors,IModelLabelProvider pLabelProvider) {
		mColors = pColors;
		mLabelProvider = pLabelProvider;

	}

	/**
	 * Method createFigure.
	 *
	 * @return IFigure
	 */
	protected IFigure createFigure() {
		final IShape shape = getCastedModel();
		// The label is computed before the type is known, so START and END compute one too but
		// pass an empty string to their figures instead.
		final String label = displayName(shape,RWT.getLocale());
		if(shape instanceof IBuiltInNode){
			final IBuiltInNode btNode = ((IBuiltInNode)shape);
			switch(btNode.getType()){
			case START:
				// START and END both become an EventFigure, told apart only by the boolean, which
				// is true here and false for END.
				return new EventFigure("", ColorConstants.black, true, mColors.getSelectedLineColor());
			case SUBMIT:
				// SUBMIT and CANCEL get the same service image and colors, so only their labels
				// tell them apart on screen.
				return new TaskFigure(BPMNImages.SERVICE.getImage(),label,mColors.getDefaultBG(), mColors.getDefaultSelectedBG(), mColors.getCurrentSelectedBG());
			case CANCEL:
				return new TaskFigure(BPMNImages.SERVICE.getImage(),label,mColors.getDefaultBG(), mColors.getDefaultSelectedBG(), mColors.getCurrentSelectedBG());
			case END:
				return new EventFigure("", ColorConstants.black, false, mColors.getSelectedLineColor());
			default:
				// Any other built-in type leaves the switch and reaches the exception below.
				break;

			}
		} else if(shape instanceof IHumanTask){
				return new TaskFigure(BPMNImages.HUMAN.getImage(),label,mColors.getDefaultBG(), mColors.getDefaultSelectedBG(), mColors.getCurrentSelectedBG());

		}
		// Reached by built-in types other than the four above and by shapes that are neither
		// built-in nodes nor human tasks.
		throw new RuntimeException("Unexpected shape "+shape);
	}

	/**
	 * Human tasks use their own localized display name, and every other shape is named by the
	 * shared label provider.
	 */
	private String displayName(final IShape pShape,final Locale pLocale) {
		if(pShape instanceof IHumanTask){
			return ((IHumanTask)pShape).getDisplayName(pLocale);
		}
		return mLabelProvider.getLabel(pShape, pLocale);

	}

	/**
	 * Method refreshVisuals.
	 */
	protected void refreshVisuals() {
		final IFigure figure = getFigure();
		final IShape model = getCastedModel();
		// The figure must already have a parent, or getParent() yields null and this line fails.
		figure.getParent().setConstraint(figure, getLayoutConstraint(model));
		if(figure instanceof TaskFigure){
			final TaskFigure taskFigure = ((TaskFigure)figure);
			// Reusing displayName keeps this label the same as the one set in createFigure, so a
			// renamed model shows without rebuilding the figure.
			taskFigure.setTaskLabel(displayName(model,RWT.getLocale()));
			if(model instanceof IHumanTask){
				taskFigure.setRoleLabel(((IHumanTask)model).getAssignedToRoleName());
			}
		}

	}

	/**
	 * Method createEditPolicies.
	 */
	protected void createEditPolicies() {

	}


	/**
	 * Method getCastedModel.
	 * @return IShape
	 */
	public IShape getCastedModel() {
		// The factory gives this part only IShape models, so the cast holds for parts it creates.
		return (IShape) getModel();
	}

	/**
	 * Method getLayoutConstraint.
	 * @param pShape IShape
	 * @return Rectangle
	 */
	public static Rectangle getLayoutConstraint(IShape pShape) {
		// For example a shape at x 10, y 20 that is 100 wide and 40 high becomes Rectangle(10, 20,
		// 100, 40).
		return new Rectangle(pShape.getX(), pShape.getY(), pShape.getWidth(), pShape.getHeight());
	}

	/**
	 * Method getModelSourceConnections.
	 * @return List
	 */
	protected List getModelSourceConnections() {
		final IShape shape = getCastedModel();
		if (shape instanceof IWorkflowNode) {
			// The transitions are copied into a new list, and shapes that are not workflow nodes
			// get an empty immutable list.
			final List<ILink> list = new ArrayList<ILink>();
			IWorkflowNode task = ((IWorkflowNode) shape);
			list.addAll(task.getOutgoingTransitions());
			return list;
		}
		return Collections.emptyList();
	}

	/**
	 * Method getModelTargetConnections.
	 * @return List
	 */
	protected List getModelTargetConnections() {
		final IShape shape = getCastedModel();
		if (shape instanceof IWorkflowNode) {
			// Mirrors getModelSourceConnections but with incoming transitions, so each link is
			// found from both of its ends.
			final List<ILink> list = new ArrayList<ILink>();
			IWorkflowNode task = ((IWorkflowNode) shape);
			list.addAll(task.getIncomingTransitions());
			return list;
		}
		return Collections.emptyList();
	}
}

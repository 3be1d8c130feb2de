// Stand-in for GEF's XYLayoutEditPolicy (GEF is not served for RAP): layout policy of a container placing children by rectangles.
package org.eclipse.gef.editpolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Layout policy of a container whose children sit at constraint rectangles relative to its client
 * area. A move keeps a child's size as it was constrained (-1 stays "preferred"); a resize sets
 * the size from the figure's current size.
 */
public abstract class XYLayoutEditPolicy extends LayoutEditPolicy {

	private static final int MINIMUM = 10;

	@Override
	protected EditPolicy createChildEditPolicy(EditPart pChild) {
		return new ResizableEditPolicy();
	}

	@Override
	protected Command getMoveChildrenCommand(Request pRequest) {
		ChangeBoundsRequest request = (ChangeBoundsRequest) pRequest;
		CompoundCommand all = new CompoundCommand();
		for (EditPart child : request.getEditParts()) {
			all.add(createChangeConstraintCommand(request, child, getConstraintFor(request, (GraphicalEditPart) child)));
		}
		return all.unwrap();
	}

	protected abstract Command createChangeConstraintCommand(ChangeBoundsRequest pRequest, EditPart pChild,
			Object pConstraint);

	/** The new constraint of a child moved or resized by the request. */
	protected Object getConstraintFor(ChangeBoundsRequest pRequest, GraphicalEditPart pChild) {
		IFigure figure = pChild.getFigure();
		Rectangle client = getHostFigure().getClientArea();
		LayoutManager layout = figure.getParent() == null ? null : figure.getParent().getLayoutManager();
		Object current = layout == null ? null : layout.getConstraint(figure);
		Rectangle r = current instanceof Rectangle ? ((Rectangle) current).getCopy()
				: figure.getBounds().getCopy().translate(-client.x, -client.y);
		Point move = pRequest.getMoveDelta();
		Dimension size = pRequest.getSizeDelta();
		r.translate(move.x, move.y);
		if (size.width != 0 || size.height != 0) {
			r.width = Math.max(MINIMUM, figure.getBounds().width + size.width);
			r.height = Math.max(MINIMUM, figure.getBounds().height + size.height);
		}
		return r;
	}

	/**
	 * The constraint for a created child: at the request's location relative to the client area,
	 * with the requested size or -1 (preferred size).
	 */
	protected Object getConstraintFor(CreateRequest pRequest) {
		Rectangle client = getHostFigure().getClientArea();
		Point location = pRequest.getLocation() == null ? client.getLocation() : pRequest.getLocation();
		Dimension size = pRequest.getSize();
		return new Rectangle(location.x - client.x, location.y - client.y, size == null ? -1 : size.width,
				size == null ? -1 : size.height);
	}
}

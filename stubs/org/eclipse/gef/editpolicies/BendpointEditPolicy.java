// Stand-in for GEF's BendpointEditPolicy (GEF is not served for RAP): handles to bend a selected link.
package org.eclipse.gef.editpolicies;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.swt.graphics.GC;

/**
 * Puts a handle on each bend point of its selected connection and one in the middle of each
 * segment. Dragging a middle handle adds a bend point where it is dropped; dragging a bend point
 * moves it, or removes it when it is dropped on the straight line between its neighbours.
 */
public abstract class BendpointEditPolicy extends SelectionEditPolicy {

	private static final int SIZE = 7;

	/** How far from the straight line a dropped bend point may be and still be removed. */
	private static final int STRAIGHT_TOLERANCE = 3;

	private final List<IFigure> mHandles = new ArrayList<>();

	protected Connection getConnection() {
		return (Connection) getHostFigure();
	}

	@Override
	public Command getCommand(Request pRequest) {
		if (REQ_CREATE_BENDPOINT.equals(pRequest.getType())) {
			return getCreateBendpointCommand((BendpointRequest) pRequest);
		}
		if (REQ_MOVE_BENDPOINT.equals(pRequest.getType())) {
			BendpointRequest request = (BendpointRequest) pRequest;
			return isStraight(request) ? getDeleteBendpointCommand(request) : getMoveBendpointCommand(request);
		}
		return null;
	}

	/** Whether the moved bend point lies on the line joining the points before and after it. */
	private boolean isStraight(BendpointRequest pRequest) {
		List<Point> points = getConnection().getPoints();
		int at = pRequest.getIndex() + 1;
		if (at < 1 || at + 1 >= points.size()) {
			return false;
		}
		Point before = points.get(at - 1);
		Point after = points.get(at + 1);
		Point p = pRequest.getLocation();
		double length = Math.hypot(after.x - before.x, after.y - before.y);
		if (length == 0) {
			return p.getDistance(before) <= STRAIGHT_TOLERANCE;
		}
		double cross = (after.x - before.x) * (double) (p.y - before.y) - (after.y - before.y) * (double) (p.x - before.x);
		return Math.abs(cross) / length <= STRAIGHT_TOLERANCE;
	}

	protected abstract Command getCreateBendpointCommand(BendpointRequest pRequest);

	protected abstract Command getMoveBendpointCommand(BendpointRequest pRequest);

	protected abstract Command getDeleteBendpointCommand(BendpointRequest pRequest);

	@Override
	protected void showSelection() {
		int count = getConnection().getPoints().size();
		for (int i = 0; i + 1 < count; i++) {
			// point i + 1 is the bend point i; the middle of the segment i adds the bend point i
			mHandles.add(new BendHandle(i, true));
			if (i + 2 < count) {
				mHandles.add(new BendHandle(i, false));
			}
		}
		for (IFigure handle : mHandles) {
			getLayer(LayerConstants.HANDLE_LAYER).add(handle);
		}
	}

	@Override
	protected void hideSelection() {
		for (IFigure handle : mHandles) {
			getLayer(LayerConstants.HANDLE_LAYER).remove(handle);
		}
		mHandles.clear();
	}

	/**
	 * A square on a bend point, or a smaller one in the middle of a segment.
	 */
	private class BendHandle extends Figure implements Handle {

		private final int mIndex;

		private final boolean mMiddle;

		BendHandle(int pIndex, boolean pMiddle) {
			mIndex = pIndex;
			mMiddle = pMiddle;
		}

		@Override
		public void validate() {
			List<Point> points = getConnection().getPoints();
			if (mIndex + 1 < points.size()) {
				Point from = points.get(mIndex);
				Point to = points.get(mIndex + 1);
				Point at = mMiddle ? new Point((from.x + to.x) / 2, (from.y + to.y) / 2) : to;
				int size = mMiddle ? SIZE - 2 : SIZE;
				setBounds(new Rectangle(at.x - size / 2, at.y - size / 2, size, size));
			}
			super.validate();
		}

		@Override
		protected Dimension getOwnPreferredSize() {
			return new Dimension();
		}

		@Override
		protected void paintFigure(GC pGC) {
			Rectangle r = getBounds();
			pGC.setBackground(mMiddle ? ColorConstants.white : ColorConstants.blue);
			pGC.setForeground(ColorConstants.blue);
			pGC.fillRectangle(r.x, r.y, r.width, r.height);
			pGC.drawRectangle(r.x, r.y, r.width - 1, r.height - 1);
		}

		@Override
		public DragTracker getDragTracker() {
			return new HandleTracker() {
				@Override
				protected Command createCommand(Point pEnd, Point pStart, EditPartViewer pViewer) {
					BendpointRequest request = new BendpointRequest(mMiddle ? REQ_CREATE_BENDPOINT : REQ_MOVE_BENDPOINT);
					request.setSource((ConnectionEditPart) getHost());
					request.setIndex(mIndex);
					request.setLocation(pEnd);
					return getHost().getCommand(request);
				}
			};
		}
	}
}

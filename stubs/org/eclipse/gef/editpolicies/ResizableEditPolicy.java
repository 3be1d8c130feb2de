// Stand-in for GEF's ResizableEditPolicy (GEF is not served for RAP): a selection box with resize handles.
package org.eclipse.gef.editpolicies;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.graphics.GC;

/**
 * Adds a handle at each corner of the selection box; dragging a corner resizes the host from that
 * corner, through a resize-children request to its parent.
 */
public class ResizableEditPolicy extends NonResizableEditPolicy {

	private static final int SIZE = 7;

	private final List<IFigure> mHandles = new ArrayList<>();

	@Override
	protected void showSelection() {
		super.showSelection();
		// Only the four corners get handles; GEF's ResizableEditPolicy also puts handles on the
		// sides.
		for (int corner = 0; corner < 4; corner++) {
			IFigure handle = new CornerHandle(corner % 2 == 0 ? -1 : 1, corner < 2 ? -1 : 1);
			mHandles.add(handle);
			getLayer(LayerConstants.HANDLE_LAYER).add(handle);
		}
	}

	@Override
	protected void hideSelection() {
		for (IFigure handle : mHandles) {
			getLayer(LayerConstants.HANDLE_LAYER).remove(handle);
		}
		mHandles.clear();
		super.hideSelection();
	}

	@Override
	public Command getCommand(Request pRequest) {
		if (REQ_RESIZE.equals(pRequest.getType())) {
			return forwardToParent((ChangeBoundsRequest) pRequest, REQ_RESIZE_CHILDREN);
		}
		return super.getCommand(pRequest);
	}

	/**
	 * A square on one corner of the host (dx, dy of -1 for the left or top side, 1 for the right or
	 * bottom side).
	 */
	private class CornerHandle extends Figure implements Handle {

		private final int mDx;

		private final int mDy;

		CornerHandle(int pDx, int pDy) {
			mDx = pDx;
			mDy = pDy;
		}

		@Override
		public void validate() {
			Rectangle r = getHostFigure().getBounds();
			int x = mDx < 0 ? r.x : r.right();
			int y = mDy < 0 ? r.y : r.bottom();
			setBounds(new Rectangle(x - SIZE / 2, y - SIZE / 2, SIZE, SIZE));
			super.validate();
		}

		@Override
		protected Dimension getOwnPreferredSize() {
			return new Dimension();
		}

		@Override
		protected void paintFigure(GC pGC) {
			Rectangle r = getBounds();
			pGC.setBackground(ColorConstants.blue);
			pGC.fillRectangle(r.x, r.y, r.width, r.height);
		}

		@Override
		public DragTracker getDragTracker() {
			return new HandleTracker() {
				@Override
				protected Command createCommand(Point pEnd, Point pStart, EditPartViewer pViewer) {
					int dx = pEnd.x - pStart.x;
					int dy = pEnd.y - pStart.y;
					ChangeBoundsRequest request = new ChangeBoundsRequest(REQ_RESIZE);
					request.setEditParts(getHost());
					request.setMoveDelta(new Point(mDx < 0 ? dx : 0, mDy < 0 ? dy : 0));
					request.setSizeDelta(new Dimension(mDx * dx, mDy * dy));
					return getHost().getCommand(request);
				}
			};
		}
	}
}

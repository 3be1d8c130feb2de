// Stand-in for GEF's ConnectionEndpointEditPolicy (GEF is not served for RAP): handles to move a link's ends.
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
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.swt.graphics.GC;

/**
 * Puts a handle on each end of its selected connection; dropping a handle on another part asks
 * that part to reconnect the source or target end to it.
 */
public class ConnectionEndpointEditPolicy extends SelectionEditPolicy {

	private static final int SIZE = 7;

	private final List<IFigure> mHandles = new ArrayList<>();

	@Override
	protected void showSelection() {
		mHandles.add(new EndHandle(false));
		mHandles.add(new EndHandle(true));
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
	 * A square on the source end or (when target is true) the target end of the connection.
	 */
	private class EndHandle extends Figure implements Handle {

		private final boolean mTarget;

		EndHandle(boolean pTarget) {
			mTarget = pTarget;
		}

		@Override
		public void validate() {
			List<Point> points = ((Connection) getHostFigure()).getPoints();
			if (!points.isEmpty()) {
				Point end = mTarget ? points.get(points.size() - 1) : points.get(0);
				setBounds(new Rectangle(end.x - SIZE / 2, end.y - SIZE / 2, SIZE, SIZE));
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
			pGC.setBackground(ColorConstants.blue);
			pGC.fillRectangle(r.x, r.y, r.width, r.height);
		}

		@Override
		public DragTracker getDragTracker() {
			return new HandleTracker() {
				@Override
				protected Command createCommand(Point pEnd, Point pStart, EditPartViewer pViewer) {
					ConnectionEditPart connection = (ConnectionEditPart) getHost();
					EditPart target = pViewer.findObjectAt(pEnd);
					if (target == null || target == connection
							|| target == (mTarget ? connection.getTarget() : connection.getSource())) {
						return null;
					}
					ReconnectRequest request = new ReconnectRequest(mTarget ? REQ_RECONNECT_TARGET : REQ_RECONNECT_SOURCE);
					request.setConnectionEditPart(connection);
					request.setTargetEditPart(target);
					return target.getCommand(request);
				}
			};
		}
	}
}

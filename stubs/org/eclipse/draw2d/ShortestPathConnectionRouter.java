// Stand-in for draw2d's ShortestPathConnectionRouter (GEF draw2d is not served for RAP): routes links around figures.
package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Routes a connection through its bend points when it has some; otherwise a straight link that
 * would cross a child of the container goes round the first such child, by the shorter side.
 */
public class ShortestPathConnectionRouter implements ConnectionRouter {

	private static final int MARGIN = 8;

	private final IFigure mContainer;

	public ShortestPathConnectionRouter(IFigure pContainer) {
		mContainer = pContainer;
	}

	@Override
	public void route(Connection pConnection) {
		List<Point> via = ConnectionRouter.bendpoints(pConnection);
		if (via.isEmpty() && pConnection.getSourceAnchor() != null && pConnection.getTargetAnchor() != null) {
			Point start = pConnection.getSourceAnchor().getReferencePoint();
			Point end = pConnection.getTargetAnchor().getReferencePoint();
			// Unlike draw2d, which routes around every visible child, this stub detours round only
			// the crossed child nearest the start.
			Rectangle obstacle = firstObstacle(pConnection, start, end);
			if (obstacle != null) {
				via = detour(obstacle, start, end);
			}
		}
		ConnectionRouter.routeThrough(pConnection, via);
	}

	private Rectangle firstObstacle(Connection pConnection, Point pStart, Point pEnd) {
		Rectangle first = null;
		int firstDistance = Integer.MAX_VALUE;
		for (IFigure child : mContainer.getChildren()) {
			if (child == pConnection.getSourceAnchor().getOwner() || child == pConnection.getTargetAnchor().getOwner()
					|| !child.isVisible()) {
				continue;
			}
			Rectangle r = child.getBounds();
			if (crosses(r, pStart, pEnd) && pStart.getDistance(r.getCenter()) < firstDistance) {
				first = r;
				firstDistance = pStart.getDistance(r.getCenter());
			}
		}
		return first;
	}

	/** Whether the segment passes through the rectangle, sampled every few pixels. */
	private static boolean crosses(Rectangle pRect, Point pStart, Point pEnd) {
		int steps = Math.max(1, pStart.getDistance(pEnd) / 4);
		for (int i = 0; i <= steps; i++) {
			int x = pStart.x + (pEnd.x - pStart.x) * i / steps;
			int y = pStart.y + (pEnd.y - pStart.y) * i / steps;
			if (pRect.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	private static List<Point> detour(Rectangle pObstacle, Point pStart, Point pEnd) {
		int left = pObstacle.x - MARGIN;
		int right = pObstacle.right() + MARGIN;
		int top = pObstacle.y - MARGIN;
		int bottom = pObstacle.bottom() + MARGIN;
		List<Point> via = new ArrayList<>();
		if (Math.abs(pEnd.x - pStart.x) >= Math.abs(pEnd.y - pStart.y)) {
			int y = Math.abs(pStart.y - top) + Math.abs(pEnd.y - top) <= Math.abs(pStart.y - bottom)
					+ Math.abs(pEnd.y - bottom) ? top : bottom;
			via.add(new Point(pStart.x <= pEnd.x ? left : right, y));
			via.add(new Point(pStart.x <= pEnd.x ? right : left, y));
		} else {
			int x = Math.abs(pStart.x - left) + Math.abs(pEnd.x - left) <= Math.abs(pStart.x - right)
					+ Math.abs(pEnd.x - right) ? left : right;
			via.add(new Point(x, pStart.y <= pEnd.y ? top : bottom));
			via.add(new Point(x, pStart.y <= pEnd.y ? bottom : top));
		}
		return via;
	}
}

// Stand-in for draw2d's ConnectionEndpointLocator (GEF draw2d is not served for RAP): places a figure near a connection end.
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Places a figure beside one end of a connection (the target end when end is true), a little along
 * the line and off to its side so that it does not cover it.
 */
public class ConnectionEndpointLocator implements Locator {

	/**
	 * Fixed here; draw2d lets setUDistance and setVDistance change these offsets.
	 */
	private static final int ALONG = 14;

	private static final int ASIDE = 4;

	private final Connection mConnection;

	private final boolean mEnd;

	public ConnectionEndpointLocator(Connection pConnection, boolean pEnd) {
		mConnection = pConnection;
		mEnd = pEnd;
	}

	@Override
	public void relocate(IFigure pTarget) {
		List<Point> points = mConnection.getPoints();
		if (points.size() < 2) {
			return;
		}
		Point tip = mEnd ? points.get(points.size() - 1) : points.get(0);
		Point next = mEnd ? points.get(points.size() - 2) : points.get(1);
		double length = Math.max(1, tip.getDistance(next));
		double ux = (next.x - tip.x) / length;
		double uy = (next.y - tip.y) / length;
		Dimension size = pTarget.getPreferredSize();
		// step along the line, then to its left-hand side by half the figure's extent across it
		double across = (Math.abs(uy) * size.width + Math.abs(ux) * size.height) / 2 + ASIDE;
		double cx = tip.x + ux * (ALONG + size.width / 2.0 * Math.abs(ux)) + uy * across;
		double cy = tip.y + uy * (ALONG + size.height / 2.0 * Math.abs(uy)) - ux * across;
		pTarget.setBounds(new Rectangle((int) Math.round(cx - size.width / 2.0), (int) Math.round(cy - size.height / 2.0),
				size.width, size.height));
	}
}

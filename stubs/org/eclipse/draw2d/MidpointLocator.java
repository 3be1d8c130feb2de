// Stand-in for draw2d's MidpointLocator (GEF draw2d is not served for RAP): centers a figure on a segment.
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Centers a figure at its preferred size on the middle of one segment of a connection (segment 0
 * runs from the first point to the second); an index past the end takes the last segment.
 */
public class MidpointLocator implements Locator {

	private final Connection mConnection;

	private final int mIndex;

	public MidpointLocator(Connection pConnection, int pIndex) {
		mConnection = pConnection;
		mIndex = pIndex;
	}

	@Override
	public void relocate(IFigure pTarget) {
		List<Point> points = mConnection.getPoints();
		if (points.size() < 2) {
			return;
		}
		int index = Math.max(0, Math.min(mIndex, points.size() - 2));
		Point a = points.get(index);
		Point b = points.get(index + 1);
		Dimension size = pTarget.getPreferredSize();
		pTarget.setBounds(new Rectangle((a.x + b.x) / 2 - size.width / 2, (a.y + b.y) / 2 - size.height / 2,
				size.width, size.height));
	}
}

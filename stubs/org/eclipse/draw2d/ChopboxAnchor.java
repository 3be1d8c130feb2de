// Stand-in for draw2d's ChopboxAnchor (GEF draw2d is not served for RAP): anchors a connection on the owner's box.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Aims at the center of the owner's bounds and ends where the line to the reference point leaves
 * those bounds.
 */
public class ChopboxAnchor implements ConnectionAnchor {

	private final IFigure mOwner;

	public ChopboxAnchor(IFigure pOwner) {
		mOwner = pOwner;
	}

	@Override
	public IFigure getOwner() {
		return mOwner;
	}

	@Override
	public Point getReferencePoint() {
		Point center = mOwner.getBounds().getCenter();
		mOwner.translateToAbsolute(center);
		return center;
	}

	@Override
	public Point getLocation(Point pReference) {
		Rectangle r = mOwner.getBounds().getCopy();
		Point center = getReferencePoint();
		double dx = pReference.x - center.x;
		double dy = pReference.y - center.y;
		if (dx == 0 && dy == 0) {
			return center;
		}
		double scale = Math.min(dx == 0 ? Double.MAX_VALUE : Math.abs(r.width / 2.0 / dx),
				dy == 0 ? Double.MAX_VALUE : Math.abs(r.height / 2.0 / dy));
		return new Point((int) Math.round(center.x + dx * scale), (int) Math.round(center.y + dy * scale));
	}
}

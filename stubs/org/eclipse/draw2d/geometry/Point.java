// Stand-in for draw2d's Point (GEF draw2d is not served for RAP): an integer point of the figure coordinates.
package org.eclipse.draw2d.geometry;

/**
 * A mutable point; figures, anchors and locators share it by value through {@link #getCopy()}.
 */
public class Point {

	public int x;

	public int y;

	public Point() {
	}

	public Point(int pX, int pY) {
		x = pX;
		y = pY;
	}

	public Point(Point pPoint) {
		this(pPoint.x, pPoint.y);
	}

	public Point getCopy() {
		return new Point(x, y);
	}

	public Point translate(int pDx, int pDy) {
		x += pDx;
		y += pDy;
		return this;
	}

	public Point setLocation(int pX, int pY) {
		x = pX;
		y = pY;
		return this;
	}

	/** This point less the other, as a size. */
	public Dimension getDifference(Point pOther) {
		return new Dimension(x - pOther.x, y - pOther.y);
	}

	public int getDistance(Point pOther) {
		// Rounded to an int; draw2d's Point returns the distance as a double.
		return (int) Math.round(Math.hypot(pOther.x - x, pOther.y - y));
	}

	@Override
	public boolean equals(Object pOther) {
		return pOther instanceof Point && ((Point) pOther).x == x && ((Point) pOther).y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "Point(" + x + ", " + y + ")";
	}
}

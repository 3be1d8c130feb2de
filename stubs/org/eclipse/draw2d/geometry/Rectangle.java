// Stand-in for draw2d's Rectangle (GEF draw2d is not served for RAP): the bounds and constraints of figures.
package org.eclipse.draw2d.geometry;

/**
 * A mutable rectangle; a width or height of -1 in a layout constraint means "use the preferred
 * size".
 */
public class Rectangle {

	public int x;

	public int y;

	public int width;

	public int height;

	public Rectangle() {
	}

	public Rectangle(int pX, int pY, int pWidth, int pHeight) {
		x = pX;
		y = pY;
		width = pWidth;
		height = pHeight;
	}

	public Rectangle(Point pLocation, Dimension pSize) {
		this(pLocation.x, pLocation.y, pSize.width, pSize.height);
	}

	public Rectangle(Rectangle pOther) {
		this(pOther.x, pOther.y, pOther.width, pOther.height);
	}

	public Rectangle getCopy() {
		return new Rectangle(this);
	}

	public Rectangle setBounds(Rectangle pOther) {
		x = pOther.x;
		y = pOther.y;
		width = pOther.width;
		height = pOther.height;
		return this;
	}

	public Point getLocation() {
		return new Point(x, y);
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public int right() {
		return x + width;
	}

	public int bottom() {
		return y + height;
	}

	public Point getCenter() {
		return new Point(x + width / 2, y + height / 2);
	}

	/** The middle of the top edge. */
	public Point getTop() {
		return new Point(x + width / 2, y);
	}

	/** The middle of the right edge. */
	public Point getRight() {
		return new Point(x + width, y + height / 2);
	}

	public Rectangle translate(int pDx, int pDy) {
		x += pDx;
		y += pDy;
		return this;
	}

	public Rectangle shrink(Insets pInsets) {
		x += pInsets.left;
		y += pInsets.top;
		width -= pInsets.getWidth();
		height -= pInsets.getHeight();
		return this;
	}

	public boolean contains(int pX, int pY) {
		return pX >= x && pY >= y && pX < x + width && pY < y + height;
	}

	public boolean contains(Point pPoint) {
		return contains(pPoint.x, pPoint.y);
	}

	public boolean contains(Rectangle pOther) {
		return pOther.x >= x && pOther.y >= y && pOther.right() <= right() && pOther.bottom() <= bottom();
	}

	/** Grows this rectangle to also cover the other one. */
	public Rectangle union(Rectangle pOther) {
		int right = Math.max(right(), pOther.right());
		int bottom = Math.max(bottom(), pOther.bottom());
		x = Math.min(x, pOther.x);
		y = Math.min(y, pOther.y);
		width = right - x;
		height = bottom - y;
		return this;
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	@Override
	public boolean equals(Object pOther) {
		if (!(pOther instanceof Rectangle)) {
			return false;
		}
		Rectangle r = (Rectangle) pOther;
		return r.x == x && r.y == y && r.width == width && r.height == height;
	}

	@Override
	public int hashCode() {
		return ((x * 31 + y) * 31 + width) * 31 + height;
	}

	@Override
	public String toString() {
		return "Rectangle(" + x + ", " + y + ", " + width + ", " + height + ")";
	}
}

// Stand-in for draw2d's Dimension (GEF draw2d is not served for RAP): a width and a height.
package org.eclipse.draw2d.geometry;

/**
 * A mutable size; a negative width or height means "not set" for layout constraints.
 */
public class Dimension {

	public int width;

	public int height;

	public Dimension() {
	}

	public Dimension(int pWidth, int pHeight) {
		width = pWidth;
		height = pHeight;
	}

	public Dimension getCopy() {
		return new Dimension(width, height);
	}

	@Override
	public boolean equals(Object pOther) {
		return pOther instanceof Dimension && ((Dimension) pOther).width == width
				&& ((Dimension) pOther).height == height;
	}

	@Override
	public int hashCode() {
		return 31 * width + height;
	}

	@Override
	public String toString() {
		return "Dimension(" + width + ", " + height + ")";
	}
}

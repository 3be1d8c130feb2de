// Stand-in for draw2d's Insets (GEF draw2d is not served for RAP): the space a border takes on each side.
package org.eclipse.draw2d.geometry;

/**
 * Space reserved on the four sides of a figure, as given by its border.
 */
public class Insets {

	public int top;

	public int left;

	public int bottom;

	public int right;

	public Insets() {
	}

	public Insets(int pAll) {
		this(pAll, pAll, pAll, pAll);
	}

	public Insets(int pTop, int pLeft, int pBottom, int pRight) {
		top = pTop;
		left = pLeft;
		bottom = pBottom;
		right = pRight;
	}

	public int getWidth() {
		return left + right;
	}

	public int getHeight() {
		return top + bottom;
	}
}

// Stand-in for draw2d's XYLayout (GEF draw2d is not served for RAP): children placed by constraint rectangles.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Places each child at its constraint rectangle, relative to the client area; a width or height of
 * -1 takes the child's preferred size.
 */
public class XYLayout extends AbstractLayout {

	/** The bounds a child gets relative to the client area origin. */
	protected Rectangle getChildBounds(IFigure pChild) {
		Object constraint = getConstraint(pChild);
		// Unconstrained children get their preferred size at the origin; draw2d leaves them
		// unplaced.
		Rectangle r = constraint instanceof Rectangle ? ((Rectangle) constraint).getCopy() : new Rectangle(0, 0, -1, -1);
		if (r.width < 0 || r.height < 0) {
			Dimension pref = pChild.getPreferredSize();
			if (r.width < 0) {
				r.width = pref.width;
			}
			if (r.height < 0) {
				r.height = pref.height;
			}
		}
		return r;
	}

	@Override
	public Dimension getPreferredSize(IFigure pContainer) {
		Rectangle all = new Rectangle();
		for (IFigure child : pContainer.getChildren()) {
			all.union(getChildBounds(child));
		}
		return new Dimension(all.right(), all.bottom());
	}

	@Override
	public void layout(IFigure pContainer) {
		Rectangle client = pContainer.getClientArea();
		for (IFigure child : pContainer.getChildren()) {
			child.setBounds(getChildBounds(child).translate(client.x, client.y));
		}
	}
}

// Stand-in for draw2d's LayoutManager (GEF draw2d is not served for RAP): places the children of a figure.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Sets the bounds of a container's children inside its client area, and tells the size the
 * container needs for them (without its insets).
 */
public interface LayoutManager {

	Object getConstraint(IFigure pChild);

	void setConstraint(IFigure pChild, Object pConstraint);

	void remove(IFigure pChild);

	Dimension getPreferredSize(IFigure pContainer);

	void layout(IFigure pContainer);
}

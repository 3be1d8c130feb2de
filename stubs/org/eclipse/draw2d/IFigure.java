// Stand-in for draw2d's IFigure (GEF draw2d is not served for RAP): a node of the figure tree.
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/**
 * A figure: bounds in the coordinates of its canvas, children placed by a layout manager, colors,
 * font and border, and painting onto a GC.
 */
public interface IFigure {

	void add(IFigure pFigure);

	void add(IFigure pFigure, Object pConstraint);

	/** Adds a child at a position among the children (-1 for the end). */
	void add(IFigure pFigure, Object pConstraint, int pIndex);

	void remove(IFigure pFigure);

	List<IFigure> getChildren();

	IFigure getParent();

	void setParent(IFigure pParent);

	void setConstraint(IFigure pChild, Object pConstraint);

	LayoutManager getLayoutManager();

	void setLayoutManager(LayoutManager pManager);

	Rectangle getBounds();

	void setBounds(Rectangle pBounds);

	Rectangle getClientArea();

	Insets getInsets();

	Dimension getPreferredSize();

	void setBorder(Border pBorder);

	Color getForegroundColor();

	void setForegroundColor(Color pColor);

	Color getBackgroundColor();

	void setBackgroundColor(Color pColor);

	Font getFont();

	void setFont(Font pFont);

	boolean isOpaque();

	void setOpaque(boolean pOpaque);

	boolean isVisible();

	void setVisible(boolean pVisible);

	/** Converts a point of this figure to canvas coordinates, in place. */
	void translateToAbsolute(Point pPoint);

	/** Converts a point of the canvas to this figure's coordinates, in place. */
	void translateToRelative(Point pPoint);

	boolean containsPoint(int pX, int pY);

	/** The deepest visible figure under the point, or null. */
	IFigure findFigureAt(int pX, int pY);

	void invalidate();

	/** Invalidates this figure and its parents and asks the canvas for a new layout and paint. */
	void revalidate();

	void repaint();

	void validate();

	/**
	 * draw2d paints onto a Graphics, not straight onto a GC.
	 */
	void paint(GC pGC);
}

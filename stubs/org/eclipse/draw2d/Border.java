// Stand-in for draw2d's Border (GEF draw2d is not served for RAP): decoration drawn around a figure.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.GC;

/**
 * Takes space on the sides of a figure (its insets) and may draw in it.
 */
public interface Border {

	Insets getInsets(IFigure pFigure);

	void paint(IFigure pFigure, GC pGC);
}

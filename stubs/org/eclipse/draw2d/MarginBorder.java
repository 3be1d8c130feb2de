// Stand-in for draw2d's MarginBorder (GEF draw2d is not served for RAP): empty space around a figure.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.GC;

/**
 * A border made only of space: it moves the client area in and draws nothing.
 */
public class MarginBorder implements Border {

	private final Insets mInsets;

	public MarginBorder(int pAll) {
		mInsets = new Insets(pAll);
	}

	@Override
	public Insets getInsets(IFigure pFigure) {
		return mInsets;
	}

	@Override
	public void paint(IFigure pFigure, GC pGC) {
		// a margin is blank space by definition
	}
}

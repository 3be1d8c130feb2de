// Stand-in for draw2d's Shape (GEF draw2d is not served for RAP): a figure with a filled body and an outline.
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.GC;

/**
 * Fills its body with the background color and draws its outline with the foreground color at the
 * line width.
 */
public abstract class Shape extends Figure {

	private int mLineWidth = 1;

	private boolean mFill = true;

	public int getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(int pLineWidth) {
		mLineWidth = pLineWidth;
		repaint();
	}

	protected void setFill(boolean pFill) {
		mFill = pFill;
	}

	@Override
	protected void paintFigure(GC pGC) {
		if (mFill) {
			pGC.setBackground(getBackgroundColor());
			fillShape(pGC);
		}
		pGC.setForeground(getForegroundColor());
		pGC.setLineWidth(mLineWidth);
		outlineShape(pGC);
	}

	protected abstract void fillShape(GC pGC);

	protected abstract void outlineShape(GC pGC);
}

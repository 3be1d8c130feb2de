// Stand-in for draw2d's LineBorder (GEF draw2d is not served for RAP): a solid frame of a given width.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A solid frame; without a color of its own it takes the figure's foreground color.
 */
public class LineBorder implements Border {

	private int mWidth = 1;

	private Color mColor;

	public LineBorder() {
	}

	public void setWidth(int pWidth) {
		mWidth = pWidth;
	}

	public void setColor(Color pColor) {
		mColor = pColor;
	}

	@Override
	public Insets getInsets(IFigure pFigure) {
		return new Insets(mWidth);
	}

	@Override
	public void paint(IFigure pFigure, GC pGC) {
		Rectangle r = pFigure.getBounds();
		pGC.setForeground(mColor != null ? mColor : pFigure.getForegroundColor());
		pGC.setLineWidth(mWidth);
		int half = mWidth / 2;
		pGC.drawRectangle(r.x + half, r.y + half, r.width - mWidth, r.height - mWidth);
	}
}

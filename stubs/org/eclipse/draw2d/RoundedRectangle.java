// Stand-in for draw2d's RoundedRectangle (GEF draw2d is not served for RAP): a rectangle with rounded corners.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;

/**
 * A rectangle whose corners are arcs of the corner dimensions.
 */
public class RoundedRectangle extends Shape {

	private Dimension mCorner = new Dimension(8, 8);

	public void setCornerDimensions(Dimension pCorner) {
		mCorner = pCorner.getCopy();
		repaint();
	}

	@Override
	protected void fillShape(GC pGC) {
		Rectangle r = getBounds();
		pGC.fillRoundRectangle(r.x, r.y, r.width, r.height, mCorner.width, mCorner.height);
	}

	@Override
	protected void outlineShape(GC pGC) {
		Rectangle r = getBounds();
		int lw = getLineWidth();
		pGC.drawRoundRectangle(r.x + lw / 2, r.y + lw / 2, r.width - lw, r.height - lw, mCorner.width, mCorner.height);
	}
}

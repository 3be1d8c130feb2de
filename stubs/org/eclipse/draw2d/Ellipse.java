// Stand-in for draw2d's Ellipse (GEF draw2d is not served for RAP): an ellipse filling the bounds.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;

/**
 * An ellipse inscribed in the bounds.
 */
public class Ellipse extends Shape {

	@Override
	protected void fillShape(GC pGC) {
		Rectangle r = getBounds();
		pGC.fillOval(r.x, r.y, r.width, r.height);
	}

	@Override
	protected void outlineShape(GC pGC) {
		Rectangle r = getBounds();
		int lw = getLineWidth();
		pGC.drawOval(r.x + lw / 2, r.y + lw / 2, r.width - lw, r.height - lw);
	}
}

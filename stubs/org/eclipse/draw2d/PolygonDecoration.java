// Stand-in for draw2d's PolygonDecoration (GEF draw2d is not served for RAP): the arrow head of a connection.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;

/**
 * A polygon drawn at the end of a connection, turned to follow the last segment. The template
 * gives the polygon's points (x, y pairs) for a tip at (0, 0) pointing to the right.
 */
public class PolygonDecoration extends Shape {

	/** A triangle 10 pixels long and 8 wide. */
	public static final int[] TRIANGLE_TIP = { 0, 0, -10, 4, -10, -4 };

	/**
	 * draw2d scales its unit template by 7 by 3; here template numbers are pixels.
	 */
	private int[] mTemplate = TRIANGLE_TIP;

	private int[] mPolygon = new int[0];

	public void setTemplate(int[] pTemplate) {
		mTemplate = pTemplate.clone();
		repaint();
	}

	/** Puts the tip at a point, pointing away from the reference point. */
	void setTip(Point pTip, Point pReference) {
		double angle = Math.atan2(pTip.y - pReference.y, pTip.x - pReference.x);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		mPolygon = new int[mTemplate.length];
		Rectangle box = null;
		for (int i = 0; i + 1 < mTemplate.length; i += 2) {
			int x = (int) Math.round(pTip.x + mTemplate[i] * cos - mTemplate[i + 1] * sin);
			int y = (int) Math.round(pTip.y + mTemplate[i] * sin + mTemplate[i + 1] * cos);
			mPolygon[i] = x;
			mPolygon[i + 1] = y;
			box = box == null ? new Rectangle(x, y, 1, 1) : box.union(new Rectangle(x, y, 1, 1));
		}
		if (box != null) {
			setBounds(box);
		}
	}

	@Override
	protected void fillShape(GC pGC) {
		pGC.setBackground(getForegroundColor());
		pGC.fillPolygon(mPolygon);
	}

	@Override
	protected void outlineShape(GC pGC) {
		pGC.drawPolygon(mPolygon);
	}
}

// Stand-in for draw2d's AbsoluteBendpoint (GEF draw2d is not served for RAP): a bend point at a fixed place.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;

/**
 * A bend point at a fixed location, whatever the ends of the connection do.
 */
public class AbsoluteBendpoint extends Point implements Bendpoint {

	public AbsoluteBendpoint(int pX, int pY) {
		super(pX, pY);
	}

	@Override
	public Point getLocation() {
		return this;
	}
}

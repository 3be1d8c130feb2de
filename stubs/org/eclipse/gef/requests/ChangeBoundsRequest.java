// Stand-in for GEF's ChangeBoundsRequest (GEF is not served for RAP): moving or resizing edit parts.
package org.eclipse.gef.requests;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * Moves and/or resizes its edit parts by the same deltas, in figure coordinates.
 */
public class ChangeBoundsRequest extends GroupRequest {

	private Point mMoveDelta = new Point();

	private Dimension mSizeDelta = new Dimension();

	public ChangeBoundsRequest(Object pType) {
		super(pType);
	}

	public Point getMoveDelta() {
		return mMoveDelta;
	}

	public void setMoveDelta(Point pDelta) {
		mMoveDelta = pDelta;
	}

	public Dimension getSizeDelta() {
		return mSizeDelta;
	}

	public void setSizeDelta(Dimension pDelta) {
		mSizeDelta = pDelta;
	}
}

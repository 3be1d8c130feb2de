/*
 * Anchors a connection at a fixed point on its owner's bounds instead of where the chopbox line
 * crosses them: the middle of the right edge by default, or the middle of the top edge once
 * setPosition picks TOP.
 */
package com.drarara.ui.platform.modeldesign.diagram.figure;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class SelfReferenceAnchor extends ChopboxAnchor {

	public enum AnchorPosition {
		RIGHT, TOP
	}

	private AnchorPosition mPosition = AnchorPosition.RIGHT;

	public SelfReferenceAnchor(final IFigure pOwner) {
		super(pOwner);
	}

	public void setPosition(final AnchorPosition pPosition) {
		mPosition = pPosition;
	}

	@Override
	public Point getLocation(final Point reference) {
		Rectangle r = getOwner().getBounds();
		Point p = null;
		switch (mPosition) {
		case RIGHT:
			p = r.getRight();
			break;
		case TOP:
			p = r.getTop();
			break;
		}
		// The bounds are in the owner's local coordinates, so the point is made absolute before it
		// is returned; the reference point is not used, so the anchor does not move as the other
		// end moves.
		getOwner().translateToAbsolute(p);
		return p;
	}
}

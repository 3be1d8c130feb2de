// Stand-in for draw2d's ConnectionLayer (GEF draw2d is not served for RAP): the layer holding the connections.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Holds the connections of a diagram and gives each one the layer's router.
 */
public class ConnectionLayer extends Figure {

	private ConnectionRouter mRouter;

	public void setConnectionRouter(ConnectionRouter pRouter) {
		mRouter = pRouter;
		for (IFigure child : getChildren()) {
			if (child instanceof Connection) {
				((Connection) child).setConnectionRouter(pRouter);
			}
		}
	}

	@Override
	public void add(IFigure pFigure, Object pConstraint, int pIndex) {
		super.add(pFigure, pConstraint, pIndex);
		if (pFigure instanceof Connection && mRouter != null) {
			((Connection) pFigure).setConnectionRouter(mRouter);
		}
	}

	@Override
	protected Dimension getOwnPreferredSize() {
		// the connections follow the nodes, they ask for no room of their own
		return new Dimension();
	}

	/**
	 * draw2d's Layer answers true over its children or when opaque.
	 */
	@Override
	public boolean containsPoint(int pX, int pY) {
		// the layer itself is transparent to the mouse, only its connections are hit
		return false;
	}
}

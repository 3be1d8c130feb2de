// Stand-in for GEF's GraphicalEditPolicy (GEF is not served for RAP): a policy of a part shown by a figure.
package org.eclipse.gef.editpolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ScalableRootEditPart;

/**
 * A policy of a graphical part, with access to the host's figure and to the root's layers.
 */
public abstract class GraphicalEditPolicy extends AbstractEditPolicy {

	protected IFigure getHostFigure() {
		return ((GraphicalEditPart) getHost()).getFigure();
	}

	protected IFigure getLayer(Object pKey) {
		// Root must be a ScalableRootEditPart here, unlike GEF.
		return ((ScalableRootEditPart) getHost().getRoot()).getLayer(pKey);
	}
}

// Stand-in for draw2d's ConnectionAnchor (GEF draw2d is not served for RAP): where a connection meets a figure.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;

/**
 * The end point of a connection on its owner figure, in canvas coordinates.
 */
public interface ConnectionAnchor {

	IFigure getOwner();

	/** Where a line coming from the reference point meets the owner. */
	Point getLocation(Point pReference);

	/** The point other ends aim at. */
	Point getReferencePoint();
}

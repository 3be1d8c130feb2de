// Stand-in for draw2d's Bendpoint (GEF draw2d is not served for RAP): a point a connection passes through.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Point;

/**
 * A point a routed connection passes through, in canvas coordinates.
 */
public interface Bendpoint {

	Point getLocation();
}

// Stand-in for draw2d's Connection (GEF draw2d is not served for RAP): a figure joining two anchors.
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/**
 * A figure drawn between a source anchor and a target anchor along the points its router gives.
 */
public interface Connection extends IFigure {

	ConnectionAnchor getSourceAnchor();

	void setSourceAnchor(ConnectionAnchor pAnchor);

	ConnectionAnchor getTargetAnchor();

	void setTargetAnchor(ConnectionAnchor pAnchor);

	ConnectionRouter getConnectionRouter();

	void setConnectionRouter(ConnectionRouter pRouter);

	/** The router's input: here a list of {@link Bendpoint}s, or null. */
	Object getRoutingConstraint();

	void setRoutingConstraint(Object pConstraint);

	/** The routed points, from the source end to the target end. */
	List<Point> getPoints();

	/**
	 * draw2d uses a PointList here, not a List.
	 */
	void setPoints(List<Point> pPoints);
}

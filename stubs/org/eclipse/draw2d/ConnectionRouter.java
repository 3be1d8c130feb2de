// Stand-in for draw2d's ConnectionRouter (GEF draw2d is not served for RAP): computes the points of a connection.
package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;

/**
 * Computes the points of a connection from its anchors and routing constraint.
 */
public interface ConnectionRouter {

	/**
	 * draw2d's interface also has getConstraint, setConstraint, invalidate and remove.
	 */
	void route(Connection pConnection);

	/** The locations of the bend points in the connection's routing constraint. */
	static List<Point> bendpoints(Connection pConnection) {
		List<Point> points = new ArrayList<>();
		if (pConnection.getRoutingConstraint() instanceof List) {
			for (Object bendpoint : (List<?>) pConnection.getRoutingConstraint()) {
				points.add(((Bendpoint) bendpoint).getLocation().getCopy());
			}
		}
		return points;
	}

	/** Routes through the given points; each end aims at its nearest via point. */
	static void routeThrough(Connection pConnection, List<Point> pVia) {
		ConnectionAnchor source = pConnection.getSourceAnchor();
		ConnectionAnchor target = pConnection.getTargetAnchor();
		if (source == null || target == null) {
			pConnection.setPoints(new ArrayList<>());
			return;
		}
		List<Point> points = new ArrayList<>();
		points.add(source.getLocation(pVia.isEmpty() ? target.getReferencePoint() : pVia.get(0)));
		points.addAll(pVia);
		points.add(target.getLocation(pVia.isEmpty() ? source.getReferencePoint() : pVia.get(pVia.size() - 1)));
		pConnection.setPoints(points);
	}
}

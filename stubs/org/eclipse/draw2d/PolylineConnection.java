// Stand-in for draw2d's PolylineConnection (GEF draw2d is not served for RAP): a routed line between two anchors.
package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;

/**
 * A connection drawn as a polyline through the points its router computes (by default straight
 * through the bend points), with an optional arrow at the target end. Children such as labels are
 * placed by the {@link Locator} given as their constraint.
 */
public class PolylineConnection extends Shape implements Connection {

	private static final int TOLERANCE = 4;

	private ConnectionAnchor mSourceAnchor;

	private ConnectionAnchor mTargetAnchor;

	private ConnectionRouter mRouter;

	private Object mRoutingConstraint;

	private List<Point> mPoints = new ArrayList<>();

	private PolygonDecoration mTargetDecoration;

	public PolylineConnection() {
		setFill(false);
		setLayoutManager(new AbstractLayout() {
			@Override
			public Dimension getPreferredSize(IFigure pContainer) {
				return getBounds().getSize();
			}

			@Override
			public void layout(IFigure pContainer) {
				for (IFigure child : getChildren()) {
					if (getConstraint(child) instanceof Locator) {
						((Locator) getConstraint(child)).relocate(child);
					}
				}
			}
		});
	}

	@Override
	public ConnectionAnchor getSourceAnchor() {
		return mSourceAnchor;
	}

	@Override
	public void setSourceAnchor(ConnectionAnchor pAnchor) {
		mSourceAnchor = pAnchor;
		revalidate();
	}

	@Override
	public ConnectionAnchor getTargetAnchor() {
		return mTargetAnchor;
	}

	@Override
	public void setTargetAnchor(ConnectionAnchor pAnchor) {
		mTargetAnchor = pAnchor;
		revalidate();
	}

	@Override
	public ConnectionRouter getConnectionRouter() {
		return mRouter;
	}

	@Override
	public void setConnectionRouter(ConnectionRouter pRouter) {
		mRouter = pRouter;
		revalidate();
	}

	@Override
	public Object getRoutingConstraint() {
		return mRoutingConstraint;
	}

	@Override
	public void setRoutingConstraint(Object pConstraint) {
		mRoutingConstraint = pConstraint;
		revalidate();
	}

	@Override
	public List<Point> getPoints() {
		return mPoints;
	}

	@Override
	public void setPoints(List<Point> pPoints) {
		// Copies the given list of points and does nothing more: there is no repaint and no change
		// event. In draw2d, setPoints takes a PointList, repaints the line and fires a points
		// property change.
		mPoints = new ArrayList<>(pPoints);
	}

	public void setTargetDecoration(PolygonDecoration pDecoration) {
		if (mTargetDecoration != null) {
			remove(mTargetDecoration);
		}
		mTargetDecoration = pDecoration;
		if (pDecoration != null) {
			add(pDecoration);
		}
	}

	/** Routes again on every validation, since the figures at both ends may have moved. */
	@Override
	public void validate() {
		if (mRouter != null) {
			mRouter.route(this);
		} else {
			ConnectionRouter.routeThrough(this, ConnectionRouter.bendpoints(this));
		}
		Rectangle box = null;
		for (Point p : mPoints) {
			box = box == null ? new Rectangle(p.x, p.y, 1, 1) : box.union(new Rectangle(p.x, p.y, 1, 1));
		}
		if (box != null) {
			int grow = getLineWidth() + TOLERANCE;
			setBounds(new Rectangle(box.x - grow, box.y - grow, box.width + 2 * grow, box.height + 2 * grow));
			if (mTargetDecoration != null && mPoints.size() >= 2) {
				mTargetDecoration.setTip(mPoints.get(mPoints.size() - 1), mPoints.get(mPoints.size() - 2));
			}
		}
		invalidate();
		super.validate();
	}

	@Override
	public boolean containsPoint(int pX, int pY) {
		double tolerance = getLineWidth() / 2.0 + TOLERANCE;
		for (int i = 0; i + 1 < mPoints.size(); i++) {
			if (distance(mPoints.get(i), mPoints.get(i + 1), pX, pY) <= tolerance) {
				return true;
			}
		}
		return false;
	}

	private static double distance(Point pA, Point pB, int pX, int pY) {
		double dx = pB.x - pA.x;
		double dy = pB.y - pA.y;
		double length = dx * dx + dy * dy;
		double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((pX - pA.x) * dx + (pY - pA.y) * dy) / length));
		return Math.hypot(pA.x + t * dx - pX, pA.y + t * dy - pY);
	}

	@Override
	protected void fillShape(GC pGC) {
		// a line has no body
	}

	@Override
	protected void outlineShape(GC pGC) {
		int[] coordinates = new int[mPoints.size() * 2];
		for (int i = 0; i < mPoints.size(); i++) {
			coordinates[2 * i] = mPoints.get(i).x;
			coordinates[2 * i + 1] = mPoints.get(i).y;
		}
		pGC.drawPolyline(coordinates);
	}
}

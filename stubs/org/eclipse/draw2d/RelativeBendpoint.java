// Stand-in for draw2d's RelativeBendpoint (GEF draw2d is not served for RAP): a bend point that follows the ends.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

/**
 * A bend point given as an offset from the source reference point and an offset from the target
 * reference point; the weight blends the two (0 follows the source, 1 the target).
 */
public class RelativeBendpoint implements Bendpoint {

	private final Connection mConnection;

	private Dimension mFromSource = new Dimension();

	private Dimension mFromTarget = new Dimension();

	private float mWeight = 0.5f;

	public RelativeBendpoint(Connection pConnection) {
		mConnection = pConnection;
	}

	public void setRelativeDimensions(Dimension pFromSource, Dimension pFromTarget) {
		mFromSource = pFromSource;
		mFromTarget = pFromTarget;
	}

	public void setWeight(float pWeight) {
		mWeight = pWeight;
	}

	@Override
	public Point getLocation() {
		// Unlike draw2d, reference points are not translated into the connection's relative
		// coordinates.
		Point source = mConnection.getSourceAnchor().getReferencePoint();
		Point target = mConnection.getTargetAnchor().getReferencePoint();
		double x = (source.x + mFromSource.width) * (1 - mWeight) + (target.x + mFromTarget.width) * mWeight;
		double y = (source.y + mFromSource.height) * (1 - mWeight) + (target.y + mFromTarget.height) * mWeight;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}
}

// Stand-in for GEF's BendpointRequest (GEF is not served for RAP): adding, moving or removing a bend point of a link.
package org.eclipse.gef.requests;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.Request;

/**
 * Puts the bend point of the given index of a connection at a location (REQ_CREATE_BENDPOINT adds
 * one there, REQ_MOVE_BENDPOINT moves it).
 */
public class BendpointRequest extends Request {

	private ConnectionEditPart mSource;

	private int mIndex;

	private Point mLocation;

	public BendpointRequest(Object pType) {
		super(pType);
	}

	/** The connection whose bend points change. */
	public ConnectionEditPart getSource() {
		return mSource;
	}

	public void setSource(ConnectionEditPart pSource) {
		mSource = pSource;
	}

	/** The index of the bend point among the connection's bend points (not counting its ends). */
	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int pIndex) {
		mIndex = pIndex;
	}

	public Point getLocation() {
		return mLocation;
	}

	public void setLocation(Point pLocation) {
		mLocation = pLocation;
	}
}

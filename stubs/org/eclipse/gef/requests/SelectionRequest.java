// Stand-in for GEF's SelectionRequest (GEF is not served for RAP): a mouse press or double click on a part.
package org.eclipse.gef.requests;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;

/**
 * A press or double click at a location, with the button used (1 left, 3 right).
 */
public class SelectionRequest extends Request {

	private Point mLocation;

	private int mLastButtonPressed;

	public SelectionRequest(Object pType) {
		super(pType);
	}

	public Point getLocation() {
		return mLocation;
	}

	public void setLocation(Point pLocation) {
		mLocation = pLocation;
	}

	public int getLastButtonPressed() {
		return mLastButtonPressed;
	}

	public void setLastButtonPressed(int pButton) {
		mLastButtonPressed = pButton;
	}
}

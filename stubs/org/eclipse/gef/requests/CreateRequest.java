// Stand-in for GEF's CreateRequest (GEF is not served for RAP): creating an object at a place.
package org.eclipse.gef.requests;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;

/**
 * Asks for the creation of the factory's object at a location, in figure coordinates.
 */
public class CreateRequest extends Request {

	private CreationFactory mFactory;

	private Point mLocation;

	private Dimension mSize;

	public CreateRequest() {
		super(RequestConstants.REQ_CREATE);
	}

	public void setFactory(CreationFactory pFactory) {
		mFactory = pFactory;
	}

	public Object getNewObject() {
		// Null without a factory; GEF throws then.
		return mFactory == null ? null : mFactory.getNewObject();
	}

	public Object getNewObjectType() {
		return mFactory == null ? null : mFactory.getObjectType();
	}

	public Point getLocation() {
		return mLocation;
	}

	public void setLocation(Point pLocation) {
		mLocation = pLocation;
	}

	/** The size asked for, or null for the created figure's preferred size. */
	public Dimension getSize() {
		return mSize;
	}

	public void setSize(Dimension pSize) {
		mSize = pSize;
	}
}

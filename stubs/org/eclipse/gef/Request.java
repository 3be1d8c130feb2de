// Stand-in for GEF's Request (GEF is not served for RAP): what a tool or an action asks of an edit part.
package org.eclipse.gef;

/**
 * A request of a given type; edit parts answer it with a command from their edit policies.
 */
public class Request {

	private Object mType;

	public Request() {
	}

	public Request(Object pType) {
		mType = pType;
	}

	public Object getType() {
		return mType;
	}

	public void setType(Object pType) {
		mType = pType;
	}
}

// Stand-in for GEF's ReconnectRequest (GEF is not served for RAP): moving one end of a link to another part.
package org.eclipse.gef.requests;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

/**
 * Moves the source or target end (by the request type) of a connection to a new part.
 */
public class ReconnectRequest extends Request {

	private ConnectionEditPart mConnection;

	private EditPart mTarget;

	public ReconnectRequest(Object pType) {
		super(pType);
	}

	public ConnectionEditPart getConnectionEditPart() {
		return mConnection;
	}

	public void setConnectionEditPart(ConnectionEditPart pConnection) {
		mConnection = pConnection;
	}

	/** The part the end moves to. */
	public EditPart getTarget() {
		return mTarget;
	}

	public void setTargetEditPart(EditPart pTarget) {
		mTarget = pTarget;
	}
}

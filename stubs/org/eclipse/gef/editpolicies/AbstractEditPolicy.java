// Stand-in for GEF's AbstractEditPolicy (GEF is not served for RAP): base of the edit policies.
package org.eclipse.gef.editpolicies;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;

/**
 * Base edit policy: it knows its host and whether it is active, and handles no request until a
 * subclass says otherwise.
 */
public abstract class AbstractEditPolicy implements EditPolicy {

	private EditPart mHost;

	private boolean mActive;

	@Override
	public void activate() {
		mActive = true;
	}

	@Override
	public void deactivate() {
		mActive = false;
	}

	protected boolean isActive() {
		return mActive;
	}

	@Override
	public EditPart getHost() {
		return mHost;
	}

	@Override
	public void setHost(EditPart pHost) {
		mHost = pHost;
	}

	@Override
	public Command getCommand(Request pRequest) {
		return null;
	}
}

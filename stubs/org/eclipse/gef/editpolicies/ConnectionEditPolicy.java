// Stand-in for GEF's ConnectionEditPolicy (GEF is not served for RAP): deleting a link.
package org.eclipse.gef.editpolicies;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Answers a delete request on a connection with {@link #getDeleteCommand(GroupRequest)}.
 */
public abstract class ConnectionEditPolicy extends AbstractEditPolicy {

	@Override
	public Command getCommand(Request pRequest) {
		if (REQ_DELETE.equals(pRequest.getType())) {
			return getDeleteCommand((GroupRequest) pRequest);
		}
		return null;
	}

	protected abstract Command getDeleteCommand(GroupRequest pDeleteRequest);
}

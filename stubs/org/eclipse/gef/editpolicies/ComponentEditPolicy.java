// Stand-in for GEF's ComponentEditPolicy (GEF is not served for RAP): deleting a node.
package org.eclipse.gef.editpolicies;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Answers a delete request with {@link #createDeleteCommand(GroupRequest)}.
 */
public abstract class ComponentEditPolicy extends AbstractEditPolicy {

	@Override
	public Command getCommand(Request pRequest) {
		// Unlike GEF, orphan requests get null here too.
		if (REQ_DELETE.equals(pRequest.getType())) {
			return createDeleteCommand((GroupRequest) pRequest);
		}
		return null;
	}

	/** The command deleting the request's parts, or null when this part cannot be deleted. */
	protected Command createDeleteCommand(GroupRequest pDeleteRequest) {
		return null;
	}
}

// Stand-in for GEF's GraphicalNodeEditPolicy (GEF is not served for RAP): creating and reconnecting links on a node.
package org.eclipse.gef.editpolicies;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Sends the link requests a node receives to the matching method: start and end of a new link,
 * and a link end moved onto this node.
 */
public abstract class GraphicalNodeEditPolicy extends GraphicalEditPolicy {

	@Override
	public Command getCommand(Request pRequest) {
		Object type = pRequest.getType();
		if (REQ_CONNECTION_START.equals(type)) {
			return getConnectionCreateCommand((CreateConnectionRequest) pRequest);
		}
		if (REQ_CONNECTION_END.equals(type)) {
			return getConnectionCompleteCommand((CreateConnectionRequest) pRequest);
		}
		if (REQ_RECONNECT_TARGET.equals(type)) {
			return getReconnectTargetCommand((ReconnectRequest) pRequest);
		}
		if (REQ_RECONNECT_SOURCE.equals(type)) {
			return getReconnectSourceCommand((ReconnectRequest) pRequest);
		}
		return null;
	}

	protected abstract Command getConnectionCreateCommand(CreateConnectionRequest pRequest);

	protected abstract Command getConnectionCompleteCommand(CreateConnectionRequest pRequest);

	protected abstract Command getReconnectTargetCommand(ReconnectRequest pRequest);

	protected abstract Command getReconnectSourceCommand(ReconnectRequest pRequest);
}

// Stand-in for GEF's EditPolicy (GEF is not served for RAP): a pluggable behaviour of an edit part.
package org.eclipse.gef;

import org.eclipse.gef.commands.Command;

/**
 * A behaviour installed on an edit part under a role: it answers requests with commands and may
 * show feedback.
 */
public interface EditPolicy extends RequestConstants {

	String COMPONENT_ROLE = "ComponentEditPolicy";

	String CONNECTION_ROLE = "ConnectionEditPolicy";

	String CONNECTION_ENDPOINTS_ROLE = "Connection Endpoint Policy";

	String CONNECTION_BENDPOINTS_ROLE = "Connection Bendpoint Policy";

	String GRAPHICAL_NODE_ROLE = "GraphicalNodeEditPolicy";

	String LAYOUT_ROLE = "LayoutEditPolicy";

	String PRIMARY_DRAG_ROLE = "PrimaryDrag Policy";

	String SELECTION_FEEDBACK_ROLE = "Selection Feedback";

	void activate();

	void deactivate();

	EditPart getHost();

	void setHost(EditPart pHost);

	/** The command for the request, or null when this policy does not handle it. */
	Command getCommand(Request pRequest);
}

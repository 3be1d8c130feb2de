// Stand-in for GEF's RequestConstants (GEF is not served for RAP): the types of the requests sent to edit parts.
package org.eclipse.gef;

/**
 * Request types. Creating a child is one request, whether a policy names it REQ_CREATE or
 * REQ_CREATE_CHILD.
 */
public interface RequestConstants {

	String REQ_SELECTION = "selection";

	String REQ_OPEN = "open";

	String REQ_CREATE = "create child";

	String REQ_CREATE_CHILD = REQ_CREATE;

	String REQ_MOVE = "move";

	String REQ_RESIZE = "resize";

	String REQ_MOVE_CHILDREN = "move children";

	String REQ_RESIZE_CHILDREN = "resize children";

	String REQ_DELETE = "delete";

	String REQ_CONNECTION_START = "connection start";

	String REQ_CONNECTION_END = "connection end";

	String REQ_RECONNECT_SOURCE = "Reconnection source";

	String REQ_RECONNECT_TARGET = "Reconnection target";

	String REQ_CREATE_BENDPOINT = "create bendpoint";

	String REQ_MOVE_BENDPOINT = "move bendpoint";
}

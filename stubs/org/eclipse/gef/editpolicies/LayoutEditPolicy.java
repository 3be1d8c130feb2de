// Stand-in for GEF's LayoutEditPolicy (GEF is not served for RAP): creation and moves inside a container part.
package org.eclipse.gef.editpolicies;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;

/**
 * The policy of a container part: it answers creation requests and requests to move or resize
 * children, and gives each child the policy that lets it be dragged (its primary drag policy).
 */
public abstract class LayoutEditPolicy extends GraphicalEditPolicy {

	@Override
	public void activate() {
		super.activate();
		// Children added after activation get no drag policy here; GEF's LayoutEditPolicy listens
		// and decorates them.
		for (EditPart child : getHost().getChildren()) {
			decorateChild(child);
		}
	}

	/** Installs the child's primary drag policy. */
	public void decorateChild(EditPart pChild) {
		pChild.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, createChildEditPolicy(pChild));
	}

	@Override
	public Command getCommand(Request pRequest) {
		if (REQ_CREATE.equals(pRequest.getType()) && pRequest instanceof CreateRequest) {
			return getCreateCommand((CreateRequest) pRequest);
		}
		if (REQ_MOVE_CHILDREN.equals(pRequest.getType()) || REQ_RESIZE_CHILDREN.equals(pRequest.getType())) {
			return getMoveChildrenCommand(pRequest);
		}
		return null;
	}

	protected abstract Command getCreateCommand(CreateRequest pRequest);

	/** The policy given to a child; null gives it none. */
	protected abstract EditPolicy createChildEditPolicy(EditPart pChild);

	protected abstract Command getMoveChildrenCommand(Request pRequest);
}

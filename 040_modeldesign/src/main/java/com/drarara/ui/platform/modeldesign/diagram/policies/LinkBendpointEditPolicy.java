/*
 * Create and move requests share locate, which fills a bendpoint command with the request's link
 * and index. It also sets the location, translated into the connection's coordinates, and the two
 * offsets. Delete needs only the link and the index.
 */
package com.drarara.ui.platform.modeldesign.diagram.policies;

import com.drarara.platform.md.domain.model.AbstractLink;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractBendpointCommand;
import com.drarara.ui.platform.modeldesign.diagram.command.CreateBendPointCommand;
import com.drarara.ui.platform.modeldesign.diagram.command.MoveBendPointCommand;
import com.drarara.ui.platform.modeldesign.diagram.command.RemoveBendPointCommand;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

/**
 * Turns the bendpoint requests on a link into commands on its model. A bendpoint is stored as its
 * offsets from the reference points of the link's source and target anchors, as the link edit
 * parts read it back.
 */
public class LinkBendpointEditPolicy extends BendpointEditPolicy {

	@Override
	protected Command getCreateBendpointCommand(BendpointRequest pRequest) {
		return locate(new CreateBendPointCommand(), pRequest);
	}

	@Override
	protected Command getMoveBendpointCommand(BendpointRequest pRequest) {
		return locate(new MoveBendPointCommand(), pRequest);
	}

	@Override
	protected Command getDeleteBendpointCommand(BendpointRequest pRequest) {
		RemoveBendPointCommand command = new RemoveBendPointCommand();
		command.setLink((AbstractLink) pRequest.getSource().getModel());
		// The index is the position, in the link's bendpoint list, of the bendpoint to remove.
		command.setIndex(pRequest.getIndex());
		return command;
	}

	private Command locate(AbstractBendpointCommand pCommand, BendpointRequest pRequest) {
		Connection connection = getConnection();
		// The points are copied because translateToRelative changes a point in place, and the
		// request and the anchors must keep their own points.
		Point location = pRequest.getLocation().getCopy();
		connection.translateToRelative(location);
		Point sourceReference = connection.getSourceAnchor().getReferencePoint().getCopy();
		Point targetReference = connection.getTargetAnchor().getReferencePoint().getCopy();
		// Both references go through the same translation as the location, so the offsets are
		// taken in one coordinate space.
		connection.translateToRelative(sourceReference);
		connection.translateToRelative(targetReference);
		// For example, location (50, 40), source reference (10, 10) and target reference (100, 60)
		// give offsets (40, 30) and (-50, -20).
		pCommand.setRelativeDimensions(location.getDifference(sourceReference), location.getDifference(targetReference));
		pCommand.setLink((AbstractLink) pRequest.getSource().getModel());
		pCommand.setIndex(pRequest.getIndex());
		pCommand.setLocation(location);
		return pCommand;
	}

}

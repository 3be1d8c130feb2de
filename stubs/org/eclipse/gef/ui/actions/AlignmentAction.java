// Stand-in for GEF's AlignmentAction (GEF is not served for RAP): aligns the selected nodes on the primary one.
package org.eclipse.gef.ui.actions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Moves each selected node so that its left, center or right side (or top, middle or bottom)
 * lines up with that of the primary selection, the last node selected. It needs two nodes or more.
 */
public class AlignmentAction extends SelectionAction {

	private final int mAlignment;

	public AlignmentAction(IWorkbenchPart pPart, int pAlignment) {
		super(pPart);
		mAlignment = pAlignment;
		switch (pAlignment) {
		case PositionConstants.LEFT:
			init(GEFActionConstants.ALIGN_LEFT, "Align Left");
			break;
		case PositionConstants.CENTER:
			init(GEFActionConstants.ALIGN_CENTER, "Align Center");
			break;
		case PositionConstants.RIGHT:
			init(GEFActionConstants.ALIGN_RIGHT, "Align Right");
			break;
		case PositionConstants.TOP:
			init(GEFActionConstants.ALIGN_TOP, "Align Top");
			break;
		case PositionConstants.MIDDLE:
			init(GEFActionConstants.ALIGN_MIDDLE, "Align Middle");
			break;
		default:
			init(GEFActionConstants.ALIGN_BOTTOM, "Align Bottom");
			break;
		}
		setEnabled(false);
	}

	private void init(String pId, String pText) {
		setId(pId);
		setText(pText);
		setToolTipText(pText);
	}

	private List<GraphicalEditPart> getNodes() {
		List<GraphicalEditPart> nodes = new ArrayList<>();
		for (Object object : getSelectedObjects()) {
			if (!(object instanceof GraphicalEditPart) || object instanceof ConnectionEditPart) {
				return new ArrayList<>();
			}
			nodes.add((GraphicalEditPart) object);
		}
		return nodes;
	}

	private Command createAlignmentCommand() {
		List<GraphicalEditPart> nodes = getNodes();
		if (nodes.size() < 2) {
			return null;
		}
		Rectangle primary = nodes.get(nodes.size() - 1).getFigure().getBounds();
		CompoundCommand all = new CompoundCommand();
		for (GraphicalEditPart node : nodes.subList(0, nodes.size() - 1)) {
			Rectangle r = node.getFigure().getBounds();
			// In this stub each node gets a plain REQ_MOVE request with a delta worked out here,
			// unlike GEF, which sends an AlignmentRequest of type REQ_ALIGN carrying the primary's
			// rectangle and the alignment and lets the edit policy work out the move.
			ChangeBoundsRequest request = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
			request.setEditParts((EditPart) node);
			request.setMoveDelta(delta(primary, r));
			Command command = node.getCommand(request);
			if (command == null) {
				return null;
			}
			all.add(command);
		}
		return all.unwrap();
	}

	private Point delta(Rectangle pPrimary, Rectangle pOther) {
		switch (mAlignment) {
		case PositionConstants.LEFT:
			return new Point(pPrimary.x - pOther.x, 0);
		case PositionConstants.CENTER:
			return new Point(pPrimary.getCenter().x - pOther.getCenter().x, 0);
		case PositionConstants.RIGHT:
			return new Point(pPrimary.right() - pOther.right(), 0);
		case PositionConstants.TOP:
			return new Point(0, pPrimary.y - pOther.y);
		case PositionConstants.MIDDLE:
			return new Point(0, pPrimary.getCenter().y - pOther.getCenter().y);
		default:
			return new Point(0, pPrimary.bottom() - pOther.bottom());
		}
	}

	@Override
	protected boolean calculateEnabled() {
		Command command = createAlignmentCommand();
		return command != null && command.canExecute();
	}

	@Override
	public void run() {
		execute(createAlignmentCommand());
	}
}

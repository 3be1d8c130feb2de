// Stand-in for GEF's MarqueeSelectionTool (GEF is not served for RAP): selects the parts inside a dragged rectangle.
package org.eclipse.gef.tools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

/**
 * Selects the nodes whose figures lie inside the rectangle from the press to the release, and,
 * by the behavior, the connections between them. A press without Ctrl/Cmd clears the selection
 * first.
 */
public class MarqueeSelectionTool extends AbstractTool {

	public static final int BEHAVIOR_NODES_CONTAINED = 1;

	public static final int BEHAVIOR_NODES_CONTAINED_AND_RELATED_CONNECTIONS = 3;

	private int mBehavior = BEHAVIOR_NODES_CONTAINED;

	private Point mStart;

	public void setMarqueeBehavior(int pBehavior) {
		mBehavior = pBehavior;
	}

	@Override
	public void mouseDown(MouseEvent pEvent, EditPartViewer pViewer) {
		mStart = new Point(pEvent.x, pEvent.y);
		// With Ctrl/Cmd this stub only adds; GEF toggles the enclosed parts then and adds with
		// Shift, which here clears the selection.
		if ((pEvent.stateMask & SWT.MOD1) == 0) {
			pViewer.deselectAll();
		}
	}

	@Override
	public void mouseUp(MouseEvent pEvent, EditPartViewer pViewer) {
		if (mStart == null) {
			return;
		}
		Rectangle marquee = new Rectangle(Math.min(mStart.x, pEvent.x), Math.min(mStart.y, pEvent.y),
				Math.abs(pEvent.x - mStart.x), Math.abs(pEvent.y - mStart.y));
		mStart = null;
		if (marquee.isEmpty()) {
			return;
		}
		List<EditPart> nodes = new ArrayList<>();
		List<ConnectionEditPart> connections = new ArrayList<>();
		for (EditPart part : new ArrayList<>(pViewer.getEditPartRegistry().values())) {
			if (part instanceof ConnectionEditPart) {
				connections.add((ConnectionEditPart) part);
			} else if (part instanceof GraphicalEditPart && part != pViewer.getContents() && part.getParent() != null
					&& ((GraphicalEditPart) part).getFigure().isVisible()
					&& marquee.contains(((GraphicalEditPart) part).getFigure().getBounds())) {
				nodes.add(part);
			}
		}
		for (EditPart node : nodes) {
			pViewer.appendSelection(node);
		}
		if (mBehavior == BEHAVIOR_NODES_CONTAINED_AND_RELATED_CONNECTIONS) {
			for (ConnectionEditPart connection : connections) {
				if (nodes.contains(connection.getSource()) && nodes.contains(connection.getTarget())) {
					pViewer.appendSelection(connection);
				}
			}
		}
	}
}

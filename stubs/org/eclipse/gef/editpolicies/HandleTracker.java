// Stand-in for GEF's handle drag trackers (GEF is not served for RAP): a press on a handle and the release after it.
package org.eclipse.gef.editpolicies;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.events.MouseEvent;

/**
 * Tracks a handle from the press to the release and runs the command made for the distance moved;
 * a release where the press was does nothing.
 */
abstract class HandleTracker extends AbstractTool implements DragTracker {

	private Point mStart;

	@Override
	public void mouseDown(MouseEvent pEvent, EditPartViewer pViewer) {
		mStart = new Point(pEvent.x, pEvent.y);
	}

	@Override
	public void mouseUp(MouseEvent pEvent, EditPartViewer pViewer) {
		// No feedback is shown while dragging, unlike GEF's trackers.
		if (mStart != null && (pEvent.x != mStart.x || pEvent.y != mStart.y)) {
			executeCommand(createCommand(new Point(pEvent.x, pEvent.y), mStart, pViewer));
		}
		mStart = null;
	}

	/** The command for a drag from the start point to the end point. */
	protected abstract Command createCommand(Point pEnd, Point pStart, EditPartViewer pViewer);
}

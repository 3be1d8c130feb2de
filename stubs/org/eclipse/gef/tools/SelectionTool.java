// Stand-in for GEF's SelectionTool (GEF is not served for RAP): selects, drags, opens and hands presses to handles.
package org.eclipse.gef.tools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Handle;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;

/**
 * The default tool. A press on a handle goes to the handle's tracker; a press on a part goes to the
 * part's drag tracker when it has one, else selects the part (Ctrl/Cmd adds it to or takes it from
 * the selection); releasing a left press elsewhere moves the selected parts by the distance; a
 * double click sends an open request to the part.
 */
public class SelectionTool extends AbstractTool {

	private static final int THRESHOLD = 3;

	private DragTracker mTracker;

	private Point mStart;

	private EditPart mPressed;

	@Override
	public void deactivate() {
		mTracker = null;
		mStart = null;
		mPressed = null;
		super.deactivate();
	}

	@Override
	public void mouseDown(MouseEvent pEvent, EditPartViewer pViewer) {
		Point location = new Point(pEvent.x, pEvent.y);
		Handle handle = pViewer.findHandleAt(location);
		if (handle != null) {
			startTracker(handle.getDragTracker(), pEvent, pViewer);
			return;
		}
		EditPart part = pViewer.findObjectAt(location);
		if (part == null) {
			return;
		}
		SelectionRequest request = new SelectionRequest(RequestConstants.REQ_SELECTION);
		request.setLocation(location);
		request.setLastButtonPressed(pEvent.button);
		DragTracker tracker = part.getDragTracker(request);
		if (tracker != null) {
			startTracker(tracker, pEvent, pViewer);
			return;
		}
		// Shift clicks replace the selection here; in GEF they add to it.
		if ((pEvent.stateMask & SWT.MOD1) != 0 && pEvent.button == 1) {
			if (part.getSelected() == EditPart.SELECTED_NONE) {
				pViewer.appendSelection(part);
			} else {
				pViewer.deselect(part);
			}
		} else if (part.getSelected() == EditPart.SELECTED_NONE) {
			pViewer.select(part);
		}
		if (pEvent.button == 1) {
			mStart = location;
			mPressed = part;
		}
	}

	private void startTracker(DragTracker pTracker, MouseEvent pEvent, EditPartViewer pViewer) {
		mTracker = pTracker;
		pTracker.setEditDomain(getDomain());
		pTracker.setViewer(pViewer);
		pTracker.activate();
		pTracker.mouseDown(pEvent, pViewer);
	}

	@Override
	public void mouseUp(MouseEvent pEvent, EditPartViewer pViewer) {
		if (mTracker != null) {
			DragTracker tracker = mTracker;
			mTracker = null;
			tracker.mouseUp(pEvent, pViewer);
			tracker.deactivate();
			return;
		}
		// GEF moves parts while dragging, with feedback; this stub moves them only at the release.
		if (mStart != null && mPressed != null && mPressed.getSelected() != EditPart.SELECTED_NONE
				&& Math.abs(pEvent.x - mStart.x) + Math.abs(pEvent.y - mStart.y) > THRESHOLD) {
			moveSelection(new Point(pEvent.x - mStart.x, pEvent.y - mStart.y), pViewer);
		}
		mStart = null;
		mPressed = null;
	}

	private void moveSelection(Point pDelta, EditPartViewer pViewer) {
		List<EditPart> parts = new ArrayList<>();
		for (EditPart part : pViewer.getSelectedEditParts()) {
			if (!(part instanceof ConnectionEditPart)) {
				parts.add(part);
			}
		}
		CompoundCommand all = new CompoundCommand();
		for (EditPart part : parts) {
			ChangeBoundsRequest request = new ChangeBoundsRequest(RequestConstants.REQ_MOVE);
			request.setEditParts(parts);
			request.setMoveDelta(pDelta);
			all.add(part.getCommand(request));
		}
		executeCommand(all.unwrap());
	}

	@Override
	public void mouseDoubleClick(MouseEvent pEvent, EditPartViewer pViewer) {
		Point location = new Point(pEvent.x, pEvent.y);
		EditPart part = pViewer.findObjectAt(location);
		if (part != null) {
			SelectionRequest request = new SelectionRequest(RequestConstants.REQ_OPEN);
			request.setLocation(location);
			request.setLastButtonPressed(pEvent.button);
			part.performRequest(request);
		}
	}
}

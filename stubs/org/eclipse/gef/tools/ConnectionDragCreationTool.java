// Stand-in for GEF's ConnectionDragCreationTool (GEF is not served for RAP): draws a new link from one part to another.
package org.eclipse.gef.tools;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.swt.events.MouseEvent;

/**
 * Creates a link: a press on the source part starts it (the source's policy leaves a start
 * command in the request); releasing over another place, or clicking a second part, ends it on the
 * part there, runs the completed command and finishes. A press where no part starts a link
 * finishes at once.
 */
public class ConnectionDragCreationTool extends AbstractTool {

	private static final int THRESHOLD = 3;

	private CreationFactory mFactory;

	private CreateConnectionRequest mRequest;

	private Point mStart;

	private boolean mReleasedOnce;

	@Override
	protected void applyProperty(Object pKey, Object pValue) {
		if (CreationTool.PROPERTY_CREATION_FACTORY.equals(pKey)) {
			mFactory = (CreationFactory) pValue;
		} else {
			super.applyProperty(pKey, pValue);
		}
	}

	/** The request of the link being made, kept until the tool starts again. */
	protected Request getTargetRequest() {
		return mRequest;
	}

	@Override
	public void deactivate() {
		mRequest = null;
		mStart = null;
		mReleasedOnce = false;
		super.deactivate();
	}

	@Override
	public void mouseDown(MouseEvent pEvent, EditPartViewer pViewer) {
		if (mStart != null || pEvent.button != 1) {
			return;
		}
		Point location = new Point(pEvent.x, pEvent.y);
		mRequest = new CreateConnectionRequest();
		mRequest.setFactory(mFactory);
		mRequest.setType(RequestConstants.REQ_CONNECTION_START);
		mRequest.setLocation(location);
		Object[] found = findCommand(pViewer, location, mRequest, part -> {
			mRequest.setSourceEditPart(part);
			mRequest.setTargetEditPart(part);
		});
		if (found[0] == null) {
			handleFinished();
			return;
		}
		mStart = location;
	}

	@Override
	public void mouseUp(MouseEvent pEvent, EditPartViewer pViewer) {
		if (mStart == null) {
			return;
		}
		boolean dragged = Math.abs(pEvent.x - mStart.x) + Math.abs(pEvent.y - mStart.y) > THRESHOLD;
		if (!dragged && !mReleasedOnce) {
			// a click on the source: the link ends with the next click
			mReleasedOnce = true;
			return;
		}
		Point location = new Point(pEvent.x, pEvent.y);
		mRequest.setType(RequestConstants.REQ_CONNECTION_END);
		mRequest.setLocation(location);
		Object[] found = findCommand(pViewer, location, mRequest, (EditPart part) -> mRequest.setTargetEditPart(part));
		executeCommand((Command) found[0]);
		handleFinished();
	}
}

// Stand-in for GEF's CreationTool (GEF is not served for RAP): creates an object where the diagram is clicked.
package org.eclipse.gef.tools;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.swt.events.MouseEvent;

/**
 * On a click, sends a creation request for the factory's object at the clicked point to the part
 * under it (or its nearest parent that answers), runs the command, and finishes.
 */
public class CreationTool extends AbstractTool {

	/** Tool property holding the {@link CreationFactory}. */
	public static final Object PROPERTY_CREATION_FACTORY = "factory";

	private CreationFactory mFactory;

	private boolean mPressed;

	@Override
	protected void applyProperty(Object pKey, Object pValue) {
		if (PROPERTY_CREATION_FACTORY.equals(pKey)) {
			mFactory = (CreationFactory) pValue;
		} else {
			super.applyProperty(pKey, pValue);
		}
	}

	@Override
	public void deactivate() {
		mPressed = false;
		super.deactivate();
	}

	@Override
	public void mouseDown(MouseEvent pEvent, EditPartViewer pViewer) {
		mPressed = pEvent.button == 1;
	}

	@Override
	public void mouseUp(MouseEvent pEvent, EditPartViewer pViewer) {
		if (!mPressed) {
			return;
		}
		mPressed = false;
		// This stub uses the release point and no size; a drag in GEF uses the press point and the
		// dragged size.
		CreateRequest request = new CreateRequest();
		request.setFactory(mFactory);
		request.setLocation(new Point(pEvent.x, pEvent.y));
		Command command = (Command) findCommand(pViewer, request.getLocation(), request, part -> {
		})[0];
		executeCommand(command);
		handleFinished();
	}
}

// Stand-in for GEF's ZoomOutAction (GEF is not served for RAP): zooms a viewer out by one level.
package org.eclipse.gef.ui.actions;

import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.Action;

/**
 * Zooms out to the next level; enabled while a lower level exists.
 */
public class ZoomOutAction extends Action implements ZoomListener {

	private final ZoomManager mManager;

	public ZoomOutAction(ZoomManager pManager) {
		super("Zoom Out");
		mManager = pManager;
		setId(GEFActionConstants.ZOOM_OUT);
		setToolTipText("Zoom Out");
		// This listener is never removed here, unlike GEF, whose dispose removes it.
		pManager.addZoomListener(this);
		setEnabled(pManager.canZoomOut());
	}

	@Override
	public void run() {
		mManager.zoomOut();
	}

	@Override
	public void zoomChanged(double pZoom) {
		setEnabled(mManager.canZoomOut());
	}
}

// Stand-in for GEF's ZoomInAction (GEF is not served for RAP): zooms a viewer in by one level.
package org.eclipse.gef.ui.actions;

import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.Action;

/**
 * Zooms in to the next level; enabled while a higher level exists.
 */
public class ZoomInAction extends Action implements ZoomListener {

	private final ZoomManager mManager;

	public ZoomInAction(ZoomManager pManager) {
		super("Zoom In");
		mManager = pManager;
		setId(GEFActionConstants.ZOOM_IN);
		setToolTipText("Zoom In");
		// This listener is never removed here, unlike GEF, whose dispose removes it.
		pManager.addZoomListener(this);
		setEnabled(pManager.canZoomIn());
	}

	@Override
	public void run() {
		mManager.zoomIn();
	}

	@Override
	public void zoomChanged(double pZoom) {
		setEnabled(mManager.canZoomIn());
	}
}

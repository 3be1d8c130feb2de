// Stand-in for GEF's MouseWheelZoomHandler (GEF is not served for RAP): zooms the viewer with the wheel.
package org.eclipse.gef;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.widgets.Event;

/**
 * Zooms in when the wheel turns up and out when it turns down, through the viewer's zoom manager.
 */
public final class MouseWheelZoomHandler implements MouseWheelHandler {

	public static final MouseWheelHandler SINGLETON = new MouseWheelZoomHandler();

	private MouseWheelZoomHandler() {
	}

	@Override
	public void handleMouseWheel(Event pEvent, EditPartViewer pViewer) {
		ZoomManager manager = (ZoomManager) pViewer.getProperty(ZoomManager.class.toString());
		if (manager != null) {
			if (pEvent.count > 0) {
				manager.zoomIn();
			} else {
				manager.zoomOut();
			}
			pEvent.doit = false;
		}
	}
}

// Stand-in for GEF's GraphicalViewerKeyHandler (GEF is not served for RAP): the key handler of a graphical viewer.
package org.eclipse.gef.ui.parts;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;

/**
 * The key handler of a graphical viewer: it runs the actions bound to keys pressed in the viewer.
 */
public class GraphicalViewerKeyHandler extends KeyHandler {

	private final GraphicalViewer mViewer;

	/**
	 * Adds no arrow-key navigation, unlike GEF.
	 */
	public GraphicalViewerKeyHandler(GraphicalViewer pViewer) {
		mViewer = pViewer;
	}

	public GraphicalViewer getViewer() {
		return mViewer;
	}
}

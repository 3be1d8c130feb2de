// Stand-in for GEF's DeselectAllTracker (GEF is not served for RAP): a press that clears the selection.
package org.eclipse.gef.tools;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.swt.events.MouseEvent;

/**
 * Clears the viewer's selection when the part it was made for is pressed.
 */
public class DeselectAllTracker extends AbstractTool implements DragTracker {

	private final EditPart mSource;

	public DeselectAllTracker(EditPart pSource) {
		mSource = pSource;
	}

	public EditPart getSourceEditPart() {
		return mSource;
	}

	@Override
	public void mouseDown(MouseEvent pEvent, EditPartViewer pViewer) {
		pViewer.deselectAll();
	}
}

// Stand-in for GEF's Tool (GEF is not served for RAP): turns mouse events on a viewer into requests.
package org.eclipse.gef;

import java.util.Map;

import org.eclipse.swt.events.MouseEvent;

/**
 * Receives the mouse events of a viewer, in figure coordinates, and turns them into selections and
 * commands. RAP reports presses, releases and double clicks, so a drag is a press at one place and
 * a release at another.
 */
public interface Tool {

	void activate();

	void deactivate();

	void setEditDomain(DefaultEditDomain pDomain);

	void setViewer(EditPartViewer pViewer);

	void setProperties(Map<Object, Object> pProperties);

	void mouseDown(MouseEvent pEvent, EditPartViewer pViewer);

	void mouseUp(MouseEvent pEvent, EditPartViewer pViewer);

	void mouseDoubleClick(MouseEvent pEvent, EditPartViewer pViewer);
}

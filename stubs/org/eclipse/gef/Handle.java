// Stand-in for GEF's Handle (GEF is not served for RAP): a selection handle the mouse can grab.
package org.eclipse.gef;

/**
 * A figure of the handle layer that, when pressed, hands the mouse to its own tracker.
 */
public interface Handle {

	DragTracker getDragTracker();
}

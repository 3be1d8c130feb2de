// Stand-in for GEF's DragTracker (GEF is not served for RAP): a tool that handles one press and release.
package org.eclipse.gef;

/**
 * A tool that takes over the mouse from a press to the following release.
 */
public interface DragTracker extends Tool {
}

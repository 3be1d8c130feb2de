// Stand-in for GEF's GraphicalViewer (GEF is not served for RAP): a viewer that shows its parts as figures.
package org.eclipse.gef;

/**
 * An edit part viewer whose parts are graphical, drawn on a canvas.
 */
public interface GraphicalViewer extends EditPartViewer {
}

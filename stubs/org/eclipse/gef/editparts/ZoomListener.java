// Stand-in for GEF's ZoomListener (GEF is not served for RAP): told when the zoom of a viewer changes.
package org.eclipse.gef.editparts;

/**
 * Told the new zoom, a scale where 1.0 is 100%.
 */
public interface ZoomListener {

	void zoomChanged(double pZoom);
}

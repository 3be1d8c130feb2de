package com.drarara.ui.commons.util.layout;

import java.io.Serializable;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * To be used in conjunction with a {@link XYGridLayout} for the layout data on a control.
 */
public class XYGridData implements Serializable {
	
	/**
	 * Positions and spans are in grid cells, 1-based; defaults take one line and six columns.
	 */
	public boolean include = true;
	public int height = 1;
	public int width = 6;
	public int x;
	public int y;

	
	/**
	 * -1 means no cached pixel size; computeSize fills it once and reuses it until flushed.
	 */
	int cacheWidthInPixel = -1;
	int cacheHeightInPixel = -1;

	// Reset the cache
	void flushCache () {
		cacheWidthInPixel = -1;
		cacheHeightInPixel = -1;
	}

	void computeSize (Control control, int wHint, int hHint, boolean flushCache) {
		// Both values must be set to reuse the cache; later hints are ignored while the cache is
		// full.
		if (cacheWidthInPixel != -1 && cacheHeightInPixel != -1) {
			return;
		}
		Point size = control.computeSize (wHint, hHint, flushCache);
		cacheWidthInPixel = size.x;
		cacheHeightInPixel = size.y;
	}

}

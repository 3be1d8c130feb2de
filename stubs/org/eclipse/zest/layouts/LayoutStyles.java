// Stand-in for Zest's LayoutStyles (Zest layouts are not served for RAP): options of the layout algorithms.
package org.eclipse.zest.layouts;

/**
 * Options of the layout algorithms.
 */
public interface LayoutStyles {

	int NONE = 0;

	/** The algorithm only moves the nodes and keeps their sizes. */
	int NO_LAYOUT_NODE_RESIZING = 1;
}

// Stand-in for Zest's LayoutAlgorithm (Zest layouts are not served for RAP): places nodes in an area.
package org.eclipse.zest.layouts;

/**
 * Places the nodes of a graph inside an area.
 */
public interface LayoutAlgorithm {

	/**
	 * Places the entities inside the area (x, y, width, height), using the relationships between
	 * them. The stand-in runs at once, so the asynchronous and continuous flags change nothing.
	 */
	void applyLayout(LayoutEntity[] pEntities, LayoutRelationship[] pRelationships, double pX, double pY,
			double pWidth, double pHeight, boolean pAsynchronous, boolean pContinuous) throws InvalidLayoutConfiguration;
}

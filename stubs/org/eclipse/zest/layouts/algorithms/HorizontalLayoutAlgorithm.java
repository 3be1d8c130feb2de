// Stand-in for Zest's HorizontalLayoutAlgorithm (Zest layouts are not served for RAP): nodes in one row.
package org.eclipse.zest.layouts.algorithms;

import java.util.List;

/**
 * Puts the nodes side by side in one row, centered on a common line.
 */
public class HorizontalLayoutAlgorithm extends AbstractLayoutAlgorithm {

	public HorizontalLayoutAlgorithm(int pStyle) {
		super(pStyle);
	}

	@Override
	protected void place(List<Node> pNodes, Area pArea) {
		// Nodes here sit GAP apart whatever the area's width, unlike Zest, which spreads the row
		// over that width.
		double height = maxSize(pNodes)[1];
		double x = pArea.x;
		for (Node node : pNodes) {
			node.x = x;
			node.y = pArea.y + (height - node.height) / 2;
			x += node.width + GAP;
		}
	}
}

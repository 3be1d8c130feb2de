// Stand-in for Zest's VerticalLayoutAlgorithm (Zest layouts are not served for RAP): nodes in one column.
package org.eclipse.zest.layouts.algorithms;

import java.util.List;

/**
 * Puts the nodes one under the other in one column, centered on a common line.
 */
public class VerticalLayoutAlgorithm extends AbstractLayoutAlgorithm {

	public VerticalLayoutAlgorithm(int pStyle) {
		super(pStyle);
	}

	@Override
	protected void place(List<Node> pNodes, Area pArea) {
		// Nodes here sit GAP apart whatever the area's height, unlike Zest, which spreads the
		// column over that height.
		double width = maxSize(pNodes)[0];
		double y = pArea.y;
		for (Node node : pNodes) {
			node.x = pArea.x + (width - node.width) / 2;
			node.y = y;
			y += node.height + GAP;
		}
	}
}

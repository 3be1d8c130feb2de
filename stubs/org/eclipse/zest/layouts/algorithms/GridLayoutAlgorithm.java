// Stand-in for Zest's GridLayoutAlgorithm (Zest layouts are not served for RAP): nodes in a square grid.
package org.eclipse.zest.layouts.algorithms;

import java.util.List;

/**
 * Puts the nodes in a grid of about as many columns as rows, each centered in a cell as large as
 * the largest node.
 */
public class GridLayoutAlgorithm extends AbstractLayoutAlgorithm {

	public GridLayoutAlgorithm(int pStyle) {
		super(pStyle);
	}

	@Override
	protected void place(List<Node> pNodes, Area pArea) {
		// Cells here follow the largest node and ignore the area's size, unlike Zest, which
		// divides the area into the cells.
		int columns = (int) Math.ceil(Math.sqrt(pNodes.size()));
		double[] max = maxSize(pNodes);
		double cellWidth = max[0] + GAP;
		double cellHeight = max[1] + GAP;
		for (int i = 0; i < pNodes.size(); i++) {
			Node node = pNodes.get(i);
			node.x = pArea.x + (i % columns) * cellWidth + (max[0] - node.width) / 2;
			node.y = pArea.y + (i / columns) * cellHeight + (max[1] - node.height) / 2;
		}
	}
}

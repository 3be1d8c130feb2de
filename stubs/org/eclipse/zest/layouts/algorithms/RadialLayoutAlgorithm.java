// Stand-in for Zest's RadialLayoutAlgorithm (Zest layouts are not served for RAP): trees on rings round the center.
package org.eclipse.zest.layouts.algorithms;

import java.util.List;

/**
 * Lays the links out as trees on rings round the center of the area: a single root sits in the
 * center (several roots share the first ring), each level on the next ring, and each subtree gets
 * a share of its parent's angle in proportion to its leaves.
 */
public class RadialLayoutAlgorithm extends AbstractLayoutAlgorithm {

	public RadialLayoutAlgorithm(int pStyle) {
		super(pStyle);
	}

	@Override
	protected void place(List<Node> pNodes, Area pArea) {
		List<Node> roots = buildForest(pNodes);
		double[] max = maxSize(pNodes);
		double ring = Math.hypot(max[0], max[1]) + GAP;
		double cx = pArea.x + pArea.width / 2;
		double cy = pArea.y + pArea.height / 2;
		int rootRing = roots.size() == 1 ? 0 : 1;
		double total = 0;
		for (Node root : roots) {
			total += leaves(root);
		}
		double start = 0;
		for (Node root : roots) {
			double span = 2 * Math.PI * leaves(root) / total;
			placeSubtree(root, rootRing, start, span, ring, cx, cy);
			start += span;
		}
	}

	private static int leaves(Node pNode) {
		if (pNode.children.isEmpty()) {
			return 1;
		}
		int count = 0;
		for (Node child : pNode.children) {
			count += leaves(child);
		}
		return count;
	}

	private static void placeSubtree(Node pNode, int pRing, double pStart, double pSpan, double pRingSize, double pCx,
			double pCy) {
		double angle = pStart + pSpan / 2;
		double radius = pRing * pRingSize;
		pNode.x = pCx + radius * Math.cos(angle) - pNode.width / 2;
		pNode.y = pCy + radius * Math.sin(angle) - pNode.height / 2;
		double start = pStart;
		int leaves = leaves(pNode);
		for (Node child : pNode.children) {
			double span = pSpan * leaves(child) / leaves;
			placeSubtree(child, pRing + 1, start, span, pRingSize, pCx, pCy);
			start += span;
		}
	}
}

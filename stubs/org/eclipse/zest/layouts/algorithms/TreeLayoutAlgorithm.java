// Stand-in for Zest's TreeLayoutAlgorithm (Zest layouts are not served for RAP): nodes as trees, top down.
package org.eclipse.zest.layouts.algorithms;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the links out as trees growing downward: each node is centered over the block of its
 * subtrees, the levels are as deep as their deepest node, and the trees stand side by side.
 */
public class TreeLayoutAlgorithm extends AbstractLayoutAlgorithm {

	private final boolean mHorizontal;

	public TreeLayoutAlgorithm(int pStyle) {
		this(pStyle, false);
	}

	/** Horizontal trees grow from left to right. */
	TreeLayoutAlgorithm(int pStyle, boolean pHorizontal) {
		super(pStyle);
		mHorizontal = pHorizontal;
	}

	/** The node's extent across the levels, that is along a level. */
	private double across(Node pNode) {
		return mHorizontal ? pNode.height : pNode.width;
	}

	private double along(Node pNode) {
		return mHorizontal ? pNode.width : pNode.height;
	}

	@Override
	protected void place(List<Node> pNodes, Area pArea) {
		List<Node> roots = buildForest(pNodes);
		List<Double> levelSizes = new ArrayList<>();
		for (Node node : pNodes) {
			while (levelSizes.size() <= node.depth) {
				levelSizes.add(0.0);
			}
			levelSizes.set(node.depth, Math.max(levelSizes.get(node.depth), along(node)));
		}
		double[] levelStarts = new double[levelSizes.size()];
		for (int i = 1; i < levelStarts.length; i++) {
			levelStarts[i] = levelStarts[i - 1] + levelSizes.get(i - 1) + GAP;
		}
		double offset = 0;
		for (Node root : roots) {
			offset += placeSubtree(root, offset, levelStarts, pArea) + GAP;
		}
	}

	private double extent(Node pNode) {
		double children = 0;
		for (Node child : pNode.children) {
			children += extent(child);
		}
		children += Math.max(0, pNode.children.size() - 1) * GAP;
		return Math.max(across(pNode), children);
	}

	/** Places a subtree from an offset along the levels, and returns its extent. */
	private double placeSubtree(Node pNode, double pOffset, double[] pLevelStarts, Area pArea) {
		double extent = extent(pNode);
		double acrossPosition = pOffset + (extent - across(pNode)) / 2;
		double alongPosition = pLevelStarts[pNode.depth];
		pNode.x = pArea.x + (mHorizontal ? alongPosition : acrossPosition);
		pNode.y = pArea.y + (mHorizontal ? acrossPosition : alongPosition);
		double children = 0;
		for (Node child : pNode.children) {
			children += extent(child);
		}
		children += Math.max(0, pNode.children.size() - 1) * GAP;
		double childOffset = pOffset + (extent - children) / 2;
		for (Node child : pNode.children) {
			childOffset += placeSubtree(child, childOffset, pLevelStarts, pArea) + GAP;
		}
		return extent;
	}
}

// Stand-in for Zest's HorizontalShift (Zest layouts are not served for RAP): moves overlapping nodes apart sideways.
package org.eclipse.zest.layouts.algorithms;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the nodes where they are, but shifts each node that overlaps a node on its left to the
 * right of it, so that no two nodes overlap.
 */
public class HorizontalShift extends AbstractLayoutAlgorithm {

	public HorizontalShift(int pStyle) {
		super(pStyle);
	}

	@Override
	protected void place(List<Node> pNodes, Area pArea) {
		for (Node node : pNodes) {
			node.x = node.entity.getXInLayout();
			node.y = node.entity.getYInLayout();
		}
		List<Node> sorted = new ArrayList<>(pNodes);
		sorted.sort(Comparator.comparingDouble((Node node) -> node.x));
		List<Node> placed = new ArrayList<>();
		for (Node node : sorted) {
			boolean moved = true;
			while (moved) {
				moved = false;
				for (Node other : placed) {
					if (node.x < other.x + other.width + GAP && other.x < node.x + node.width
							&& node.y < other.y + other.height && other.y < node.y + node.height) {
						node.x = other.x + other.width + GAP;
						moved = true;
					}
				}
			}
			placed.add(node);
		}
	}
}

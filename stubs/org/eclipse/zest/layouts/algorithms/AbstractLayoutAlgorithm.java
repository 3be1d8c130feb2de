// Stand-in for Zest's AbstractLayoutAlgorithm (Zest layouts are not served for RAP): what the layout algorithms share.
package org.eclipse.zest.layouts.algorithms;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.zest.layouts.InvalidLayoutConfiguration;
import org.eclipse.zest.layouts.LayoutAlgorithm;
import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;

/**
 * Runs a layout: reads the nodes' sizes (a node without a size counts as 120 x 60), the links
 * between the given nodes, lets the algorithm place the nodes' top-left corners in the area, and
 * writes the places back. Nodes keep their sizes, and links lose their bend points.
 */
public abstract class AbstractLayoutAlgorithm implements LayoutAlgorithm {

	/** The space kept between nodes. */
	protected static final double GAP = 30;

	private static final double DEFAULT_WIDTH = 120;

	private static final double DEFAULT_HEIGHT = 60;

	/** The style flags (LayoutStyles): every algorithm here keeps the node sizes. */
	protected AbstractLayoutAlgorithm(int pStyle) {
		// the nodes are never resized, which is the only style the callers ask for
	}

	/**
	 * Both flags are ignored and the layout always runs at once, so no combination of them throws,
	 * unlike Zest, which rejects the flag combinations an algorithm does not support.
	 */
	@Override
	public void applyLayout(LayoutEntity[] pEntities, LayoutRelationship[] pRelationships, double pX, double pY,
			double pWidth, double pHeight, boolean pAsynchronous, boolean pContinuous) throws InvalidLayoutConfiguration {
		if (pWidth <= 0 || pHeight <= 0) {
			throw new InvalidLayoutConfiguration("The layout area is empty: " + pWidth + " x " + pHeight);
		}
		Map<LayoutEntity, Node> byEntity = new IdentityHashMap<>();
		List<Node> nodes = new ArrayList<>();
		for (LayoutEntity entity : pEntities) {
			Node node = new Node(entity);
			byEntity.put(entity, node);
			nodes.add(node);
		}
		for (LayoutRelationship relationship : pRelationships) {
			relationship.clearBendPoints();
			Node source = byEntity.get(relationship.getSourceInLayout());
			Node target = byEntity.get(relationship.getDestinationInLayout());
			if (source != null && target != null && source != target) {
				source.out.add(target);
				target.in.add(source);
			}
		}
		if (nodes.isEmpty()) {
			return;
		}
		place(nodes, new Area(pX, pY, pWidth, pHeight));
		for (Node node : nodes) {
			node.entity.setLocationInLayout(Math.round(node.x), Math.round(node.y));
		}
	}

	/** Sets x and y (the top-left corner) of every node. */
	protected abstract void place(List<Node> pNodes, Area pArea);

	/** The largest width and the largest height among the nodes. */
	protected static double[] maxSize(List<Node> pNodes) {
		double width = 0;
		double height = 0;
		for (Node node : pNodes) {
			width = Math.max(width, node.width);
			height = Math.max(height, node.height);
		}
		return new double[] { width, height };
	}

	/**
	 * A spanning forest of the links: roots are the nodes nothing links to (or, within a cycle,
	 * the first node met), and each node hangs under the first node that reaches it.
	 */
	protected static List<Node> buildForest(List<Node> pNodes) {
		List<Node> roots = new ArrayList<>();
		List<Node> seen = new ArrayList<>();
		for (Node node : pNodes) {
			if (node.in.isEmpty()) {
				roots.add(node);
				hang(node, seen);
			}
		}
		for (Node node : pNodes) {
			if (!seen.contains(node)) {
				roots.add(node);
				hang(node, seen);
			}
		}
		return roots;
	}

	private static void hang(Node pRoot, List<Node> pSeen) {
		List<Node> queue = new ArrayList<>();
		queue.add(pRoot);
		pSeen.add(pRoot);
		for (int i = 0; i < queue.size(); i++) {
			Node node = queue.get(i);
			for (Node next : node.out) {
				if (!pSeen.contains(next)) {
					pSeen.add(next);
					node.children.add(next);
					next.depth = node.depth + 1;
					queue.add(next);
				}
			}
		}
	}

	/**
	 * A node being placed.
	 */
	protected static final class Node {

		final LayoutEntity entity;

		final double width;

		final double height;

		final List<Node> out = new ArrayList<>();

		final List<Node> in = new ArrayList<>();

		final List<Node> children = new ArrayList<>();

		int depth;

		double x;

		double y;

		Node(LayoutEntity pEntity) {
			entity = pEntity;
			width = pEntity.getWidthInLayout() > 0 ? pEntity.getWidthInLayout() : DEFAULT_WIDTH;
			height = pEntity.getHeightInLayout() > 0 ? pEntity.getHeightInLayout() : DEFAULT_HEIGHT;
		}
	}

	/**
	 * The area to place the nodes in.
	 */
	protected static final class Area {

		final double x;

		final double y;

		final double width;

		final double height;

		Area(double pX, double pY, double pWidth, double pHeight) {
			x = pX;
			y = pY;
			width = pWidth;
			height = pHeight;
		}
	}
}

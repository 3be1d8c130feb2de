// Stand-in for Zest's DirectedGraphLayoutAlgorithm (Zest layouts are not served for RAP): links flowing downward in layers.
package org.eclipse.zest.layouts.algorithms;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays a directed graph out in layers so that links point downward: links closing a cycle are
 * turned round, each node goes one layer below the lowest node linking to it, nodes in a layer are
 * ordered by the average place of the nodes above linking to them, and each layer is centered.
 */
public class DirectedGraphLayoutAlgorithm extends AbstractLayoutAlgorithm {

	public DirectedGraphLayoutAlgorithm(int pStyle) {
		super(pStyle);
	}

	/**
	 * The layers are computed in this class, while Zest's version hands the graph to Draw2d's
	 * DirectedGraphLayout, so the places differ from Zest's.
	 */
	@Override
	protected void place(List<Node> pNodes, Area pArea) {
		Map<Node, List<Node>> above = acyclicPredecessors(pNodes);
		Map<Node, Integer> layerOf = new HashMap<>();
		for (Node node : pNodes) {
			layer(node, above, layerOf);
		}
		List<List<Node>> layers = new ArrayList<>();
		for (Node node : pNodes) {
			int layer = layerOf.get(node);
			while (layers.size() <= layer) {
				layers.add(new ArrayList<>());
			}
			layers.get(layer).add(node);
		}
		Map<Node, Double> order = new HashMap<>();
		double y = pArea.y;
		for (List<Node> layer : layers) {
			for (Node node : layer) {
				double sum = 0;
				for (Node parent : above.get(node)) {
					sum += order.get(parent);
				}
				order.put(node, above.get(node).isEmpty() ? layer.indexOf(node) : sum / above.get(node).size());
			}
			layer.sort(Comparator.comparingDouble(order::get));
			double width = -GAP;
			double height = 0;
			for (Node node : layer) {
				width += node.width + GAP;
				height = Math.max(height, node.height);
			}
			double x = pArea.x + Math.max(0, (pArea.width - width) / 2);
			for (int i = 0; i < layer.size(); i++) {
				Node node = layer.get(i);
				order.put(node, (double) i);
				node.x = x;
				node.y = y + (height - node.height) / 2;
				x += node.width + GAP;
			}
			y += height + GAP;
		}
	}

	/** The nodes linking to each node, once the links that close cycles are turned round. */
	private static Map<Node, List<Node>> acyclicPredecessors(List<Node> pNodes) {
		Map<Node, List<Node>> above = new HashMap<>();
		for (Node node : pNodes) {
			above.put(node, new ArrayList<>());
		}
		Set<Node> done = new HashSet<>();
		Set<Node> onPath = new HashSet<>();
		for (Node node : pNodes) {
			visit(node, above, done, onPath);
		}
		return above;
	}

	private static void visit(Node pNode, Map<Node, List<Node>> pAbove, Set<Node> pDone, Set<Node> pOnPath) {
		if (pDone.contains(pNode)) {
			return;
		}
		pOnPath.add(pNode);
		for (Node next : pNode.out) {
			if (pOnPath.contains(next)) {
				pAbove.get(pNode).add(next);
			} else {
				pAbove.get(next).add(pNode);
				visit(next, pAbove, pDone, pOnPath);
			}
		}
		pOnPath.remove(pNode);
		pDone.add(pNode);
	}

	private static int layer(Node pNode, Map<Node, List<Node>> pAbove, Map<Node, Integer> pLayers) {
		Integer known = pLayers.get(pNode);
		if (known != null) {
			return known;
		}
		pLayers.put(pNode, 0);
		int layer = 0;
		for (Node parent : pAbove.get(pNode)) {
			layer = Math.max(layer, layer(parent, pAbove, pLayers) + 1);
		}
		pLayers.put(pNode, layer);
		return layer;
	}
}

// Stand-in for Zest's SpringLayoutAlgorithm (Zest layouts are not served for RAP): a force-directed layout.
package org.eclipse.zest.layouts.algorithms;

import java.util.List;

/**
 * A force-directed layout: nodes push each other away, links pull their ends together, and the
 * moves shrink step by step. It starts from the nodes' places (or a circle when they all share
 * one) and ends by fitting the result in the area.
 */
public class SpringLayoutAlgorithm extends AbstractLayoutAlgorithm {

	private static final int ITERATIONS = 300;

	public SpringLayoutAlgorithm(int pStyle) {
		super(pStyle);
	}

	@Override
	protected void place(List<Node> pNodes, Area pArea) {
		int n = pNodes.size();
		double[] px = new double[n];
		double[] py = new double[n];
		boolean distinct = false;
		for (int i = 0; i < n; i++) {
			px[i] = pNodes.get(i).entity.getXInLayout() + pNodes.get(i).width / 2;
			py[i] = pNodes.get(i).entity.getYInLayout() + pNodes.get(i).height / 2;
			distinct |= px[i] != px[0] || py[i] != py[0];
		}
		if (!distinct) {
			for (int i = 0; i < n; i++) {
				px[i] = pArea.width / 2 * (1 + Math.cos(2 * Math.PI * i / n) / 2);
				py[i] = pArea.height / 2 * (1 + Math.sin(2 * Math.PI * i / n) / 2);
			}
		}
		double[] max = maxSize(pNodes);
		double k = Math.max(Math.hypot(max[0], max[1]) + GAP, Math.sqrt(pArea.width * pArea.height / n));
		double temperature = Math.max(pArea.width, pArea.height) / 10;
		for (int step = 0; step < ITERATIONS; step++) {
			double[] dx = new double[n];
			double[] dy = new double[n];
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double ddx = px[i] - px[j];
					double ddy = py[i] - py[j];
					double d = Math.max(0.01, Math.hypot(ddx, ddy));
					double force = k * k / d;
					dx[i] += ddx / d * force;
					dy[i] += ddy / d * force;
					dx[j] -= ddx / d * force;
					dy[j] -= ddy / d * force;
				}
			}
			for (int i = 0; i < n; i++) {
				for (Node target : pNodes.get(i).out) {
					int j = pNodes.indexOf(target);
					double ddx = px[i] - px[j];
					double ddy = py[i] - py[j];
					double d = Math.max(0.01, Math.hypot(ddx, ddy));
					double force = d * d / k;
					dx[i] -= ddx / d * force;
					dy[i] -= ddy / d * force;
					dx[j] += ddx / d * force;
					dy[j] += ddy / d * force;
				}
			}
			for (int i = 0; i < n; i++) {
				double d = Math.max(0.01, Math.hypot(dx[i], dy[i]));
				px[i] += dx[i] / d * Math.min(d, temperature);
				py[i] += dy[i] / d * Math.min(d, temperature);
			}
			temperature *= 0.98;
		}
		fit(pNodes, px, py, pArea, max);
	}

	/** Scales and moves the centers so that every node lies in the area. */
	private static void fit(List<Node> pNodes, double[] pX, double[] pY, Area pArea, double[] pMax) {
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (int i = 0; i < pX.length; i++) {
			minX = Math.min(minX, pX[i]);
			maxX = Math.max(maxX, pX[i]);
			minY = Math.min(minY, pY[i]);
			maxY = Math.max(maxY, pY[i]);
		}
		double scaleX = maxX > minX ? Math.max(0, pArea.width - pMax[0]) / (maxX - minX) : 0;
		double scaleY = maxY > minY ? Math.max(0, pArea.height - pMax[1]) / (maxY - minY) : 0;
		for (int i = 0; i < pX.length; i++) {
			Node node = pNodes.get(i);
			node.x = pArea.x + pMax[0] / 2 + (pX[i] - minX) * scaleX - node.width / 2;
			node.y = pArea.y + pMax[1] / 2 + (pY[i] - minY) * scaleY - node.height / 2;
		}
	}
}

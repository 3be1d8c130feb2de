// Stand-in for Zest's HorizontalTreeLayoutAlgorithm (Zest layouts are not served for RAP): trees from left to right.
package org.eclipse.zest.layouts.algorithms;

/**
 * The tree layout, growing from left to right.
 */
public class HorizontalTreeLayoutAlgorithm extends TreeLayoutAlgorithm {

	public HorizontalTreeLayoutAlgorithm(int pStyle) {
		super(pStyle, true);
	}
}

// Stand-in for draw2d's Locator (GEF draw2d is not served for RAP): places a figure along a connection.
package org.eclipse.draw2d;

/**
 * Sets the bounds of a figure from some reference, here the points of a connection.
 */
public interface Locator {

	void relocate(IFigure pTarget);
}

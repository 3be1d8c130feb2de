// Stand-in for draw2d's PositionConstants (GEF draw2d is not served for RAP): alignment and side flags.
package org.eclipse.draw2d;

/**
 * Horizontal and vertical positions, used for label alignment and for aligning edit parts.
 */
public interface PositionConstants {

	int LEFT = 1;

	int CENTER = 2;

	int RIGHT = 4;

	int TOP = 8;

	int MIDDLE = 16;

	int BOTTOM = 32;
}

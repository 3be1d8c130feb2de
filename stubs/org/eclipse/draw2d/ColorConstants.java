// Stand-in for draw2d's ColorConstants (GEF draw2d is not served for RAP): the shared plain colors.
package org.eclipse.draw2d;

import org.eclipse.swt.graphics.Color;

/**
 * Plain colors shared by the figures; RAP colors carry no device state, so one instance serves
 * every session.
 */
public interface ColorConstants {

	/**
	 * draw2d defines many more colors.
	 */
	Color black = new Color(null, 0, 0, 0);

	Color white = new Color(null, 255, 255, 255);

	Color blue = new Color(null, 0, 0, 255);

	/** The black color, for callers that ask for it by a call. */
	static Color black() {
		return black;
	}
}

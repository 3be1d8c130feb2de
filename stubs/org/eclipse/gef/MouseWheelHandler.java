// Stand-in for GEF's MouseWheelHandler (GEF is not served for RAP): reacts to the wheel over a viewer.
package org.eclipse.gef;

import org.eclipse.swt.widgets.Event;

/**
 * Reacts to the mouse wheel over a viewer; a viewer looks the handler up in its properties under
 * the key of the modifier keys held.
 */
public interface MouseWheelHandler {

	void handleMouseWheel(Event pEvent, EditPartViewer pViewer);

	/**
	 * Makes the viewer property key for a combination of modifier keys.
	 */
	final class KeyGenerator {

		private KeyGenerator() {
		}

		public static String getKey(int pStateMask) {
			return "MouseWheelHandler(" + pStateMask + ")";
		}
	}
}

// Stand-in for GEF's KeyHandler (GEF is not served for RAP): runs actions bound to key strokes.
package org.eclipse.gef;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.KeyEvent;

/**
 * Runs the enabled action bound to a pressed key.
 */
public class KeyHandler {

	private final Map<KeyStroke, IAction> mActions = new LinkedHashMap<>();

	public void put(KeyStroke pStroke, IAction pAction) {
		// Same-valued strokes add entries; GEF replaces them.
		mActions.put(pStroke, pAction);
	}

	/** Whether an action took the key. */
	public boolean keyPressed(KeyEvent pEvent) {
		for (Map.Entry<KeyStroke, IAction> entry : mActions.entrySet()) {
			if (entry.getKey().matches(pEvent) && entry.getValue().isEnabled()) {
				entry.getValue().run();
				return true;
			}
		}
		return false;
	}
}

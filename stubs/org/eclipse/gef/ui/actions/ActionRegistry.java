// Stand-in for GEF's ActionRegistry (GEF is not served for RAP): the actions of an editor by id.
package org.eclipse.gef.ui.actions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.IAction;

/**
 * The actions of an editor, by their ids.
 */
public class ActionRegistry {

	private final Map<Object, IAction> mActions = new LinkedHashMap<>();

	public void registerAction(IAction pAction) {
		mActions.put(pAction.getId(), pAction);
	}

	public IAction getAction(Object pId) {
		return mActions.get(pId);
	}

	/** Stops the actions that listen to something. */
	public void dispose() {
		for (IAction action : mActions.values()) {
			// Only SelectionActions; GEF disposes any Disposable.
			if (action instanceof SelectionAction) {
				((SelectionAction) action).dispose();
			}
		}
		mActions.clear();
	}
}

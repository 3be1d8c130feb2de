package com.drarara.ui.commons.util.actions;

/**
 * 
 * This is a convenience implementation of IActionContribution, providing a basic implementation of the isActionEnabled method.
 *
 */
public abstract class AbstractActionContribution implements IActionContribution {

	/**
	 * Enabled only for a non-null selection with exactly one element; empty and multi-element
	 * selections are rejected.
	 */
	@Override
	public boolean isActionEnabled(ActionSelection pActionSelection) {
		if (pActionSelection!=null && (pActionSelection.getElements().length==1)) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Final, so every subclass is reported as dynamic and its definition is flagged dynamic when
	 * registered.
	 */
	@Override
	public final boolean isDynamic() {
		return true;
	}

}

/*
 * Base for dynamic action contributions. By default it is enabled only when a non-null selection
 * holds exactly one element, and isDynamic is fixed to true.
 */
package com.drarara.ui.commons.util.old.actions;

public abstract class AbstractActionContribution implements IActionContribution {

	@Override
	public boolean isActionEnabled(ActionSelection pActionSelection) {
		if (pActionSelection == null || pActionSelection.getElements().length != 1) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean isDynamic() {
		return true;
	}

}

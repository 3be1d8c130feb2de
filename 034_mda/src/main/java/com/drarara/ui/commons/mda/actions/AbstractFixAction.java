/*
 * Enabling always returns true, and authorizing requires read-write access on every selected
 * domain-subject class, refusing a selection with none.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Abstract action template.
 */
public abstract class AbstractFixAction extends AbstractModifyAction{

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
		
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		return true;
	}
	
}

/*
 * Expires the selected API keys immediately by setting their expiry date to the current time. The
 * action is enabled only while every selected key is active.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.Date;

public class ExpireNowApiKeyAction extends AbstractDefineAction {

	private static final Class<?>[] ACCEPTED_CLASS = new Class<?>[] { ApiKey.class };

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		if (super.internalIsActionEnabled(pActionSelection)) {
			for (final ApiKey subject : pActionSelection.getElements(ApiKey[].class)) {
				if (!subject.getActive()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		// One timestamp is taken before the loop, so all selected keys receive the same expiry
		// instant.
		final Date now = new Date();
		for (final ApiKey subject : pActionSelection.getElements(ApiKey[].class)) {
			subject.setExpiryDate(now);
		}
		return Boolean.TRUE;
	}
}

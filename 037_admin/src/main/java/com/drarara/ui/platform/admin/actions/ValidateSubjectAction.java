/*
 * Limits the inherited validation action to four administration subject types.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.ui.commons.mda.actions.AbstractValidateSubjectAction;

/**
 * Action to validate the selected administration subjects.
 *
 */
public class ValidateSubjectAction extends AbstractValidateSubjectAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		// Adding a class here makes subjects of that type acceptable to this action.
		return new Class[] { PluginNotificationServer.class, IntegrationJobNotificationPolicy.class, VariableValueProvider.class, RestClient.class };
	}
}

/*
 * Configures the inherited wizard-driven create action with three classes:
 * DefineNotificationMessagePropertiesWizard as the wizard to run, NotificationMessageProperty as
 * the child type, and IntegrationJobNotificationPolicy as the owner type. AbstractWizCreateAction
 * consumes these through the three overrides.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.NotificationMessageProperty;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.admin.wizards.DefineNotificationMessagePropertiesWizard;

public class DefineIntegrationJobNotificationPolicyPropertyAction extends
		AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineNotificationMessagePropertiesWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return NotificationMessageProperty.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return IntegrationJobNotificationPolicy.class;
	}
}

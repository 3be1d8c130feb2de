/*
 * Sets up a wizard-based create action for notification recipients by giving its base class three
 * classes: the child type IntegrationJobNotificationRecipient, the owning
 * IntegrationJobNotificationPolicy, and DefineJobNotificationRecipientsWizard as the wizard to
 * open.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationRecipient;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.admin.wizards.DefineJobNotificationRecipientsWizard;

public class AddNotificationRecipientAction extends
		AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return IntegrationJobNotificationRecipient.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return IntegrationJobNotificationPolicy.class;
	}

	/**
	 * The wizard replaces the policy's whole recipient set from a comma-separated role list, so it
	 * does not add just one recipient.
	 */
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineJobNotificationRecipientsWizard.class;
	}

}

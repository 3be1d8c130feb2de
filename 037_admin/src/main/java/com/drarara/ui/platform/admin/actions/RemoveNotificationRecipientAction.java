/*
 * Removes a selected notification recipient from its owning notification policy, using the
 * policy's own remove method; recipients are the only selection type accepted.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationRecipient;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveNotificationRecipientAction extends AbstractPojoRemoveAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { IntegrationJobNotificationRecipient.class };
	}

	/**
	 * Both arguments are cast without checks, so an owner that is not an
	 * IntegrationJobNotificationPolicy throws ClassCastException.
	 */
	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove) {
		((IntegrationJobNotificationPolicy) pOwner)
				.removeIntegrationJobNotificationRecipient((IntegrationJobNotificationRecipient) pObjectToRemove);
	}

}

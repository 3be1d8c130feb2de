/*
 * Removes notification message properties by detaching each one from its owning
 * IntegrationJobNotificationPolicy; every other part of the removal flow is inherited unchanged
 * from AbstractPojoRemoveAction.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.platform.repository.domain.repository.NotificationMessageProperty;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveIntegrationJobNotificationPolicyPropertyAction extends AbstractPojoRemoveAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { NotificationMessageProperty.class };
	}

	/**
	 * The owner is cast to IntegrationJobNotificationPolicy without a check, so these properties
	 * are assumed to be owned by such a policy.
	 */
	@Override
	public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
		((IntegrationJobNotificationPolicy) pOwner).removeNotificationMessageProperty((NotificationMessageProperty) pObjectToRemove);
	}

}

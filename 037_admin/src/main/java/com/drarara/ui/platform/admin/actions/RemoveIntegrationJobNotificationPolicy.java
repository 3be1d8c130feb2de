/*
 * Removes integration job notification policies by detaching each one from its owning
 * DataLocation; every other part of the removal flow is inherited unchanged from
 * AbstractPojoRemoveAction.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveIntegrationJobNotificationPolicy extends AbstractPojoRemoveAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { IntegrationJobNotificationPolicy.class };
	}

	/**
	 * The owner is cast to DataLocation without a check, so this action assumes that policies are
	 * always owned by a data location.
	 */
	@Override
	public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
		((DataLocation) pOwner).removeIntegrationJobNotificationPolicy((IntegrationJobNotificationPolicy) pObjectToRemove);
	}

}

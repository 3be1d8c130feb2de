/*
 * Removes notification server properties by detaching each one from its owning notification
 * server; every other part of the removal flow is inherited unchanged from
 * AbstractPojoRemoveAction.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveNotificationServerPropertyAction extends AbstractPojoRemoveAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { NotificationServerProperty.class };
	}

	/**
	 * The owner is cast to AbstractNotificationServer without a check, so each property is assumed
	 * to belong to a server.
	 */
	@Override
	public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
		((AbstractNotificationServer) pOwner).removeNotificationServerProperty((NotificationServerProperty) pObjectToRemove);
	}

}

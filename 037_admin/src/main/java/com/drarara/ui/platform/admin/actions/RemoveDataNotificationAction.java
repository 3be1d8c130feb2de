/*
 * Deletes data notifications. For each removal, the notification is first unregistered from the
 * data notification service, using its data location's name and its own name. It is then removed
 * from the owning DataLocation.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.datahub.datanotif.DataNotificationService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * DataNotification deletion actions
 */
public class RemoveDataNotificationAction extends AbstractPojoRemoveAction {

	/**
	 * The service is resolved when the action is constructed, so the application context must
	 * already be available at that point.
	 */
	private final DataNotificationService service = ApplicationContextImpl.instance().getDataNotificationService();

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { DataNotification.class };
	}

	@Override
	public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
		final DataNotification dataNotification = (DataNotification) objectToRemove;
		// Unregistration uses the notification's own data location name, not the owner argument,
		// and happens before the notification is detached from the owner.
		service.unregisterDataNotification(dataNotification.getDataLocation().getName(), dataNotification.getName());
		((DataLocation) owner).removeDataNotification(dataNotification);
	}

}

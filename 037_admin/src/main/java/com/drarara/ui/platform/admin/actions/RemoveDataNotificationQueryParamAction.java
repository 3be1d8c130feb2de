/*
 * Removes named query parameters from their data notification, and allows this only while that
 * notification is editable. removeDomainSubject detaches the parameter when an owner is given.
 * isActionAuthorized checks whether the notification of the first selected element is editable
 * before deferring to the parent authorization.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationNamedQueryParam;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class RemoveDataNotificationQueryParamAction extends AbstractPojoRemoveAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { DataNotificationNamedQueryParam.class };
	}

	@Override
	public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
		// With a null owner the call does nothing.
		if (owner != null) {
			((DataNotification) owner).removeDataNotificationNamedQueryParam((DataNotificationNamedQueryParam) objectToRemove);
		}
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection actionSelection) {
		// Only the first selected element decides authorization for the whole selection.
		final Object object = actionSelection.getElements()[0];
		if (object instanceof DataNotificationNamedQueryParam) {
			final DataNotificationNamedQueryParam queryParam = (DataNotificationNamedQueryParam) object;
			if (queryParam.getDataNotification().isEditable()) {
				return super.isActionAuthorized(actionSelection);
			}
		}
		// The action is refused when that element is not a query parameter or its notification is
		// not editable.
		return false;
	}
}

/*
 * Creates a notification server property directly on the owning server, without a wizard. The new
 * property gets placeholder name and value text before it is returned.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.NotificationServerProperty;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class AddNotificationServerPropertyAction extends AbstractCreateAction {

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		ModifyActionContext context = getActionContext(pActionSelection);
		// With no action context there is no owner to add to, so nothing is created and null is
		// returned.
		if ( context == null ) {
			return null;
		}
		// The owner is cast without a check, so an owner of any other type throws
		// ClassCastException.
		AbstractNotificationServer server = (AbstractNotificationServer) context.getOwner();
		NotificationServerProperty newGuy = server.addNotificationServerProperty();
		newGuy.setName("PropName");
		newGuy.setValue("PropValue");
		// The base class's after-create step runs only after the name and value have been set.
		this.performAfterCreate(context, newGuy);
		return newGuy;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return NotificationServerProperty.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return AbstractNotificationServer.class;
	}

}

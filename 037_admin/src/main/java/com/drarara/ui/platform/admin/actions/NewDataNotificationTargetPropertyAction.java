/*
 * Adds a target property to the DataNotification held as the owner of the action context, without
 * any wizard. It then runs the shared post-create step on the new property and returns it. The
 * owner comes from the inherited getActionContext.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.platform.repository.domain.repository.DataNotificationTargetProperty;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import javax.annotation.Nullable;

public class NewDataNotificationTargetPropertyAction extends AbstractDataNotificationCreateChildAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DataNotificationTargetProperty.class;
	}

	@Nullable
	@Override
	public Object executeAction(ActionSelection actionSelection) {
		
		final ModifyActionContext context = getActionContext(actionSelection);
		// A null context means no usable owner was found, so nothing is added and null is
		// returned.
		if(context == null) {
			return null;
		}
		
		// The owner is cast to DataNotification and creates the child itself; the same child goes
		// through the post-create step and is returned.
		final DataNotificationTargetProperty child = ((DataNotification) context.getOwner()).addDataNotificationTargetProperty();
		performAfterCreate(context, child);
		return child;
	}
}

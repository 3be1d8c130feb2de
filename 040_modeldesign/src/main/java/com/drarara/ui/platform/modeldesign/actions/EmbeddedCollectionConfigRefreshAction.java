/*
 * Brings the embedded collection navigation configuration of the owning BOViewEntity in line with
 * its entity, then runs the shared after-create step on that entity. The child and owner types
 * declare what this create-style action works on.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.EmbeddedCollectionNavigation;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class EmbeddedCollectionConfigRefreshAction extends AbstractCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return EmbeddedCollectionNavigation.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return BOViewEntity.class;
	}

	@Override
	public Object executeAction(ActionSelection actionSelection) {
		final ModifyActionContext context = getActionContext(actionSelection);
		// Without an action context the action does nothing and returns null.
		if (context == null) {
			return null;
		}
		BOViewEntity bovEntity = (BOViewEntity) context.getOwner();
		// This call does the whole refresh; this method creates no child object itself.
		bovEntity.synchronizeEmbeddedCollectionNavigationConfig();
		// The after-create step and the return value both use the entity, since it is what was
		// changed.
		performAfterCreate(context, bovEntity);
		return bovEntity;
	}
}

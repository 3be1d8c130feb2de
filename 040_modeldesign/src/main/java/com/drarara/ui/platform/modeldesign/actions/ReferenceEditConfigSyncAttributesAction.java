/*
 * Action whose owner is a BOViewEntity and whose declared child is a
 * ReferenceAttributeEditionConfig. Rather than creating one child, it asks the owning entity to
 * synchronize its reference editing configs. It then runs the base post-create step on the entity
 * and returns it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.ReferenceAttributeEditionConfig;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class ReferenceEditConfigSyncAttributesAction extends
		AbstractCreateAction {

	@SuppressWarnings("unchecked")
	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ReferenceAttributeEditionConfig.class;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return BOViewEntity.class;
	}

	@Override
	public Object executeAction(final ActionSelection actionSelection) {
		final ModifyActionContext context = this.getActionContext(actionSelection);
		// Without a context for the selection, nothing is changed and null is returned.
		if (context == null) {
			return null;
		}

		// The cast assumes the owner is a BOViewEntity, the class getOwnerClass declares.
		final BOViewEntity bovEntity = (BOViewEntity) context.getOwner();
		bovEntity.synchronizeReferencesEditingConfig();
		// The owner entity, not a new child object, is handed to the post-create step.
		performAfterCreate(context, bovEntity);

		return bovEntity;
	}

}

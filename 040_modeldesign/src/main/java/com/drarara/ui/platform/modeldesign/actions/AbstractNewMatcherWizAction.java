/*
 * Configures the new-matcher wizard action to create under an Entity. The action is enabled only
 * when the selected entity does not already have a matcher.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Abstract Action for executing the new wizard for Matcher
 *
 *
 */
public abstract class AbstractNewMatcherWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		if (!super.internalIsActionEnabled(pActionSelection)) {
			return false;
		}
		// If there is a matcher disable the create action
		Object selected = pActionSelection.getFirstElement();
		// Only the first selected element is checked. A tree reference item is unwrapped to its
		// parent domain subject, so the item is judged by the entity it sits under.
		if (selected instanceof DomainRefTreeItem) {
			selected = ((DomainRefTreeItem) selected).getParentDomainSubject();
		}
		if (selected instanceof Entity) {
			Entity aEntity = (Entity) selected;
			// For example, an entity whose matcher is already set yields false, which disables
			// creating a second matcher for it.
			if (aEntity.getMatcher() == null) {
				return true;
			}
			return false;
		}
		// Selections that are still not entities after unwrapping leave the action enabled.
		return true;
	}

}

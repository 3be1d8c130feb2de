/*
 * Configures a wizard create action with owner type Entity, child type Consolidator and wizard
 * DefineConsolidatorWizard, and turns on focusing of the created object. Enablement first defers
 * to the base check. It then replaces a DomainRefTreeItem selection with its parent domain subject
 * and refuses only when that subject is an Entity that already has a consolidator.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.DefineConsolidatorWizard;

/**
 * The add consolidator action.
 * 
 * 
 */
public class NewConsolidatorWizAction extends AbstractWizCreateAction {

	/**
	 * Constructor
	 */
	public NewConsolidatorWizAction() {
		super();
		setFocusOnCreatedObject(true);
	}

	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	protected Class<? extends IDomainSubject> getChildClass() {
		return Consolidator.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineConsolidatorWizard.class;
	}

	@Override
	protected boolean internalIsActionEnabled(
			final ActionSelection pActionSelection) {
		// The base rules come first, so this override can only narrow enablement, never widen it.
		if (!super.internalIsActionEnabled(pActionSelection)) {
			return false;
		}

		Object selected = pActionSelection.getFirstElement();
		if (selected instanceof DomainRefTreeItem) {
			selected = ((DomainRefTreeItem) selected).getParentDomainSubject();
		}

		// A selection that is not an Entity, including a null first element, stays enabled. An
		// Entity stays enabled only while getConsolidator() returns null, so an entity that
		// already has a consolidator is not offered another.
		if (selected instanceof Entity) {
			if (((Entity) selected).getConsolidator() == null) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

}

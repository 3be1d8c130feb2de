/*
 * Supplies EntityRetentionWizard, the EntityRetention child type and the RetentionPolicy owner
 * type to the base wizard create action. Unlike several sibling actions, it does not ask for focus
 * on the created object.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.EntityRetentionWizard;

/**
 * Action to add a new {@link EntityRetention} to a {@link RetentionPolicy}
 *
 */
public class AddEntityRetentionAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return EntityRetention.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return RetentionPolicy.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return EntityRetentionWizard.class;
	}

}

/*
 * Binds the inherited wizard-based create action to ComplexAttribute children of an Entity, edited
 * in ComplexAttributeWizard. Only the three type hooks are overridden, and all other behaviour is
 * inherited from AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ComplexAttributeWizard;

public class NewComplexAttributeWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Entity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ComplexAttribute.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ComplexAttributeWizard.class;
	}
}

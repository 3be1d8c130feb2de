/*
 * Binds the inherited wizard-based create action to ComplexType children of a Model, edited in
 * ComplexTypeWizard. Only the owner, child and wizard types are supplied, and the rest is
 * inherited unchanged.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ComplexTypeWizard;

public class NewComplexTypeWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Model.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ComplexType.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ComplexTypeWizard.class;
	}
}

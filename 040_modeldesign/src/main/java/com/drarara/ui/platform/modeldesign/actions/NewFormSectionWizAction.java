/*
 * Adds a FormSection to a FormView through FormSectionWizard. The owner, child and wizard
 * overrides are the whole class, so execution and enablement come from AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.FormSectionWizard;

public class NewFormSectionWizAction extends AbstractWizCreateAction {
	
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// The owner is a FormView, which NewFormViewWizAction in turn creates under an Entity.
		return FormView.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FormSection.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return FormSectionWizard.class;
	}
}

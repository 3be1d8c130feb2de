/*
 * Wizard create action with owner type FormSection, child type FormAttribute and wizard
 * FormAttributeListWizard. It differs from NewFormAttributeWizAction only in the wizard class it
 * names, and it keeps the inherited enablement rule instead of overriding it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.FormAttributeListWizard;

public class NewFormAttributeListWizAction2 extends AbstractWizCreateAction {

	protected Class<? extends IDomainSubject> getOwnerClass() {
		return FormSection.class;
	}

	protected Class<? extends IDomainSubject> getChildClass() {
		return FormAttribute.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return FormAttributeListWizard.class;
	}

}

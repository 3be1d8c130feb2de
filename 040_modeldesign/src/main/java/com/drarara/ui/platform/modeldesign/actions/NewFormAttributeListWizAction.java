/*
 * Wizard create action with owner type FormView, child type FormSection and wizard
 * FormAttributeListWizard. Its enablement skips the base check entirely, and getAcceptedClasses
 * reports the child class as the single accepted type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.FormAttributeListWizard;

public class NewFormAttributeListWizAction extends AbstractWizCreateAction {

	protected Class<? extends IDomainSubject> getOwnerClass() {
		return FormView.class;
	}

	protected Class<? extends IDomainSubject> getChildClass() {
		return FormSection.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return FormAttributeListWizard.class;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		Object[] sel = pActionSelection.getElements();
		// Only a selection of exactly one FormSection enables the action; an empty selection or
		// two selected FormSections both give false.
		if (sel.length == 1) {
			return sel[0] instanceof FormSection;
		}
		return false;
	}
	
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { getChildClass() };
	}

}

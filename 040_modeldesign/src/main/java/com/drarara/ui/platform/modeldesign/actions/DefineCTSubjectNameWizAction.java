/*
 * Supplies the three hooks the inherited create action uses to define a subject name on a complex
 * type. The owner is ComplexType, the child is ComplexTypeSubjectName, and the wizard is
 * ComplexTypeSubjectNameWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ComplexTypeSubjectNameWizard;

public class DefineCTSubjectNameWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return ComplexType.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ComplexTypeSubjectName.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ComplexTypeSubjectNameWizard.class;
	}

}

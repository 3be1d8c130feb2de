/*
 * Registers a wizard-driven create action for subject name attributes. It tells the inherited
 * create action that the owner is a ComplexTypeSubjectName, the child is a SubjectNameAttribute,
 * and the wizard to run is SubjectNameAttributeWizard.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.SubjectNameAttributeWizard;

public class DefineCTSubjectNameAttributeWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return ComplexTypeSubjectName.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return SubjectNameAttribute.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return SubjectNameAttributeWizard.class;
	}
}

/*
 * Creates an LOVType owned by a Model and opens LOVTypeWizard to collect it. Values are added
 * afterwards by NewLOVValueWizAction, which takes an LOVType as its owner.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.LOVTypeWizard;

/**
 * this action allow to create a new LOVType via a wizard
 *
 */
public class NewLOVTypeWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Model.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		// No constructor is declared, so the focus flag keeps its inherited default.
		return LOVType.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return LOVTypeWizard.class;
	}
	
}

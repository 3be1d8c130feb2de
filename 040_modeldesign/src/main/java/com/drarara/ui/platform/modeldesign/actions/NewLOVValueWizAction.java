/*
 * Creates an LOVValue whose owner is an LOVType, so values sit under the types that
 * NewLOVTypeWizAction creates in a Model. LOVValueWizard collects the value's data.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.LOVValueWizard;

/**
 * this action allow to create a new LOVValue via a wizard
 *
 */
public class NewLOVValueWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return LOVType.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return LOVValue.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		// No enablement or accepted-class override is declared, so the inherited defaults decide
		// when this action is available.
		return LOVValueWizard.class;
	}
}

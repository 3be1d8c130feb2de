/*
 * Wizard-based create action for importing LOVValue children into a LOVType. It supplies three
 * things to the wizard create-action base class: LOVType as the owner type, LOVValue as the child
 * type, and ImportLOVValueWizard as the wizard class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ImportLOVValueWizard;

/**
 * Action of create child actions with wizard.
 * 
 */
public class ImportLOVValueWizAction extends AbstractWizCreateAction {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return LOVType.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return LOVValue.class;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ImportLOVValueWizard.class;
	}
}

/*
 * Sets up the wizard-based creation action for adding a row filter to an entity. Entity is the
 * owner class, EntityRowFilter the child class, and EntityRowFilterWizard the wizard opened.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityRowFilter;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.EntityRowFilterWizard;

/**
 * Action pour l'accès au Wizard d'ajout d'un filtre de lignes d'une entité.
 * 
 */
public class NewEntityRowFilterWizAction
	extends
		AbstractWizCreateAction
{
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass()
	{
		return Entity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass()
	{
		// Shares its Entity owner class with the attribute group actions; the child class and
		// wizard keep them apart.
		return EntityRowFilter.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass()
	{
		return EntityRowFilterWizard.class;
	}
}

/*
 * Sets up the wizard-based creation action for adding an attribute group to an entity. Entity is
 * the owner class, AttributeGroup the child class, and AttributeGroupWizard the wizard opened.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AttributeGroupWizard;

/**
 * Action pour l'accès au Wizard d'ajout d'un groupe d'attributs.
 * 
 */
public class NewAttributeGroupWizAction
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
		return AttributeGroup.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass()
	{
		// This wizard class is the only thing that differs from
		// DefineAttributeGroupOrderWizAction.
		return AttributeGroupWizard.class;
	}
}

/*
 * Sets up the wizard-based creation action for ordering an entity's attribute groups. Entity is
 * the owner class and AttributeGroup the child class, and AttributeGroupSorterWizard is the wizard
 * opened.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AttributeGroupSorterWizard;

/**
 * Action pour l'accès au Wizard d'ordre des groupes d'attributs.
 * 
 */
public class DefineAttributeGroupOrderWizAction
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
		// The owner and child classes match NewAttributeGroupWizAction; only the wizard class sets
		// the two actions apart.
		return AttributeGroup.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass()
	{
		return AttributeGroupSorterWizard.class;
	}
}

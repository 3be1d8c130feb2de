/*
 * Sets up the wizard-based creation action for adding an attribute to an attribute group.
 * AttributeGroup is the owner class, AttrGroupAttribute the child class, and
 * AttrGroupAttributeWizard the wizard opened.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.AttrGroupAttributeWizard;

/**
 * Action pour l'accès au Wizard d'ajout d'un attribut de groupe d'attributs.
 * 
 */
public class DefineAttrGroupAttributeWizAction
	extends
		AbstractWizCreateAction
{
	@Override
	protected Class<? extends IDomainSubject> getOwnerClass()
	{
		return AttributeGroup.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass()
	{
		// Together with the owner class, this child class is what the inherited action logic is
		// given to work with.
		return AttrGroupAttribute.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass()
	{
		return AttrGroupAttributeWizard.class;
	}
}

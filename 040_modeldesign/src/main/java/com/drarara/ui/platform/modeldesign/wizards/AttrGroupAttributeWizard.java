/*
 * Edits the attribute membership and order of an existing attribute group. init takes the group
 * from the owner subject and sets a "manage" window title, and addPages builds a single
 * AttrGroupAttributePage for that group. performFinish writes the page's selection into the group
 * before the base finish runs, and getObject returns the group.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AttrGroupAttribute;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class AttrGroupAttributeWizard extends AbstractDomainWizard<AttributeGroup> {
	private AttributeGroup mAttributeGroup;
	
	private AttrGroupAttributePage mAttrGroupAttributePage;
	
	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
	 */
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The owner subject must be an AttributeGroup or this cast throws ClassCastException; init
		// has to run before addPages, which builds the page from this field.
		mAttributeGroup = (AttributeGroup) getOwnerSubject();
		setWindowTitle(
				Messages.getString("Wizards_ManageTitle", RWT.getLocale(), 
					metaModel.getClassPluralLabel(AttrGroupAttribute.class, RWT.getLocale())));
	}

	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		mAttrGroupAttributePage = new AttrGroupAttributePage(getWorkUnit(), mAttributeGroup);
		addPage(mAttrGroupAttributePage);
	}
	
	@Override
	public boolean performFinish(){
		// The page's target list is applied to the group first, so the base finish sees the
		// updated membership and positions.
		mAttrGroupAttributePage.updateAttrGroupAttributes();
		return super.performFinish();
	}

	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#getObject()
	 */
	@Override
	public AttributeGroup getObject() {
		return mAttributeGroup;
	}
}

/*
 * Reorders an entity's attribute groups through a single AttributeGroupSorterPage. init takes the
 * entity from the owner subject and sets a "modify" window title, and addPages builds the page for
 * that entity. performFinish adds nothing to the base finish, because the page's move hook writes
 * positions onto the groups themselves.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class AttributeGroupSorterWizard extends AbstractDomainWizard<Entity> {
	private Entity mEntity;
	private AttributeGroupSorterPage mPage;
	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
	 */
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The owner subject must be an Entity or this cast throws; init must run before addPages,
		// which passes this field to the page.
		mEntity = (Entity) getOwnerSubject();
		setWindowTitle(
				Messages.getString("Wizards_ModifyTitle", RWT.getLocale(), 
					metaModel.getClassPluralLabel(AttributeGroup.class, RWT.getLocale())));
	}

	/**	{@inheritDoc}	 */
	@Override
	public void addPages() {
		super.addPages();
		mPage = new AttributeGroupSorterPage(getWorkUnit(), mEntity);
		addPage(mPage);
	}

	/**	{@inheritDoc}	 */
	@Override
	public boolean performFinish() {
		// No write-back step is needed here, unlike the attribute group wizards, because positions
		// are already set on the groups.
		return super.performFinish();
	}

	/**	{@inheritDoc}	 */
	@Override
	public Entity getObject() {
		return mEntity;
	}
}

/*
 * Creates a row filter in an entity. init adds the new filter to the owner entity at once and then
 * sets a "create new" window title, and the only page is EntityRowFilterNamePage. getObject
 * returns the filter created in init, and there is no performFinish override, so the base finish
 * runs unchanged.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.EntityRowFilter;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class EntityRowFilterWizard extends AbstractDomainWizard<EntityRowFilter> {
	private EntityRowFilter mEntityRowFilter;
	
	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
	 */
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		Entity entity = (Entity) getOwnerSubject();
		// The owner subject must be an Entity or the cast throws; the filter is created before any
		// page is shown, so it is already part of the entity while the wizard is open.
		mEntityRowFilter = entity.addEntityRowFilter();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(
				Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), 
					metaModel.getClassLabel(EntityRowFilter.class, RWT.getLocale())));
	}

	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		addPage(new EntityRowFilterNamePage());
	}

	/**	{@inheritDoc}	 */
	@Override
	public EntityRowFilter getObject() {
		// Null until init has run, because init is the only place this field is assigned.
		return mEntityRowFilter;
	}

}

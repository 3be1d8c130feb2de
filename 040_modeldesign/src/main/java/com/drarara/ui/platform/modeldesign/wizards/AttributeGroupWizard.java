/*
 * Creates a new attribute group in an entity. init adds the group to the entity straight away,
 * places it after the existing groups and turns autoCalc on. The pages are the naming page
 * followed by the attribute selection page, which edits that same group. performFinish applies the
 * selected attributes before the base finish, and getObject returns the new group.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AttributeGroup;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.rap.rwt.RWT;

public class AttributeGroupWizard extends AbstractDomainWizard<AttributeGroup> {
	private Entity mEntity;
	private AttributeGroup mAttributeGroup = null;
	private AttrGroupAttributePage mAttrGroupAttributesPage;
	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
	 */
	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		mEntity =  (Entity) getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(
				Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), 
					metaModel.getClassLabel(AttributeGroup.class, RWT.getLocale())));
		// The next position is one past the highest existing posInOwner, e.g. groups at 1, 4 and 2
		// give 5, and an entity with no groups gives 1.
		int max = 0;
		Collection<AttributeGroup> attGrps = mEntity.getAttributeGroups();
		for( AttributeGroup grp : attGrps ){
			if( grp.getPosInOwner().intValue() > max ){
				max = grp.getPosInOwner();
			}
		}
		max++;
		// The group is added only after the loop, so the loop reads only groups that existed
		// before this wizard; the group is part of the entity from init onward, before any page is
		// shown.
		mAttributeGroup = mEntity.addAttributeGroup();
		mAttributeGroup.setPosInOwner(max);
		mAttributeGroup.setAutoCalc(true);
	}

	/**
	 * {@inheritDoc}
	 * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		addPage(new AttributeGroupNamePage());
		// The selection page is built from the group created in init, so init must run before
		// addPages.
		mAttrGroupAttributesPage = new AttrGroupAttributePage(getWorkUnit(), mAttributeGroup);
		addPage(mAttrGroupAttributesPage);
	}

	/**	{@inheritDoc}	 */
	@Override
	public AttributeGroup getObject() {
		return mAttributeGroup;
	}
	
	@Override
	public boolean performFinish() {
		// The chosen attributes and their order are written into the new group before the base
		// finish runs.
		mAttrGroupAttributesPage.updateAttrGroupAttributes();
		return super.performFinish();
	}
}

/*
 * Creates a complex attribute on the entity the wizard is opened from. init must come before the
 * pages are used: it casts the owner subject to Entity, adds the attribute, turns on
 * auto-calculated naming and sets a localized title. getObject returns that attribute, and one
 * name page follows the inherited pages.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ComplexAttribute;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This class belongs to the wizard: New Complex Attribute.
 */
public class ComplexAttributeWizard extends AbstractDomainWizard<ComplexAttribute>{
	private ComplexAttribute mComplexAttribute;

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		Entity entity = (Entity)getOwnerSubject();
		// The attribute is attached to the entity before any page is shown, so the page fields
		// edit that new attribute.
		mComplexAttribute = entity.addComplexAttribute();
		mComplexAttribute.setAutoCalc(true); //The attribute name is auto-computed.

		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The title is built from ComplexAttribute's class label in the current RWT locale.
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(ComplexAttribute.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();

		addPage(new ComplexAttributeNamePage());
	}

	@Override
	public ComplexAttribute getObject() {
		return mComplexAttribute;
	}
}

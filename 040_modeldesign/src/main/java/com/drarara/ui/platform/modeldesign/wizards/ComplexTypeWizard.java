/*
 * Creates a complex type in the model the wizard is opened from. init casts the owner subject to
 * Model, adds the type, turns on auto-calculated naming and sets a localized title. getObject
 * returns that type, and one name page follows the inherited pages.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This class belongs to the wizard: New Complex Type.
 */
public class ComplexTypeWizard extends AbstractDomainWizard<ComplexType>{
	private ComplexType mComplexType;

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		Model model = (Model)getOwnerSubject();
		// The type is added to the model before any page is shown, so its name page edits an
		// object already in the model.
		mComplexType = model.addComplexType();
		mComplexType.setAutoCalc(true); //The complex type name is auto-computed.

		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The title is built from ComplexType's class label in the current RWT locale.
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(ComplexType.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new ComplexTypeNamePage());
	}

	@Override
	public ComplexType getObject() {
		return mComplexType;
	}
}

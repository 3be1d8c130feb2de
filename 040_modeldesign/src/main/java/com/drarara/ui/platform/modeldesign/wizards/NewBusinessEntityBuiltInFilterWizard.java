/*
 * Creates a built-in filter on a BOViewEntity. init attaches the new filter to the owner at once
 * and sets a localized "create new" title from the class label. addPages adds a single
 * form-section page for the filter's name. getObject returns the filter created in init, so it is
 * null before init.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessEntityBuiltInFilter;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewBusinessEntityBuiltInFilterWizard extends AbstractDomainWizard<BusinessEntityBuiltInFilter> {

	private BusinessEntityBuiltInFilter newGuy;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// The owner must be a BOViewEntity; otherwise this cast throws a ClassCastException.
		BOViewEntity parent = (BOViewEntity) getOwnerSubject();
		newGuy = parent.addBusinessEntityBuiltInFilter();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The class label is fetched in the session locale and passed as the argument of the
		// Wizards_CreateNewTitle message.
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(BusinessEntityBuiltInFilter.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
				"FormSection_BusinessEntityBuiltInFilter_Name"));
	}

	@Override
	public BusinessEntityBuiltInFilter getObject() {
		return newGuy;
	}

}

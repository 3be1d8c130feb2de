/*
 * Creates a built-in filter on a FormCollection. init adds the filter to the collection at once
 * and sets a localized title built from the class label. addPages adds one form-section page
 * showing the name section. getObject returns the filter created in init, and stays null before
 * init runs.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormCollectionBuiltInFilter;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewFormCollectionBuiltInFilterWizard extends AbstractDomainWizard<FormCollectionBuiltInFilter> {

	private FormCollectionBuiltInFilter newGuy;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		// The owner has to be a FormCollection; any other type fails this cast with a
		// ClassCastException.
		FormCollection parent = (FormCollection) getOwnerSubject();
		newGuy = parent.addFormCollectionBuiltInFilter();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		// The class label is read in the session locale and becomes the argument of the
		// Wizards_CreateNewTitle message.
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(FormCollectionBuiltInFilter.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(),
				"FormSection_FormCollectionBuiltInFilter_Name"));
	}

	@Override
	public FormCollectionBuiltInFilter getObject() {
		return newGuy;
	}

}

/*
 * Wizard that adds a new FormView to the Entity that owns it and shows one form-section page to
 * edit it. When the entity had no form views before, the new one is named "DefaultFormView".
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class FormViewWizard extends AbstractDomainWizard<FormView> {

	private Entity mEntity;
	private FormView mFormView;

	@Override
	public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		mEntity = (Entity) getOwnerSubject();

        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),metaModel.getClassLabel(FormView.class, RWT.getLocale())));

		// Emptiness is checked before addFormView, so it reflects only the views that existed
		// before this one.
		boolean first = false;
		if (mEntity.getFormViews().isEmpty()) {
			first = true;
		}

		mFormView = mEntity.addFormView();

		if (first) {
			// Only the first view gets this preset name; later views keep whatever name
			// addFormView gives them.
			mFormView.setName("DefaultFormView");
		}
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(), "FormSection_FormView_Name"));
	}

	@Override
	public FormView getObject() {
		return mFormView;
	}

}

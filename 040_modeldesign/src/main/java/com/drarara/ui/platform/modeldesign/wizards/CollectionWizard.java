/*
 * Adds a collection view to the entity the wizard is opened from. init casts the owner subject to
 * Entity, sets a localized title and adds the new view at once, so getObject returns that view to
 * the base wizard. Unlike the pages built from a component list, the page added here is laid out
 * from a form section definition in the model-design UI metamodel.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * This class belongs to the wizard: New CollectionView
 */
public class CollectionWizard extends AbstractDomainWizard<CollectionView>{
	private Entity entity;
	private CollectionView view;

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);

		entity = (Entity)getOwnerSubject();
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), metaModel.getClassLabel(CollectionView.class, RWT.getLocale())));
		// The view is attached to the entity before any page is shown, so the form section edits
		// it in place.
		view = entity.addCollectionView();
	}

	@Override
	public void addPages() {
		super.addPages();

		// Validation is limited to the components this page displays.
		MDAFormSectionBasedWizardPage page = new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(), "FormSection_CollectionView_Name");
		page.setValidateOnlyDisplayed(true);
		addPage(page);
	}

	@Override
	public CollectionView getObject() {
		return view;
	}

}

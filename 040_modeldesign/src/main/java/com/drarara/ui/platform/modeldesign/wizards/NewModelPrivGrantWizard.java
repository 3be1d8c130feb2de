/*
 * Creates a model privilege grant on a Model, together with entity privilege grants built from a
 * template. init adds the grant and one template entity grant. The pages are a name form section,
 * an entity selection page and a configuration page for the template. getNextPage stops after the
 * selection page when nothing is selected. performFinish creates the entity grants from the
 * selected targets, copies the template's settings onto them, and removes the template before the
 * base finish.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.rap.rwt.RWT;

public class NewModelPrivGrantWizard extends AbstractDomainWizard<ModelPrivGrant> {
	
	private Model mModel;
	private ModelPrivGrant mModelPrivGrant;
	private EntityPrivGantsPage mEntityPrivGrantPage;
	/**
	 * The template is a scratch entity grant edited by the config page; it only carries settings
	 * and is removed again in performFinish.
	 */
	private EntityPrivGrant mEntityPrivGrantTemplate;
	private EntityPrivGantConfigPage mEntityPrivGrantConfigPage;
	
	
	

	@Override
	public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {
		super.init(pWorkUnit, pOwnerSubject);
		mModel = (Model) getOwnerSubject();
		
		mModelPrivGrant = mModel.addModelPrivGrant();
		mModelPrivGrant.setAutoCalc(true);
		// The template is added under the grant, so the config page edits a real child object
		// rather than a detached one.
		mEntityPrivGrantTemplate = mModelPrivGrant.addEntityPrivGrant();
		
		MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
		setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
				metaModel.getClassLabel(ModelPrivGrant.class, RWT.getLocale())));
	}
	

	@Override
	public void addPages() {
		super.addPages();
		addPage(new MDAFormSectionBasedWizardPage(ModelDesignContext.getMdaUiMetaModel(), "FormSection_ModelPrivGrant_Name"));
		// These page constructors take objects created in init, so init must already have run when
		// addPages is called.
		mEntityPrivGrantPage = new EntityPrivGantsPage(getWorkUnit(), mModelPrivGrant);
		addPage(mEntityPrivGrantPage);
		mEntityPrivGrantConfigPage = new EntityPrivGantConfigPage(getWorkUnit(), mEntityPrivGrantTemplate);
		addPage(mEntityPrivGrantConfigPage);
	}
	
	

	@Override
	public IWizardPage getNextPage(IWizardPage pPage) {
		// With an empty target list the selection page has no next page, so the template
		// configuration page is not reached.
		if (pPage == mEntityPrivGrantPage && mEntityPrivGrantPage.getTargetList().isEmpty()) {
			return null;
		}
		return super.getNextPage(pPage);
	}




	@Override
	public ModelPrivGrant getObject() {
		return mModelPrivGrant;
	}
	
	
	@Override
	public boolean performFinish() {
		// The order matters: grants are created from the selected targets first, the template is
		// then applied to those new grants, and the template is removed only after it has been
		// used as the source.
		Collection<EntityPrivGrant> createdPrivGrants = mEntityPrivGrantPage.createEntityPrivGrants();
		mEntityPrivGrantConfigPage.applyTemplate( createdPrivGrants);
		// If this removal were skipped, the template would stay on the grant as an extra entity
		// grant.
		mModelPrivGrant.removeEntityPrivGrant(mEntityPrivGrantTemplate);
		return super.performFinish();
	}

}

/*
 * Builds several entity privilege grants under one ModelPrivGrant in a single two-page wizard.
 * init adds a template grant to the owner. The first page picks targets and the second page edits
 * the template's settings. On finish, the first page returns the grants it created, the config
 * page copies the template onto them, and the template is removed from the owner before the base
 * finish runs. Moving to the second page and finishing are both blocked while the first page's
 * target list is empty.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Collection;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.rap.rwt.RWT;

public class EntityPrivGrantsWizard extends AbstractDomainWizard<ModelPrivGrant> {

    private ModelPrivGrant mModelPrivGrant;

    private EntityPrivGantsPage mEntityPrivGrantPage;

    /**
     * Grant that only holds the settings edited on the config page; it sits in the owner's grant
     * collection from init until performFinish removes it.
     */
    private EntityPrivGrant mEntityPrivGrantTemplate;

    private EntityPrivGantConfigPage mEntityPrivGrantConfigPage;

    @Override
    public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject) {
        super.init(pWorkUnit, pOwnerSubject);
        MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
        mModelPrivGrant = (ModelPrivGrant) getOwnerSubject();

        // Created here because addPages passes it to the config page, so init must run before
        // addPages.
        mEntityPrivGrantTemplate = mModelPrivGrant.addEntityPrivGrant();

        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
                metaModel.getClassPluralLabel(EntityPrivGrant.class, RWT.getLocale())));
    }

    @Override
    public void addPages() {
        super.addPages();
        mEntityPrivGrantPage = new EntityPrivGantsPage(getWorkUnit(), mModelPrivGrant);
        addPage(mEntityPrivGrantPage);
        mEntityPrivGrantConfigPage = new EntityPrivGantConfigPage(getWorkUnit(), mEntityPrivGrantTemplate);
        addPage(mEntityPrivGrantConfigPage);
    }

    @Override
    public boolean performFinish() {
        Collection<EntityPrivGrant> createdPrivGrants = mEntityPrivGrantPage.createEntityPrivGrants();
        mEntityPrivGrantConfigPage.applyTemplate(createdPrivGrants);
        // Removed only after applyTemplate has copied its settings, so the owner ends up holding
        // just the grants made for the selected targets.
        mModelPrivGrant.removeEntityPrivGrant(mEntityPrivGrantTemplate);
        return super.performFinish();
    }

    @Override
    public IWizardPage getNextPage(IWizardPage pPage) {
        // Returning null leaves the wizard with no next page, so the config page cannot be reached
        // until at least one target is chosen.
        if (pPage == mEntityPrivGrantPage && mEntityPrivGrantPage.getTargetList().isEmpty()) {
            // we don't want to go to the next page if no selection is made
            return null;
        }
        return super.getNextPage(pPage);
    }

    @Override
    public ModelPrivGrant getObject() {
        return mModelPrivGrant;
    }

    @Override
    public boolean canFinish() {
        // Finishing needs a non-empty target list as well as whatever the base wizard requires.
        if (!mEntityPrivGrantPage.getTargetList().isEmpty() && super.canFinish()) {
            return true;
        }
        return false;
    }
}

package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Creates a BOTransition, with a branch between choosing an existing target entity and creating a
 * new one.
 */
public class BOTransitionWizard extends AbstractDomainWizard<BOTransition> {

    private BOTransition mNewly;

    private BOEntity mParent;

    private BOTransitionNamePage mNamePage;

    private BOTransitionTargetChoicePage mTargetChoicePage;

    private BOTransitionTargetPage mTargetPage;

    // ~ Methods
    // --------------------------------------------------------------------------------------------

    @Override
    public void init(final IWorkUnit pWorkUnit, final IDomainSubject pOwnerSubject) {

        super.init(pWorkUnit, pOwnerSubject);

        final Object owner = getOwnerSubject();

        // For a BusinessObject owner, the transition hangs off the object's root entity.
        if (owner instanceof BOEntity) {
            mParent = (BOEntity) owner;
        } else {
            mParent = ((BusinessObject) owner).getRootBOEntity();
        }


        final MetaModel metamodel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(),
                metamodel.getClassLabel(BOTransition.class, RWT.getLocale())));

        // The transition is added to the model before any page is shown.
        mNewly = mParent.addBOTransition();

    }

    @Override
    public void addPages() {
        super.addPages();

        mNamePage = new BOTransitionNamePage();
        mTargetPage = new BOTransitionTargetPage();
        // The target page is created before the choice page because the choice page returns it as
        // its "existing" next page.
        mTargetChoicePage = new BOTransitionTargetChoicePage(RWT.getLocale(), mTargetPage);

        mNamePage.setValidateOnlyDisplayed(true);
        mTargetPage.setValidateOnlyDisplayed(true);
        
        // Page order is name, choice, existing target, then filter; the pages for a new target are
        // appended later by the choice page.
        addPage(mNamePage);
        addPage(mTargetChoicePage);
        addPage(mTargetPage);
        addPage(new BOTransitionFilterPage("BOTransitionFilterPage1"));
    }

    @Override
    public boolean performFinish() {
        // Any unused new entity must be removed before the base finish runs.
        mTargetChoicePage.cleanNew();

        return super.performFinish();
    }

    @Override
    public BOTransition getObject() {
        return mNewly;
    }

}

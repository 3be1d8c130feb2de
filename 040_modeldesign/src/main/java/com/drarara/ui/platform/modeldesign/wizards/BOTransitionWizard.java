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
 * <p>
 * Wizard that handles the creation of a new BOTransition.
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

        // The owner is either a BOEntity or a BusinessObject; any other type fails the cast below.
        final Object owner = getOwnerSubject();

        // For a BusinessObject owner, the transition hangs off the object's root entity.
        if (owner instanceof BOEntity) {
            mParent = (BOEntity) owner;
        } else {
            // When opened on a BusinessObject, the transition is attached to its root BOEntity.
            mParent = ((BusinessObject) owner).getRootBOEntity();
        }


        final MetaModel metamodel = pWorkUnit.getMetadataProvider().getMetaModel();
        setWindowTitle(Messages.getString("Wizards_CreateNewTitle", RWT.getLocale(), //$NON-NLS-1$
                metamodel.getClassLabel(BOTransition.class, RWT.getLocale())));

        // The transition is added to the model before any page is shown.
        // The transition is added to the parent as soon as the wizard opens, so the pages edit a
        // live object.
        mNewly = mParent.addBOTransition();

    }

    @Override
    public void addPages() {
        super.addPages();

        mNamePage = new BOTransitionNamePage();
        mTargetPage = new BOTransitionTargetPage();
        // The target page is created before the choice page because the choice page returns it as
        // its "existing" next page.
        // The choice page receives the target page so it can act on the page shown after it.
        mTargetChoicePage = new BOTransitionTargetChoicePage(RWT.getLocale(), mTargetPage);

        mNamePage.setValidateOnlyDisplayed(true);
        mTargetPage.setValidateOnlyDisplayed(true);
        
        // Page order is name, choice, existing target, then filter; the pages for a new target are
        // appended later by the choice page.
        addPage(mNamePage);
        // Page order matters: the choice page must precede the target page it drives.
        addPage(mTargetChoicePage);
        addPage(mTargetPage);
        addPage(new BOTransitionFilterPage("BOTransitionFilterPage1")); //$NON-NLS-1$
    }

    @Override
    public boolean performFinish() {
        // Any unused new entity must be removed before the base finish runs.
        // Runs before the base finish so the choice page can discard anything it created but did
        // not keep.
        mTargetChoicePage.cleanNew();

        return super.performFinish();
    }

    @Override
    public BOTransition getObject() {
        return mNewly;
    }

}

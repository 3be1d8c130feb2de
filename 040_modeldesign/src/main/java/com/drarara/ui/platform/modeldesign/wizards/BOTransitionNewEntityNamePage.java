package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Name page for a target BOEntity that is created on demand while a transition is being built.
 */
public class BOTransitionNewEntityNamePage extends BOEntityNamePage {

    /**
     * Created lazily and then reused, so repeated calls never add a second entity.
     */
    private BOEntity mNewBOEntity = null;

    private IWizardPage mNextPage = null;

    private boolean mForcePageComplete = false;

    public BOTransitionNewEntityNamePage(IWizardPage pNextPage) {
        super();
        mNextPage = pNextPage;
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage#getDomainObjectForPage()
     */
    @Override
    protected IDomainSubject getDomainObjectForPage() {
        // On the first call, creates the entity in the transition's BusinessObject and makes it
        // the transition's target.
        if (mNewBOEntity == null) {

            final BOTransition transition = (BOTransition) super.getDomainObjectForPage();

            mNewBOEntity = transition.getParentBOEntity().getBusinessObject().addBOEntity();
            // The new entity takes the reference's from-entity, so the user does not choose it
            // here.
            mNewBOEntity.setEntity(transition.getReference().getFromEntity());
            transition.setTargetBOEntity(mNewBOEntity);

        }

        return mNewBOEntity;
    }

    /*
     * (non-Javadoc)
     * @see com.drarara.ui.platform.modeldesign.wizards.BOEntityNamePage#getFocusedComponent()
     */
    @Override
    public UIComponentDef getFocusedComponent() {
        // The entity reference is fixed by the transition and is shown read-only.
        // The referenced entity is fixed by the transition, so its field is shown disabled here.
        return super.getFocusedComponent().forceEnabled(false);
    }

    @Override
    public IWizardPage getNextPage() {
        return mNextPage;
    }

    /**
     * @param pForcePageComplete the forcePageComplete to set
     */
    public void setForcePageComplete(boolean pForcePageComplete) {
        mForcePageComplete = pForcePageComplete;
    }

    /**
     * When forced, this page counts as complete even with invalid input.
     */
    @Override
    public boolean isPageComplete() {

        // Set when the user selects an existing target, so this unused page does not block Finish.
        // When forced, the page counts as complete whatever its fields hold, so it does not block
        // finishing when the user chose an existing target.
        if (mForcePageComplete) {
            return true;
        }

        return super.isPageComplete();
    }
}

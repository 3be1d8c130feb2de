package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.platform.md.core.runtime.GenerateRuntimeModelException;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.modeldesign.actions.BusinessObjectViewSynchronizeAction;

/**
 * Base wizard for creating a business object view; subclasses must assign mNewly before finish,
 * since getObject and performFinish use it directly.
 * <p>
 * Base wizard for creating a business object view; finishing synchronizes the view before the
 * default finish runs.
 */
public abstract class AbstractBusinessObjectViewWizard
        extends AbstractDomainWizard<BusinessObjectView> {

    protected BusinessObjectView mNewly;

    // ~ Methods
    // --------------------------------------------------------------------------------------------

    @Override
    public void addPages() {
        super.addPages();

        final BusinessObjectViewNamePage pageName = new BusinessObjectViewNamePage();
        // Only the fields this page displays are validated, so rules on other fields of the view
        // do not block this page.
        pageName.setValidateOnlyDisplayed(true);
        addPage(pageName);

        final BusinessObjectViewBOPage pageBO = new BusinessObjectViewBOPage();
        pageBO.setValidateOnlyDisplayed(true);
        addPage(pageBO);
    }

    @Override
    public BusinessObjectView getObject() {
        return mNewly;
    }

    @Override
    public boolean performFinish() {
        try {
            // Synchronizing runs before the base finish, so a generation failure keeps the wizard
            // open instead of committing the new view.
            // If synchronization fails the error is shown and the wizard stays open, because false
            // stops the finish.
            BusinessObjectViewSynchronizeAction.synchronize(mNewly);
        } catch (final GenerateRuntimeModelException ex) {
            EditorUtility.handleException(getShell(), null, ex);
            // Returning false leaves the wizard open after the error is shown.
            return false;
        }
        return super.performFinish();
    }

}

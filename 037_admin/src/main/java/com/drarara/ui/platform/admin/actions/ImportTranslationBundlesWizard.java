/*
 * Wizard with one page that imports translation bundles into a given model edition. The
 * constructor builds a model edition manager from the core service locators and asks it for a
 * translation bundles service bound to the edition's ID and the current user. That one service
 * instance is handed to the page, which uses it to prepare the import, and is used again on finish
 * to run it with the page's prepared import and options inside a progress dialog.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * <h2>ImportTranslationBundlesWizard</h2>
 * <p>
 * Import translation bundles wizard.
 */
public class ImportTranslationBundlesWizard extends Wizard implements IWizard {

    private ModelEdition mModelEdition;

    private IModelEditionMgr mModelEditionMgr;

    private TranslationBundlesService mTranslationBundlesService;

    private ImportTranslationBundlesFileWizardPage mPage1;

    public ImportTranslationBundlesWizard(final ModelEdition pModelEdition) {
        this.mModelEdition = pModelEdition;
        mModelEditionMgr = new ModelEditionMgr(
                MDAContext.instance().getDomainManager(),
                CoreServicesLocator.instance().getComponentRegistryService(),
                CoreServicesLocator.instance().getDashboardDomainService(),
                CoreServicesLocator.instance().getNextGenModelAccessService(),
                CoreServicesLocator.instance().getNextGenModelValidationService(),
                CoreServicesLocator.instance().getPurgeService()
        );
        // Created once per wizard and scoped to this edition's ID and the session's current user.
        mTranslationBundlesService = mModelEditionMgr.createTranslationBundlesService(
                mModelEdition.getIDValue(), MDASessionContext.instance().getCurrentUser()
        );
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
    public void addPages() {
        this.setWindowTitle(Messages
                .getString("ImportTranslationBundlesWizard_WindowTitle",
                        RWT.getLocale(), this.mModelEdition.getDisplayName())); //$NON-NLS-1$
        // The page gets the same service, so prepareImport and importTranslationBundles run on one
        // instance.
        this.mPage1 = new ImportTranslationBundlesFileWizardPage(
                this.mModelEdition,
                mTranslationBundlesService);
        super.addPage(this.mPage1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    @Override
    public boolean performFinish() {

        // The result of runWithProgress becomes the Finish result; Finish is reachable only when
        // the page is complete, that is with at least one locale checked.
        return RunnableWithProgressUtil
                .runWithProgress(
                        getShell(),
                        pProgressMonitor -> {
                            // The prepared import and options are read from the page when the
                            // runnable executes, after the user's last changes.
                            mTranslationBundlesService
                                    .importTranslationBundles(
                                            mPage1.getPreparedImport(),
                                            mPage1.getImportOptions(),
                                            pProgressMonitor);
                        },

                        true);
    }
}

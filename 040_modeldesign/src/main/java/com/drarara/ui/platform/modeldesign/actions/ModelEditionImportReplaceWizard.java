/*
 * Wizard that replaces the content of an existing model edition with an uploaded XML file. A
 * single page takes the dropped file and hands it to an UploadParseRunner. The runner's parse
 * callback stores the parsed import, or its finished callback stores a friendly error message, and
 * then asks the container to refresh its buttons. Page completeness depends only on whether a
 * parsed import is held, so Finish is enabled only after a successful parse. performFinish asks
 * for confirmation, runs importReplaceModel in a blocking progress runnable with the user captured
 * at construction, reports the outcome and reopens the edition.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.RuntimeAPIVersion;
import com.drarara.platform.md.core.modeledition.impexp.IModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ParsedModelEditionImport;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.setup.GlobalVersions;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.commons.util.wizards.UploadParseRunner;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class ModelEditionImportReplaceWizard extends Wizard {

    /**
     * Built once per wizard from the repository realm and the model design realm factory. It is
     * shared with the page, which uses it only for parsing, while performFinish uses it for the
     * import itself.
     */
    private final ModelEditionImportService mModelEditionImportService;

    /**
     * Target of the replacement: its ID is handed to the import, and it is reopened in the
     * workbench after a successful import.
     */
    private final ModelEdition mModelEditionToModify;

    /**
     * Kept so performFinish can fetch the parsed import that the page holds.
     */
    private ModelImportReplacePage mImportPage;

    /**
     * Assigned by the runnable given to RWT.requestThreadExec in the constructor, and passed to
     * importReplaceModel inside the progress runnable.
     */
    private UserAuth connectedUser;

    public ModelEditionImportReplaceWizard(final ModelEdition pModelEdition) {
        super();
        setWindowTitle(Messages.getString("ModelEditionImportReplaceWizard_WindowTitle",
                RWT.getLocale()));

        final MDADomainManager domainManager = MDAContext.instance()
                .getDomainManager();
        mModelEditionImportService = new ModelEditionImportService(
                domainManager.getRealm(RepositoryRealm.REALM_ID),
                (ModelRealmFactory) domainManager.getRealmFactory("com.drarara.mda.domain.modeldesign"), //
                RuntimeAPIVersion.getVersion(), GlobalVersions.buildVersion(),
                CoreServicesLocator.instance().getPlatformAuthorizationsProvider(),
                CoreServicesLocator.instance().getNextGenModelAccessService());
        mModelEditionToModify = pModelEdition;
        // Reads the user from the security context on the RAP request thread rather than on the
        // background thread that later runs the import.
        RWT.requestThreadExec(() -> connectedUser = SecurityContextHolder
                .getSecurityContext().getUserAuth());
        // Required so the container can show progress for the runBlockingInWizard call in
        // performFinish.
        setNeedsProgressMonitor(true);
    }

    @Override
    public void addPages() {
        super.addPages();
        mImportPage = new ModelImportReplacePage(mModelEditionImportService);
        addPage(mImportPage);
    }

    @Override
    public void createPageControls(final Composite pPageContainer) {
        super.createPageControls(pPageContainer);
        // Runs after the base class has built the page controls, and tells the helper not to
        // reserve progress-monitor space in this shell.
        RunnableWithProgressUtil.setProgressMonitorSpaceReserved(
                pPageContainer.getShell(), false);
    }

    @Override
    public boolean performFinish() {

        try {

            // If the user cancels the confirmation, false is returned and the wizard stays open
            // with nothing changed.
            if (!MessageDialog.openConfirm(getShell(), //
                    Messages.getString(
                            "ModelEditionImportReplaceWizard_ConfirmationTitle", RWT.getLocale()), //$NON-NLS-1$
                    Messages.getString(
                            "ModelEditionImportReplaceWizard_ConfirmationMsg", RWT.getLocale()))) //$NON-NLS-1$
                return false;

            final Locale locale = RWT.getLocale();
            final ParsedModelEditionImport parsedImport = mImportPage
                    .getParsedImport();
            // Null when no file has been parsed yet or the last parse was reset, so the dialog
            // stays open instead of importing nothing.
            if (parsedImport == null) {
                return false;
            }
            // Taken outside the lambda so the background runnable captures only effectively final
            // values.
            final IDValue targetEditionId = this.mModelEditionToModify
                    .getIDValue();
            // The runner's result is used as the import's failure: null means the import ended
            // normally, and anything else is reported below.
            final Throwable importException = RunnableWithProgressUtil
                    .runBlockingInWizard(this.getContainer(), mImportPage,
                            Messages.getString("ModelEditionImportReplaceWizard_ProgressJob", locale), //$NON-NLS-1$
                            pMonitor -> mModelEditionImportService.importReplaceModel(
                                    targetEditionId, parsedImport, connectedUser));

            if (importException != null) {
                EditorUtility.handleUnexpectedException(getShell(),
                        importException);
                return false;
            }

            final String msg = Messages.getString(
                    "ModelEditionImportReplaceWizard_DoneMessage", locale); //$NON-NLS-1$
            // The same localized string serves as both the dialog title and its message.
            MessageDialog.openInformation(getShell(), msg, msg);
            // Runs only after the success dialog is closed, so the edition opens showing its
            // replaced content.
            ModelWorkbenchUtil.openModelEdition(mModelEditionToModify, true);
            return true;
        }
        catch (final RuntimeException e) {
            EditorUtility.handleUnexpectedException(getShell(), e);
            return false;
        }
    }

    /**
     * Upload page whose parse state lives in package-visible fields that the anonymous parse
     * operation writes and isReady reads.
     */
    public static class ModelImportReplacePage extends WizardPage {

        final IModelEditionImportService mModelEditionImportService;

        /**
         * Friendly text of the last parse failure, shown as the page error by isReady; null when
         * there is no failure to show.
         */
        String mValidationMessage;

        /**
         * Result of the last successful parse; a non-null value is the only thing that makes the
         * page complete.
         */
        ParsedModelEditionImport mParsedImport;

        /**
         * Runner which parses the uploaded model edition file.
         */
        UploadParseRunner mParseRunner;

        protected ModelImportReplacePage(
                final IModelEditionImportService pModelEditionImportService) {
            super(ModelImportReplacePage.class.getSimpleName());

            mModelEditionImportService = pModelEditionImportService;
        }

        @Override
        public void createControl(final Composite pParent) {
            setTitle(Messages.getString("ModelEditionImportReplacePage_Title", //$NON-NLS-1$
                    RWT.getLocale()));
            setDescription(Messages.getString(
                    "ModelEditionImportReplacePage_Description", RWT.getLocale())); //$NON-NLS-1$
            setImageDescriptor(MDAUIContext.instance().getImageProvider()
                    .getLargeImageDescriptorForClass(ModelEdition.class));

            final Composite pageComposite = new Composite(pParent, SWT.NONE);

            pageComposite
                    .setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));
            // page main panel
            final Composite contentComposite = new Composite(pageComposite,
                    SWT.NONE);
            contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
            contentComposite.setLayout(
                    UIComponentLayoutFactory.createSectionLayout(2, 5));
            // This GridLayout replaces the section layout set just above, so the content area ends
            // up with one column and 5-pixel bottom, left and right margins.
            final GridLayout layout = new GridLayout();
            layout.numColumns = 1;
            layout.marginBottom = 5;
            layout.marginLeft = 5;
            layout.marginRight = 5;
            contentComposite.setLayout(layout);

            mParseRunner = new UploadParseRunner(this, //
                    Messages.getString("ModelEditionImportReplacePage_ProgressParse", RWT.getLocale()), //$NON-NLS-1$
                    new UploadParseRunner.ParseOperation() {

                        @Override
                        public void reset() {
                            // Both fields are cleared so that a result or error from an earlier
                            // file does not survive a new upload.
                            mValidationMessage = null;
                            mParsedImport = null;
                        }

                        @Override
                        public void parse(final File pUploadedFile)
                                throws IOException {
                            // The stream is closed quietly in the finally block whether or not
                            // parsing throws. An IOException from opening or parsing propagates to
                            // the runner.
                            final FileInputStream fis = new FileInputStream(
                                    pUploadedFile);
                            try {
                                mParsedImport = mModelEditionImportService
                                        .parseModelEditionImportSource(fis);
                            } finally {
                                IOUtil.closeQuietly(fis);
                            }

                        }

                        @Override
                        public void finished(final Throwable pFailure) {
                            final Locale locale = RWT.getLocale();
                            if (pFailure != null) {
                                // The message is kept for isReady to show as the page error, and a
                                // dialog with the failure is also shown.
                                mValidationMessage = ExceptionUtil
                                        .getFriendlyMessage(pFailure, locale);
                                EditorUtility.handleException(getShell(), //
                                        Messages.getString(
                                                "ModelEditionImportReplacePage_Error", locale), //$NON-NLS-1$
                                        pFailure);
                            }
                            // Makes the container query isPageComplete again, which calls isReady
                            // and so refreshes both the message and the Finish button.
                            getWizard().getContainer().updateButtons();
                        }
                    });

            // The panel accepts only files ending in .xml.
            final UploadDropPanel uploadPanel = new UploadDropPanel(".xml") { //$NON-NLS-1$

                @Override
                public void uploadFinished(final File[] pFile) {
                    // Only the first uploaded file is parsed; any further files in the array are
                    // ignored.
                    mParseRunner.parseUpload(pFile[0]);
                }

            };

            uploadPanel.createControl(contentComposite);
            setControl(pageComposite);
        }

        /**
         * @return <code>true</code> if the page is ready
         */
        public boolean isReady() {
            // While a parse is running the current message is left untouched. Otherwise the stored
            // error is shown, or the message is cleared. A null runner means createControl has not
            // run yet.
            if (mParseRunner == null || !mParseRunner.isParseInFlight()) {
                if (mValidationMessage != null) {
                    setMessage(mValidationMessage, WizardPage.ERROR);
                } else {
                    setMessage(null);
                }
            }

            if (mParsedImport != null)
                return true;
            else
                return false;
        }

        /**
         * @return mParsedImport
         */
        public ParsedModelEditionImport getParsedImport() {
            return mParsedImport;
        }

        @Override
        public boolean isPageComplete() {
            // Completeness comes from isReady, so every button refresh also updates the page
            // message.
            return isReady();
        }
    }
}

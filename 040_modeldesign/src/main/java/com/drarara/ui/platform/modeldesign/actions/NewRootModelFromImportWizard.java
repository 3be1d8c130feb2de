/*
 * Builds a one-page wizard that turns an uploaded model edition file into a brand new root model.
 * The page parses each upload with the import service and keeps either the parsed result or a
 * friendly error message. Finish becomes possible only once a parse has succeeded. On finish, the
 * wizard reads the imported root model and branch, and picks a root model name that no repository
 * root model uses yet. It then creates a fresh edition with that name and the imported label,
 * description and branch data, imports the parsed content into it by replacement, and opens it in
 * the workbench.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.runtime.RuntimeAPIVersion;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.impexp.IModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ParsedModelEditionImport;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.UploadPanel;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Wizard to import a new model edition into a brand new root model.
 * 
 * @see IModelEditionImportService
 * 
 */
public class NewRootModelFromImportWizard extends Wizard {

	/**
	 * Creates the new root model edition in performFinish.
	 */
	private IModelEditionMgr mModelEditionMgr;

	/**
	 * Shared with the page, which parses uploads with it, so parsing and the final import go
	 * through the same instance.
	 */
	private IModelEditionImportService mModelEditionImportService;

	/**
	 * Set in addPages; performFinish reads the parsed import from it.
	 */
	private NewRootModelFromImportPage mImportPage;

	/**
	 * The default constructor.
	 */
	public NewRootModelFromImportWizard() {

		// Both services are built from this one domain manager. The import service also gets the
		// repository realm, the model design realm factory and the runtime API version.
		final MDADomainManager mdaDomainManager = MDAContext.instance().getDomainManager();

		mModelEditionMgr = new ModelEditionMgr(mdaDomainManager);
		mModelEditionImportService = new ModelEditionImportService(
				mdaDomainManager.getRealm(RepositoryRealm.REALM_ID),
				(ModelRealmFactory) mdaDomainManager
						.getRealmFactory("com.drarara.mda.domain.modeldesign"), //$NON-NLS-1$
				RuntimeAPIVersion.getVersion());

		setWindowTitle(Messages.getString("NewRootModelFromImportWizard_WindowTitle", RWT.getLocale())); //$NON-NLS-1$
	}

	@Override
	public void addPages() {
		super.addPages();
		mImportPage = new NewRootModelFromImportPage(mModelEditionImportService);
		addPage(mImportPage);
	}

	/**
	 * The single page of this wizard. Allows to select the file to import.
	 */
	public static class NewRootModelFromImportPage extends WizardPage {

		IModelEditionImportService mModelEditionImportService;

		/**
		 * Friendly text of the last upload failure, or null; isReady shows it as the page's error
		 * message.
		 */
		String mValidationMessage;

		/**
		 * Result of the last successful parse. It is null before any upload and after a failed
		 * one, which keeps the page incomplete.
		 */
		ParsedModelEditionImport mParsedImport;

		protected NewRootModelFromImportPage(IModelEditionImportService pModelEditionImportService) {
			super(NewRootModelFromImportPage.class.getSimpleName());
			mModelEditionImportService = pModelEditionImportService;
		}

		@Override
		public void createControl(final Composite pParent) {

			setTitle(Messages.getString("NewRootModelFromImportPage_Title", RWT.getLocale())); //$NON-NLS-1$
			setDescription(Messages.getString("NewRootModelFromImportPage_Description", RWT.getLocale())); //$NON-NLS-1$
			setImageDescriptor(MDAUIContext.instance().getImageProvider()
					.getLargeImageDescriptorForClass(ModelEdition.class));

			Composite pageComposite = new Composite(pParent, SWT.NONE);
			pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));

			Composite contentComposite = new Composite(pageComposite, SWT.NONE);
			contentComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
			contentComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
			// This single-column grid layout replaces the section layout set just above, so only
			// these margins apply to the content area.
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			layout.marginBottom = 5;
			layout.marginLeft = 5;
			layout.marginRight = 5;
			contentComposite.setLayout(layout);

			final UploadPanel uploadPanel = new UploadPanel() {
				@Override
				public void uploadFinished(String pFileName, File pFile) {
					// Both results are cleared first, so a failed upload never leaves an earlier
					// parse in place and the page drops back to incomplete.
					mValidationMessage = null;
					mParsedImport = null;
					try {
						FileInputStream fis = new FileInputStream(pFile);

						mParsedImport = null;
						try {
							mParsedImport = mModelEditionImportService.parseModelEditionImportSource(fis);
						} finally {
							// The stream is closed whether parsing returns or throws.
							IOUtil.closeQuietly(fis);
						}
					} catch (RuntimeException e) {
						// A parse failure is kept as the page message and also shown in an error
						// dialog, while mParsedImport stays null.
						mValidationMessage = ExceptionUtil.getFriendlyMessage(e, RWT.getLocale());
						EditorUtility.handleException(Display.getCurrent().getActiveShell(),
								Messages.getString("NewRootModelFromImportPage_Error", RWT.getLocale()), e); //$NON-NLS-1$
					} catch (FileNotFoundException e) {
						// A missing uploaded file is handled exactly like a parse failure.
						mValidationMessage = ExceptionUtil.getFriendlyMessage(e, RWT.getLocale());
						EditorUtility.handleException(Display.getCurrent().getActiveShell(),
								Messages.getString("NewRootModelFromImportPage_Error", RWT.getLocale()), e); //$NON-NLS-1$
					}
					// Makes the dialog query isPageComplete again, so the Finish button and the
					// page message reflect the new result.
					getWizard().getContainer().updateButtons();
				}
			};
			uploadPanel.createControl(contentComposite);

			setControl(pageComposite);
		}

		/**
		 * Returns true only when a parsed import exists. As a side effect, it shows the last
		 * validation message as an error or clears the message; the wizard reaches it through
		 * isPageComplete.
		 */
		public boolean isReady() {
			if (mValidationMessage != null) {
				setMessage(mValidationMessage, WizardPage.ERROR);
			} else {
				setMessage(null);
			}
			if (mParsedImport != null) {
				return true;
			}
			return false;
		}

		public ParsedModelEditionImport getParsedImport() {
			return mParsedImport;
		}

		@Override
		public boolean isPageComplete() {
			return isReady();
		}
	}

	@Override
	public boolean performFinish() {
		// These reads sit outside the try, so a failure here is not reported through the
		// unexpected-error dialog.
		final ModelEdition importedModelEdition = mImportPage.getParsedImport().getModelEdition();
		ModelBranch modelBranch = importedModelEdition.getModelBranch();

		try {
			RootModel importedRootModel = modelBranch.getRootModel();
			// The imported name is kept only if no repository root model already uses it;
			// otherwise NameUtil supplies an unused name based on it.
			String modelName = findUnusedName(importedRootModel.getName());

			// The new edition takes the chosen name but the imported label, description and branch
			// data, plus the current platform user's username.
			final ModelEdition createdEdition =
					mModelEditionMgr.createRootModelEdition(modelName, importedRootModel.getLabel(),
							importedRootModel.getDescription(), modelBranch.getName(), modelBranch.getLabel(),
							modelBranch.getDescription(),
							ApplicationContext.instance().getPlatformUser().getUsername());

			// The parsed content is imported into the newly created edition, addressed by its ID,
			// replacing what that edition holds.
			mModelEditionImportService.importReplaceModel(createdEdition.getIDValue(), mImportPage.getParsedImport(),
					ApplicationContext.instance().getPlatformUser());

			// Reached only when both creation and import succeeded.
			ModelWorkbenchUtil.openModelEdition(createdEdition, true);

		} catch (final RuntimeException e) {
			// Returning false keeps the wizard open after the error has been shown.
			EditorUtility.handleUnexpectedException(getShell(), e);
			return false;
		}

		return true;
	}

	/**
	 * Gathers the names of all root models seen in a fresh repository work unit and asks NameUtil
	 * for a name based on pName that lies outside that set.
	 */
	private String findUnusedName(String pName) {
		IWorkUnit wu = SessionContext.instance().createRepositoryWorkUnit(null);
		Set<String> usedNames = new HashSet<String>();
		try {
			Collection<RootModel> models = wu.getObjects(RootModel.class, null);
			for (RootModel rootModel : models) {
				usedNames.add(rootModel.getName());
			}
		} finally {
			// The work unit is closed even if loading the root models throws.
			wu.close();
		}
		return NameUtil.createUnusedName(pName, usedNames, 128);
	}
}

/*
 * Imports a REST client from an uploaded JSON file. executeAction opens a wizard with a single
 * upload page. Dropping a file opens a stream on it and marks the page complete, and Finish passes
 * that stream, with the current user name, to the REST client import/export service. After the
 * dialog closes with OK, the active part is refreshed if it supports refreshing. The action is
 * enabled only in the editor whose input equals NewRestClientAction's finder input, and it needs
 * READ_WRITE on RestClient.
 */
package com.drarara.ui.platform.admin.actions;

import com.google.common.base.Preconditions;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.application.DuplicateNameException;
import com.drarara.platform.repository.application.RestClientImpExpService;
import com.drarara.platform.repository.application.command.ImportRestClientCommand;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.annotation.Nullable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchImages;

public class ImportRestClientAction extends AbstractMDAAction {

	@SuppressWarnings("boxing")
	@Nullable
	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		final WizardDialog dialog = new WizardDialog(getSite().getShell(), new ImportWizard());
		final int result = dialog.open();
		// performFinish returns true even after a duplicate-name error, so OK also follows a
		// failed import and the refresh still runs.
		if (result == Window.OK) {
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
			// The active part is read again after the modal dialog closes; only parts implementing
			// IRefreshable are refreshed.
			if (part instanceof IRefreshable) {
				((IRefreshable) part).refresh();
			}
		}
		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// No accepted classes are declared, because enablement depends on the active editor rather
		// than on the selection.
		return null;
	}

	@Override
	protected boolean isActionAuthorized(@Nullable final ActionSelection pActionSelection) {
		if (getAccessType(RestClient.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart();
		// Only enable action from RestClient editor
		if (part != null && part instanceof IEditorPart) {
			// Editor inputs are compared with equals against the shared finder input, so other
			// editors, views or no active part disable the action.
			return ((IEditorPart) part).getEditorInput().equals(NewRestClientAction.EDITOR_INPUT_FINDER);
		}

		return false;
	}

	private RestClientImpExpService getImpExpService() {
		return ApplicationContextImpl.instance().getRestClientImpExpService();
	}

	private String getCurrentUserName() {
		// The name comes from the MDA security provider and is recorded in the import command.
		return MDAUIContext.instance().getMDASecurityProvider().getUsername();
	}

	//////////////////////////////////////////////////////////////////////////
	// Wizard
	//////////////////////////////////////////////////////////////////////////
	private class ImportWizard extends Wizard {
		/**
		 * Set in addPages and read in performFinish; JFace calls addPages before the pages are
		 * shown.
		 */
		private UploadPage uploadPage;

		public ImportWizard() {
			setWindowTitle(Messages.getString("ImportRestClientWizard_WindowTitle", RWT.getLocale()));
		}

		@Override
		public void addPages() {
			uploadPage = new UploadPage();
			addPage(uploadPage);
		}

		@Override
		public boolean performFinish() {
			try {
				// Uses the enclosing action's helpers, which is why ImportWizard is an inner
				// class. The stream is set here because Finish becomes available only after the
				// upload page is marked complete.
				getImpExpService()
						.importRestClient(ImportRestClientCommand.builder().userName(getCurrentUserName()).importStream(uploadPage.getUploadStream()).build());
			} catch (DuplicateNameException e) {
				// The duplicate name carried by the exception is passed as an argument to the
				// localized message.
				MessageDialog.openError(getShell(), Messages.getString("ImportRestClientWizard_DuplicateName_Title", RWT.getLocale()), Messages
						.getString("ImportRestClientWizard_DuplicateName_Message", RWT.getLocale(), e.getDuplicateName()));
			}
			return true;
		}
	}

	/**
	 * Static, unlike the wizard, because it needs nothing from the action. Its stream is written
	 * by the drop panel callback and read by the wizard.
	 */
	static class UploadPage extends WizardPage {
		@Nullable
		InputStream uploadStream;

		protected UploadPage() {
			super("RestClientUploadPage");

			setTitle(Messages.getString("ImportRestClientWizard_WindowTitle", RWT.getLocale()));
			setDescription(Messages.getString("ImportRestClientWizard_Description", RWT.getLocale()));
			setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_WIZBAN_IMPORT_WIZ"));
			// Starts incomplete, so Finish stays disabled until a file has been uploaded.
			setPageComplete(false);
		}

		@Override
		public void createControl(final Composite parent) {
			final Composite fileUploadComposite = new Composite(parent, SWT.NONE);
			fileUploadComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			fileUploadComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 5));

			// Only .json files are accepted by the drop panel.
			final UploadDropPanel dropArea = new UploadDropPanel(".json") {
				@Override
				public void uploadFinished(final File[] pFile) {
					// Only the first uploaded file is read; if two files arrive, the second is
					// ignored.
					Preconditions.checkNotNull(pFile);
					try {
						// A missing uploaded file is rethrown unchecked, because this callback
						// cannot throw checked exceptions.
						uploadStream = new FileInputStream(pFile[0]);
						setPageComplete(true);
					} catch (FileNotFoundException e) {
						throw new RuntimeException("Import file not found", e);
					}
				}
			};
			dropArea.createControl(fileUploadComposite);
			setControl(fileUploadComposite);
		}

		@Nullable
		public InputStream getUploadStream() {
			// Null until an upload has finished.
			return uploadStream;
		}
	}

}

/*
 * Dialog that exports one model edition as a downloadable file in the encoding the user picks.
 * Pressing OK writes the export into a gzip-compressed session temporary file. The export runs
 * through this dialog as its own runnable context, with the progress shown inside the dialog. Only
 * after a successful export is the file published in mTemporaryFile and the download link
 * triggered. The download callback streams that file and, once done, deletes it, stops the push
 * session and closes the dialog. Cancel deletes any file not yet downloaded.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.util.io.EncodingConstants;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.RuntimeAPIVersion;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionImportService;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.setup.GlobalVersions;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.SafeRunnableUtil;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.download.SessionTemporaryFile;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.ProgressMonitorPart;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ExportModelEditionDialog extends TitleAreaDialog implements IRunnableContext {

	// Services
	private final ModelEdition mModelEditionToExport;
	private final ModelEditionImportService mModelEditionImportService;
	/**
	 * Read from the security context on the request thread by the constructor, then handed to the
	 * export as a plain value.
	 */
	private UserAuth mConnectedUser;

	// GUI
	private String mEncoding;
	private Download downloadLink;
	private ComboViewer mEncodingComboViewer;
	private ProgressMonitorPart mProgressMonitorPart;

	// Server Push variables
	private ServerPushSession pushSession;
	/**
	 * Set by okPressed and cleared by deleteTemporaryFile; volatile so writeTo sees the latest
	 * value. Null means there is nothing to download.
	 */
	private volatile SessionTemporaryFile mTemporaryFile;

	/**
	 * Create the dialog
	 * 
	 * @param pShell the shell
	 * @param pModelEditionToExport the edition to export
	 */
	public ExportModelEditionDialog(final Shell pShell, final ModelEdition pModelEditionToExport) {
		super(pShell);
		mEncoding = "UTF-8";
		mModelEditionToExport = pModelEditionToExport;

		final MDADomainManager mdaDomainManager = MDAContext.instance().getDomainManager();
		mModelEditionImportService = new ModelEditionImportService(
				mdaDomainManager.getRealm(RepositoryRealm.REALM_ID),
				(ModelRealmFactory) mdaDomainManager.getRealmFactory("com.drarara.mda.domain.modeldesign"),
				RuntimeAPIVersion.getVersion(),
				GlobalVersions.buildVersion(),
				CoreServicesLocator.instance().getPlatformAuthorizationsProvider(),
				CoreServicesLocator.instance().getNextGenModelAccessService());
		// The security context is looked up inside RWT.requestThreadExec, so it is read on the
		// request thread rather than wherever the constructor happens to run.
		RWT.requestThreadExec(() -> mConnectedUser = SecurityContextHolder.getSecurityContext().getUserAuth());
	}

	@Override
	protected Control createDialogArea(final Composite pParent) {
		final Composite dialogAreaComposite = (Composite)super.createDialogArea(pParent);
		// The push session lets the server update this UI without a client request. It is started
		// just before the download and stopped in downloadFinished.
		pushSession = new ServerPushSession();

		// Dialog
		getShell().setText(Messages.getString("ExportModelEditionDialog_ShellTitle", RWT.getLocale()));
		setTitle(Messages.getString("ExportModelEditionDialog_Title", RWT.getLocale(), mModelEditionToExport));
		setMessage(Messages.getString("ExportModelEditionDialog_Description", RWT.getLocale()));
		setTitleImage(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(ModelEdition.class).createImage());

		// Composite
		final Composite content = new Composite(dialogAreaComposite, SWT.NONE);
		final GridData gd_content = new GridData(GridData.FILL_HORIZONTAL);
		content.setLayoutData(gd_content);
		final GridLayout gl_content = UIComponentLayoutFactory.createSectionLayout(2, 5);
		gl_content.marginTop = 15;
		content.setLayout(gl_content);

		final Label description = new Label(content, SWT.LEFT | SWT.WRAP);
		description.setText(Messages.getString("ExportModelEditionDialog_SelectEncoding", RWT.getLocale()));
		final GridData gd_description = new GridData(GridData.FILL_HORIZONTAL);
		gd_description.horizontalSpan = 2;
		description.setLayoutData(gd_description);

		final Label encodingLabel = new Label(content, SWT.LEFT);
		encodingLabel.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
		encodingLabel.setText(Messages.getString("ExportModelEditionDialog_Encoding", RWT.getLocale()));

		// Encoding dropdown
		mEncodingComboViewer = new ComboViewer(content, SWT.READ_ONLY | SWT.DROP_DOWN);
		mEncodingComboViewer.setContentProvider(new ArrayContentProvider());
		mEncodingComboViewer.getCombo().setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
		mEncodingComboViewer.setInput(EncodingConstants.getEncodings());
		// Preselects the UTF-8 default set in the constructor; the listener below keeps mEncoding
		// in step with the combo.
		mEncodingComboViewer.setSelection(new StructuredSelection(mEncoding));
		mEncodingComboViewer.addSelectionChangedListener(pEvent -> mEncoding = (String)((IStructuredSelection)pEvent.getSelection()).getFirstElement());

		// Download link
		downloadLink = DownloadWidgetFactory.createDownloadWidget(content);
		downloadLink.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).align(SWT.RIGHT, SWT.BOTTOM).span(2, 1).create());
		downloadLink.setDownloadCallback(new DownloadCallback() {

			public String getFileName() {
				return mModelEditionImportService.getModelEditionDefaultExportName(mModelEditionToExport);
			}

			public void writeTo(final OutputStream pParamOutputStream, final boolean pParamGzipAccepted) throws IOException {
				// Read once into a local so a concurrent deleteTemporaryFile cannot null the field
				// between the check and its use. If it is null, nothing is written.
				final SessionTemporaryFile temporaryFile = mTemporaryFile;
				if (temporaryFile != null) {
					final File file = temporaryFile.getFile();
					// The file already holds gzip bytes, so a client that accepts gzip gets them
					// copied unchanged. Otherwise the stream is decompressed on the fly.
					if (pParamGzipAccepted) {
						Files.copy(file.toPath(), pParamOutputStream);
					}
					else {
						try (InputStream in = new GZIPInputStream(new BufferedInputStream(new FileInputStream(file)))) {
							in.transferTo(pParamOutputStream);
						}
					}
				}
			}

			public void downloadFinished() {
				// The file is deleted before the UI work. Stopping the push session and closing
				// are handed to the display, because widgets must be touched there.
				deleteTemporaryFile();
				SafeRunnableUtil.exec(getShell().getDisplay(), () -> {
					pushSession.stop();
					close();
				});
			}

			public boolean isPayloadGzipEncoded() {
				// Declares the payload as gzip-encoded, which matches the raw copy made when the
				// client accepts gzip.
				return true;
			}

		});

		// Progress monitor
		mProgressMonitorPart = new ProgressMonitorPart(dialogAreaComposite, null, true);
		mProgressMonitorPart.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
		RunnableWithProgressUtil.setProgressMonitorSpaceReserved(dialogAreaComposite, false);

		return dialogAreaComposite;
	}

	@Override
	public void run(final boolean pParamFork, final boolean pParamCancelable, final IRunnableWithProgress pParamRunnable) throws InvocationTargetException, InterruptedException {
		// Runs the runnable with the embedded progress part as its monitor. That is why okPressed
		// can pass this dialog as the runnable context.
		ModalContext.run(pParamRunnable, pParamFork, mProgressMonitorPart, getShell().getDisplay());
	}

	@Override
	protected void okPressed() {
		// Values are captured before the work starts, so the runnable uses fixed copies rather
		// than dialog fields or RWT calls.
		final IDValue editionId = mModelEditionToExport.getIDValue();
		final String encoding = mEncoding;
		final UserAuth userAuth = mConnectedUser;
		final Locale locale = RWT.getLocale();

		// Disables OK, Cancel and the encoding combo so no second export starts and the encoding
		// cannot change during the run.
		setControlsEnabled(false);

		SessionTemporaryFile temporaryFile;
		try {
			// If the temporary file cannot be created, the controls are re-enabled and the error
			// is reported; nothing else happens.
			temporaryFile = SessionTemporaryFile.create("model-edition-export-", ".xml.gz");
		}
		catch (final IOException e) {
			setControlsEnabled(true);
			EditorUtility.handleUnexpectedException(getShell(), e);
			return;
		}

		// Blocks until the export finishes and returns the Throwable it raised, or null on
		// success.
		final Throwable error = RunnableWithProgressUtil.runBlockingWithProgress(this, getShell(), RunnableWithProgressUtil.asMessageTarget(this), Messages.getString("ExportModelEditionDialog_ProgressJob", locale), pMonitor -> {
			generateExport(temporaryFile.getFile(), editionId, encoding, userAuth);
		});
		if (error != null) {
			// Removes the partial file and re-enables the controls so the user can retry.
			temporaryFile.delete();
			setControlsEnabled(true);
			EditorUtility.handleUnexpectedException(getShell(), error);
		}
		else {
			// The file is published only after the export completed, so writeTo never streams
			// partial output.
			mTemporaryFile = temporaryFile;
			// Sets OK without closing. The dialog closes in downloadFinished once the file has
			// been sent.
			setReturnCode(OK);
			pushSession.start();
			downloadLink.download();
		}
	}

	/**
	 * Writes the export through a buffered gzip stream. Closing the stream in try-with-resources
	 * writes the gzip trailer, which completes the file. An IOException is wrapped as
	 * InvocationTargetException, the checked type the progress runnable may throw.
	 */
	private void generateExport(final File pTemporaryFile, final IDValue pIdValue, final String pEncoding, final UserAuth pUserAuth) throws InvocationTargetException {
		try (final OutputStream out = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(pTemporaryFile)))) {
			mModelEditionImportService.exportModelEdition(pIdValue, out, pEncoding, pUserAuth);
		}
		catch(final IOException ex) {
			throw new InvocationTargetException(ex);
		}
	}

	@Override
	protected void cancelPressed() {
		// Deletes an exported file that was never downloaded before the dialog cancels.
		deleteTemporaryFile();
		super.cancelPressed();
	}

	/**
	 * Clears the field before deleting, so writeTo sees null rather than a deleted file. A second
	 * call finds null and does nothing.
	 */
	private void deleteTemporaryFile() {
		final SessionTemporaryFile temporaryFile = mTemporaryFile;
		if (temporaryFile != null) {
			mTemporaryFile = null;
			temporaryFile.delete();
		}
	}

	/**
	 * Tolerates widgets that are absent or disposed, because it may run before the buttons exist
	 * or while the dialog is closing.
	 */
	private void setControlsEnabled(final boolean pEnabled) {
		setButtonEnabled(IDialogConstants.OK_ID, pEnabled);
		setButtonEnabled(IDialogConstants.CANCEL_ID, pEnabled);
		if ((mEncodingComboViewer != null) && !mEncodingComboViewer.getCombo().isDisposed()) {
			mEncodingComboViewer.getCombo().setEnabled(pEnabled);
		}
	}

	private void setButtonEnabled(final int pButtonId, final boolean pEnabled) {
		final Button button = getButton(pButtonId);
		if ((button != null) && !button.isDisposed()) {
			button.setEnabled(pEnabled);
		}
	}

}

package com.drarara.ui.platform.console.dialogs;

import com.drarara.mdm.platform.images.ImageRepository;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;
import com.drarara.ui.platform.console.i18n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Imports image libraries from zip archives laid out as the asset editor exports them (one
 * directory per library holding its images). Each uploaded archive is imported at once; the
 * dialog closes with OK when at least one archive was imported.
 */
public class ImageLibrariesImportDialog extends TitleAreaDialog {

	private final ImageRepository mImageRepository;

	private int mImportedCount;

	private boolean mImported;

	public ImageLibrariesImportDialog(final Shell pShell, final ImageRepository pImageRepository) {
		super(pShell);
		mImageRepository = pImageRepository;
	}

	@Override
	protected Control createDialogArea(final Composite pParent) {
		final Composite area = (Composite) super.createDialogArea(pParent);
		final String title = Messages.getString("ImageLibrariesImportDialog_Title", RWT.getLocale()); //$NON-NLS-1$
		getShell().setText(title);
		setTitle(title);
		setMessage(Messages.getString("ImageLibrariesImportDialog_Message", RWT.getLocale())); //$NON-NLS-1$
		final Composite content = new Composite(area, SWT.NONE);
		content.setLayout(new GridLayout(1, false));
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Only .zip uploads are offered.
		new UploadDropPanel(".zip") { //$NON-NLS-1$
			@Override
			public void uploadFinished(final File[] pFiles) {
				try {
					for (final File file : pFiles) {
						try (InputStream in = new FileInputStream(file)) {
							// The count adds up over every upload made while the dialog is open.
							mImportedCount += mImageRepository.importImages(in).size();
						}
						// Set after each archive, so archives imported before a failing one still
						// make the dialog return OK.
						mImported = true;
					}
					// Reached only if every archive of the upload imported; on a failure the error
					// is shown and the previous message stays.
					setMessage(Messages.getString("ImageLibrariesImportDialog_Imported", RWT.getLocale(), mImportedCount)); //$NON-NLS-1$
				} catch (final Exception e) {
					EditorUtility.handleException(getShell(), title, e);
				}
			}
		}.createControl(content);
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(final Composite pParent) {
		// Close is the only button; buttonPressed turns it into OK or CANCEL.
		createButton(pParent, IDialogConstants.CLOSE_ID, IDialogConstants.get().CLOSE_LABEL, true);
	}

	/**
	 * Closing returns OK once an archive was imported, so that the caller refreshes its view.
	 */
	@Override
	protected void buttonPressed(final int pButtonId) {
		// Every button ends here, and the outcome depends on mImported alone.
		setReturnCode(mImported ? OK : CANCEL);
		close();
	}
}

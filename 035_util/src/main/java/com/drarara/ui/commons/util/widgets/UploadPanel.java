/*
 * Builds a RAP file upload panel inside a given composite: a text field, an upload button and an
 * optional progress bar. The chosen file is submitted to a FileUploadHandler that writes it to
 * disk, and the handler's callbacks are run back on the UI thread to update the bar and hand the
 * file to the subclass's abstract uploadFinished. createControl must run before the other methods,
 * since it creates the push session, upload widget and handler they use. Disposing the parent
 * composite disposes the handler and stops the push session.
 */
package com.drarara.ui.commons.util.widgets;

import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.ui.commons.util.i18n.Messages;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.rap.fileupload.DiskFileUploadReceiver;
import org.eclipse.rap.fileupload.FileUploadEvent;
import org.eclipse.rap.fileupload.FileUploadHandler;
import org.eclipse.rap.fileupload.FileUploadListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.rap.rwt.widgets.FileUpload;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public abstract class UploadPanel implements FileUploadListener, DisposeListener {

	public enum ProgressBarStyle {
		NONE, DEFAULT
	}

	/**
	 * Size in megabytes, default 20; setMaxFileSize converts it to bytes.
	 */
	public static final int UPLOAD_MAX_SIZE = SystemProperties
			.intProp("com.drarara.mdm.maxImportSize", 20);

	private FileUpload mUpload;
	private ProgressBar mProgressBar;
	private FileUploadHandler mServiceHandler;
	/**
	 * Holds the unconverted UPLOAD_MAX_SIZE until setMaxFileSize runs, and bytes after that.
	 */
	private int mUploadMaxSize = UPLOAD_MAX_SIZE;
	/**
	 * Keeps the browser polling so syncExec and asyncExec updates from upload threads reach the
	 * client; started in createControl, stopped in dispose.
	 */
	private ServerPushSession mPushSession;
	private ProgressBarStyle mProgressBarStyle;

	public UploadPanel() {
		this.mProgressBarStyle = ProgressBarStyle.DEFAULT;
	}

	public UploadPanel(ProgressBarStyle pProgressStyle) {
		this.mProgressBarStyle = pProgressStyle;
	}

	/**
	 * The listener is registered before submit so events from this submission reach this panel.
	 */
	private void startUpload() {
		String url = mServiceHandler.getUploadUrl();
		mServiceHandler.addUploadListener(this);
		mUpload.submit(url);
	}

	/**
	 * Nulling the handler lets a second call skip disposing it, while the push session is stopped
	 * on every call.
	 */
	private void dispose() {
		if (mServiceHandler != null) {
			mServiceHandler.dispose();
			mServiceHandler = null;
		}
		mPushSession.stop();
	}

	public void widgetDisposed(DisposeEvent pEvent) {
		dispose();
	}

	public Control createControl(Composite pContentComposite) {
		mPushSession = new ServerPushSession();
		mPushSession.start();

		// Ties handler and push session cleanup to the parent's lifetime.
		pContentComposite.addDisposeListener(this);

		Composite uploadComposite = new Composite(pContentComposite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2)
				.spacing(0, LayoutConstants.getSpacing().y)
				.applyTo(uploadComposite);
		uploadComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));

		final Text fileText = new Text(uploadComposite, SWT.BORDER);
		fileText.setLayoutData(new GridData(GridData.FILL_BOTH));

		mUpload = new FileUpload(uploadComposite, SWT.BORDER);
		mUpload.setText(Messages.getString("UploadPanel_Open",
				RWT.getLocale()));
		// Fires once the user has picked a file, so the upload starts at once with no separate
		// confirm step.
		mUpload.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				String filename = mUpload.getFileName();
				fileText.setText(filename);
				startUpload();
			}
		});

		if (mProgressBarStyle != ProgressBarStyle.NONE) {
			mProgressBar = new ProgressBar(uploadComposite, SWT.SMOOTH | SWT.HORIZONTAL);
			mProgressBar.setToolTipText(Messages.getString("UploadPanel_UploadProgress",
							RWT.getLocale()));
			mProgressBar.setMinimum(0);
			mProgressBar.setMaximum(100);
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			// Spanning both columns puts the bar on its own row below the text field and button.
			data.horizontalSpan = 2;
			mProgressBar.setLayoutData(data);
		}
		mServiceHandler = new FileUploadHandler(new DiskFileUploadReceiver());
		// Resets the limit to the default on each call, so a custom limit has to be set after
		// createControl.
		setMaxFileSize(UPLOAD_MAX_SIZE);
		return uploadComposite;
	}

	public void setMaxFileSize(int pMaxSize) {
		// Converts megabytes to bytes, for example 20 * 1024 * 1024 = 20971520.
		mUploadMaxSize = pMaxSize * 1024 * 1024;
		mServiceHandler.setMaxFileSize(mUploadMaxSize);
	}

	public int getUploadMaxSize() {
		return this.mUploadMaxSize;
	}

	public abstract void uploadFinished(String pFileName, File pUploadedFile);

	/**
	 * Runs synchronously, so the upload thread waits until the subclass has handled the file.
	 */
	public void uploadFinished(final FileUploadEvent pUploadEvent) {
		uiExec(new Runnable() {
			public void run() {
				if (mProgressBarStyle != ProgressBarStyle.NONE) {
					int percent = 100;
					if (mProgressBar != null && !mProgressBar.isDisposed()) {
						mProgressBar.setSelection(percent);
						mProgressBar.setToolTipText(Messages
								.getString("UploadPanel_UploadProgressPct",
										RWT.getLocale(), percent));
					}
				}
				DiskFileUploadReceiver receiver = (DiskFileUploadReceiver) mServiceHandler
						.getReceiver();
				// The last entry is taken as the file just uploaded when the receiver holds
				// several.
				File[] uploadedFile = receiver.getTargetFiles();
				uploadFinished(mUpload.getFileName(),
						uploadedFile[uploadedFile.length - 1]);
			}
		}, true);
	}

	public void uploadProgress(final FileUploadEvent pUploadEvent) {
		uiExec(new Runnable() {
			public void run() {
				if (mProgressBarStyle != ProgressBarStyle.NONE) {
					// For example 512 of 2048 bytes read gives 0.25, floored to 25 percent.
					double fraction = (double) pUploadEvent.getBytesRead()
							/ pUploadEvent.getContentLength();
					final int percent = (int) Math.floor(fraction * 100);
					if (mProgressBar != null && !mProgressBar.isDisposed()) {
						mProgressBar.setSelection(percent);
						mProgressBar.setToolTipText(Messages
								.getString("UploadPanel_UploadProgressPct",
										RWT.getLocale(), percent));
					}
				}
			}
		}, false);
	}

	public void uploadFailed(final FileUploadEvent pUploadEvent) {
		uiExec(new Runnable() {
			public void run() {
				Exception exception = pUploadEvent.getException();
				if (mProgressBarStyle != ProgressBarStyle.NONE
						&& mProgressBar != null && !mProgressBar.isDisposed()) {
					mProgressBar.setState(SWT.ERROR);
					mProgressBar.setToolTipText(exception.getLocalizedMessage());
				}
				// An error dialog appears only when the exception has a cause; otherwise only the
				// progress bar shows the failure.
				if (exception.getCause() != null) {
					MessageDialog.openError(Display.getCurrent()
							.getActiveShell(),
							Messages.getString(
									"UploadPanel_Error",
									RWT.getLocale()),
							exception.getCause().getLocalizedMessage());
				}
			}
		}, true);
	}

	/**
	 * Uses the upload widget's display, so it needs createControl to have run.
	 */
	protected void uiExec(final Runnable pRunnable, boolean pSync) {
		if (pSync) {
			mUpload.getDisplay().syncExec(pRunnable);
		} else {
			mUpload.getDisplay().asyncExec(pRunnable);
		}
	}
}

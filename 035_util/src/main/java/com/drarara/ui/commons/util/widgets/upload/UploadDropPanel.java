package com.drarara.ui.commons.util.widgets.upload;

import com.drarara.ui.commons.util.i18n.Messages;
import com.drarara.ui.commons.util.widgets.UploadPanel;

import java.io.File;
import java.util.Locale;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.fileupload.DiskFileUploadReceiver;
import org.eclipse.rap.fileupload.FileUploadEvent;
import org.eclipse.rap.fileupload.FileUploadHandler;
import org.eclipse.rap.fileupload.FileUploadListener;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.ClientFile;
import org.eclipse.rap.rwt.client.service.ClientFileUploader;
import org.eclipse.rap.rwt.dnd.ClientFileTransfer;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.rap.rwt.widgets.FileUpload;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * An area where the user drops files, or picks them with a button, to upload them. Only files with
 * one of the given extensions are accepted (any file when none is given); the files of one drop or
 * pick are handed to {@link #uploadFinished(File[])} once uploaded, on the UI thread. Files are
 * limited to the size of {@link UploadPanel#UPLOAD_MAX_SIZE} megabytes.
 */
public abstract class UploadDropPanel implements FileUploadListener {

	private final String[] mExtensions;
	private FileUploadHandler mHandler;
	private ServerPushSession mPushSession;
	private Display mDisplay;

	/**
	 * @param pExtensions the accepted file extensions, such as ".xml"
	 */
	public UploadDropPanel(String... pExtensions) {
		// Copied, so later changes by the caller have no effect; null accepts any file.
		mExtensions = pExtensions == null ? new String[0] : pExtensions.clone();
	}

	/**
	 * Called on the UI thread with the uploaded files of one drop or pick.
	 */
	public abstract void uploadFinished(File[] pFiles);

	public Control createControl(Composite pParent) {
		mDisplay = pParent.getDisplay();
		mPushSession = new ServerPushSession();
		// Server push lets the asyncExec calls from the upload thread reach the client without a
		// user action.
		mPushSession.start();
		mHandler = new FileUploadHandler(new DiskFileUploadReceiver());
		// Megabytes to bytes: 10 gives 10 485 760. The long factors keep large sizes from
		// overflowing int.
		mHandler.setMaxFileSize(UploadPanel.UPLOAD_MAX_SIZE * 1024L * 1024L);
		mHandler.addUploadListener(this);

		Composite area = new Composite(pParent, SWT.BORDER);
		GridLayoutFactory.fillDefaults().margins(10, 10).numColumns(2).applyTo(area);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(area);
		Locale locale = RWT.getLocale();
		Label hint = new Label(area, SWT.WRAP);
		hint.setText(Messages.getString("UploadDropPanel_DropHere", locale, String.join(", ", mExtensions))); //$NON-NLS-1$ //$NON-NLS-2$
		GridDataFactory.fillDefaults().grab(true, false).applyTo(hint);

		final FileUpload upload = new FileUpload(area, SWT.MULTI);
		upload.setText(Messages.getString("UploadPanel_Open", locale)); //$NON-NLS-1$
		if (mExtensions.length > 0) {
			upload.setFilterExtensions(mExtensions);
		}
		upload.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pEvent) {
				String[] names = upload.getFileNames();
				for (String name : names) {
					// One rejected name cancels the whole pick, and nothing is submitted.
					if (!isAccepted(name)) {
						rejected(name);
						return;
					}
				}
				upload.submit(mHandler.getUploadUrl());
			}
		});

		DropTarget target = new DropTarget(area, DND.DROP_MOVE | DND.DROP_COPY);
		target.setTransfer(new Transfer[] { ClientFileTransfer.getInstance() });
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void drop(DropTargetEvent pEvent) {
				ClientFile[] files = (ClientFile[]) pEvent.data;
				for (ClientFile file : files) {
					// As with a pick, one rejected file cancels the whole drop.
					if (!isAccepted(file.getName())) {
						rejected(file.getName());
						return;
					}
				}
				RWT.getClient().getService(ClientFileUploader.class).submit(mHandler.getUploadUrl(), files);
			}
		});

		area.addDisposeListener(e -> {
			// The handler and the push session live as long as the area.
			mHandler.dispose();
			mPushSession.stop();
		});
		return area;
	}

	/**
	 * @return true when the file name ends with an accepted extension (case ignored)
	 */
	boolean isAccepted(String pFileName) {
		if (mExtensions.length == 0) {
			return true;
		}
		String name = pFileName.toLowerCase(Locale.ROOT);
		for (String extension : mExtensions) {
			// A suffix match: ".xml" accepts "A.XML", and an extension given without its dot also
			// matches the end of a longer name.
			if (name.endsWith(extension.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}
		return false;
	}

	private void rejected(String pFileName) {
		// Called from the widget listeners, on the UI thread.
		MessageDialog.openError(mDisplay.getActiveShell(), Messages.getString("UploadPanel_Error", RWT.getLocale()), //$NON-NLS-1$
				Messages.getString("UploadDropPanel_WrongExtension", RWT.getLocale(), pFileName, String.join(", ", mExtensions))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public void uploadProgress(FileUploadEvent pEvent) {
		// the area shows no progress
	}

	/**
	 * Hands on the files of the finished request: the last files the receiver stored.
	 */
	@Override
	public void uploadFinished(FileUploadEvent pEvent) {
		File[] targets = ((DiskFileUploadReceiver) mHandler.getReceiver()).getTargetFiles();
		// The receiver keeps every file it stored, and the last ones, as many as this request
		// lists, belong to it. At least one is taken even without details, never more than stored:
		// 5 stored and 2 listed gives the last 2.
		int count = Math.min(targets.length, Math.max(1, pEvent.getFileDetails().length));
		final File[] files = new File[count];
		System.arraycopy(targets, targets.length - count, files, 0, count);
		// The event comes on an upload thread, so the files are handed to the UI thread.
		mDisplay.asyncExec(() -> uploadFinished(files));
	}

	@Override
	public void uploadFailed(FileUploadEvent pEvent) {
		final Exception exception = pEvent.getException();
		// The message is empty when the event carries no exception.
		mDisplay.asyncExec(() -> MessageDialog.openError(mDisplay.getActiveShell(),
				Messages.getString("UploadPanel_Error", RWT.getLocale()), //$NON-NLS-1$
				exception == null ? "" : exception.getLocalizedMessage())); //$NON-NLS-1$
	}
}

/*
 * Exports one selected job log as an .xlsx download. executeAction builds a Download whose
 * callback supplies the file name, renders the workbook into memory when asked for a stream, and
 * stops the push session and disposes the download when the transfer ends. The push session is
 * started just before the download begins. The action is enabled only for a selection of exactly
 * one JobLog, and authorization is granted without any access check.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.job.export.ExcelJobLogExporter;
import com.drarara.ui.commons.util.SafeRunnableUtil;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.widgets.Display;

/**
 * Action allowing export of a {@link JobLog} as an Excel file.
 * 
 */
public class ExportJobLogAction extends AbstractAction {

	/** Identifier of this action. */
	public static final String ACTION_ID = "JobLog_Export";

	@SuppressWarnings("synthetic-access")
	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		// internalIsActionEnabled admits only a selection of one JobLog, which this cast assumes.
		final JobLog jobLog = (JobLog) pActionSelection.getFirstElement();
		final Download download = new Download(getSite().getShell(), false);
		final ServerPushSession session = new ServerPushSession();
		// The start date is appended in its string form, so a log named Nightly gives
		// JobLog_Nightly_ followed by that text and then .xlsx.
		final String fileName = "JobLog_" + jobLog.getName() + "_" + jobLog.getStartDate() + ".xlsx";
		// Taken now because Display.getCurrent returns null off the UI thread, and
		// downloadFinished needs this display later.
		final Display display = Display.getCurrent();

		download.setDownloadCallback(new DownloadCallback() {
			@Override
			public String getFileName() {
				return fileName;
			}

			@Override
			public InputStream createInputStream() throws IOException {
				final ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The whole workbook is written into memory before the stream is handed back.
				ExcelJobLogExporter.exportJobLog(jobLog, os);
				return new ByteArrayInputStream(os.toByteArray());
			}

			@Override
			public void downloadFinished() {
				SafeRunnableUtil.exec(display, new Runnable() {
					@Override
					public void run() {
						session.stop();
						download.dispose();
					}
				});
			}
		});

		// Started before the download so the UI can be updated from the callbacks; it is stopped
		// only in downloadFinished.
		session.start();
		download.download();

		return null;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return true;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Both checks are needed: selecting two job logs still gives the set {JobLog}, but the
		// length is 2, so the action stays disabled.
		if (pActionSelection.getSelectedClasses().equals(Collections.singleton(JobLog.class)) && pActionSelection.getElements().length == 1) {
			return true;
		}
		return false;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { JobLog.class };
	}
}

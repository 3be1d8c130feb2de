/*
 * Exports one selected REST client as a JSON download named after the client. Before exporting,
 * executeAction asks MDAEditorUtility to save the editors of the client's realm and continues only
 * when that returns true. doExport sets up a Download callback that has the REST client
 * import/export service write the client into a memory buffer. On completion the callback stops
 * the push session and disposes the download. Any access other than DENIED on RestClient
 * authorizes the action.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.application.RestClientImpExpService;
import com.drarara.platform.repository.application.command.ExportRestClientCommand;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.SafeRunnableUtil;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.swt.widgets.Display;

@SuppressWarnings("boxing")
public class ExportRestClientAction extends AbstractMDAAction {

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		final RestClient rc = (RestClient) pActionSelection.getFirstElement();
		// When the save is not confirmed, no export is started.
		final boolean saved = MDAEditorUtility.saveMDAEditors(rc.getRealmID(), getSite());
		if (saved) {
			doExport(rc);
		}
		return null;

	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { RestClient.class };
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		if (getAccessType(RestClient.class) != IMDASecurityProvider.MDAAccessType.DENIED) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Exactly one RestClient must be selected; a mixed selection or more than one element
		// disables the action.
		if (pActionSelection.getSelectedClasses().equals(Collections.singleton(RestClient.class)) && pActionSelection.getElements().length == 1) {
			return true;
		}
		return false;
	}

	private void doExport(final RestClient rc) {
		final Download download = new Download(getSite().getShell(), false);
		final ServerPushSession session = new ServerPushSession();
		// Only the name is used, so a client named orders yields RestClient_orders.json.
		final String fileName = "RestClient_" + rc.getName() + ".json";
		// Display.getCurrent returns null off the UI thread, so the display is taken here for use
		// in downloadFinished.
		final Display display = Display.getCurrent();

		download.setDownloadCallback(new DownloadCallback() {
			@Override
			public String getFileName() {
				return fileName;
			}

			@Override
			public InputStream createInputStream() throws IOException {
				final ByteArrayOutputStream os = new ByteArrayOutputStream();
				// The service finds the client by its name, not by the selected object, and writes
				// into os; the bytes are then served from memory.
				getImpExpService().exportRestClient(ExportRestClientCommand.builder().restClientName(rc.getName()).exportStream(os).build());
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

		// Each export opens its own push session here and closes it only in downloadFinished.
		session.start();
		download.download();

	}

	private RestClientImpExpService getImpExpService() {
		// Looked up from the ApplicationContextImpl singleton on each call rather than held in a
		// field.
		return ApplicationContextImpl.instance().getRestClientImpExpService();
	}

}

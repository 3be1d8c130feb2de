/*
 * Action that creates an API key: it generates a token inside a new work unit, builds the ApiKey
 * entity from it and opens NewApiKeyWizard on them. Only when that wizard returns OK does it
 * persist the work unit, show a dialog with the token text and a download link, and refresh an
 * open API key list editor; the work unit is closed in every case. The action is enabled only
 * while the active part is an editor whose input equals EDITOR_INPUT_FINDER, and authorized only
 * with read-write access to ApiKey.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.platform.idm.adapter.apikey.DefaultApiKeyEncoder;
import com.drarara.platform.idm.core.apikey.ApiKeyToken;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.platform.repository.infrastructure.services.DefaultApiKeyTokenGenerator;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.ListOfDomainSubjectEditor;
import com.drarara.ui.commons.mda.editors.ListOfSubjectEditorInput;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.admin.wizards.NewApiKeyWizard;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Manages API Key creation and shows the generated key for copy or download.
 *
 */
public class NewApiKeyAction extends AbstractMDAAction {
	/**
	 * One input object serves both to test the active editor in internalIsActionEnabled and to
	 * find the open list editor after creation, relying on its equals.
	 */
	public static final IEditorInput EDITOR_INPUT_FINDER = new ListOfSubjectEditorInput(ApiKey.class,
			null, null);

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		final WorkUnitMgr wuMgr = MDASessionContext.instance().getWorkUnitMgr(
				RepositoryRealm.REALM_ID);

		// This work unit is owned by the method and closed in the finally block, whether the
		// wizard is finished or cancelled.
		final WorkUnit wu = wuMgr.createWorkUnit(currentUser(), null);
		try {
			final ApiKeyToken token = new DefaultApiKeyTokenGenerator().generateToken(wu);
			final ApiKey key = new ApiKey(wu.getObjMgr());
			// The key is filled from the token with the default encoder before the wizard sees it.
			key.initKey(token, new DefaultApiKeyEncoder());

			WizardDialog dlg = new WizardDialog(getSite().getShell(), new NewApiKeyWizard(wu, key));
			// The key is saved and shown only when the wizard is finished.
			if (Window.OK == dlg.open()) {
				// The dialog is only built here; it is opened after persist, so the key is stored
				// before its token is shown.
				Dialog d = new Dialog(getSite().getShell()) {
					protected void configureShell(Shell newShell) {
						super.configureShell(newShell);
						newShell.setText(Messages
								.getString("ApiKey_ExportKey_Title", RWT.getLocale())); //$NON-NLS-1$
					}
					protected Control createDialogArea(Composite parent) {
						Composite compo = (Composite) super.createDialogArea(parent);
						final Label label = new Label(compo, SWT.LEFT);
						label.setData(RWT.MARKUP_ENABLED, true);
						label.setText(Messages.getString("NewApiKey_KeyGeneratedIntro",
								RWT.getLocale())); //$NON-NLS-1$
						final Text text = new Text(compo, SWT.BORDER);
						text.setEditable(false);
						// The token text is shown read-only and reused as the body of the
						// downloaded file.
						final String keystr = token.toString();
						text.setText(keystr);
						GridDataFactory.fillDefaults().grab(true, true).applyTo(text);
						Download download = new Download(compo, true);
						download.setText(Messages.getString("NewApiKey_KeyGeneratedEnd",
								RWT.getLocale())); //$NON-NLS-1$
						download.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).create());
						download.setDownloadCallback(new DownloadCallback() {
							@Override
							public String getFileName() {
								// The download is named after the key prefix, for example prefix
								// ab12 gives ab12.apikey.
								return key.getKeyPrefix() + ".apikey";
							}
							@Override
							public void downloadFinished() {
							}
							@Override
							public InputStream createInputStream() throws IOException {
								// The file holds three header lines starting with # followed by
								// the token, with no trailing newline; getBytes uses the platform
								// default charset.
								StringBuilder builder = new StringBuilder();
								builder.append("# Drarara API Key").append("\n");
								builder.append("# API Key Prefix: ").append(key.getKeyPrefix()).append("\n");
								// The creation date is written with the ISO 8601 format from
								// DateUtils.
								builder.append("# Generated:").append(DateUtils.createIso8601DateFormat().format(key.getInternalCreationDate())).append("\n");
								builder.append(keystr);
								return new ByteArrayInputStream(builder.toString().getBytes());
							}
						});
						GridDataFactory.fillDefaults().grab(true, false).applyTo(label);
						return compo;
					}
					@Override
					protected void createButtonsForButtonBar(Composite parent) {
						// Only an OK button is created, so the dialog has no cancel path.
						createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL,
								true);
					}
				};

				wu.persist();

				d.open();

				// Refreshes the API key list editor so the new key appears; nothing happens if
				// that editor is not open.
				IEditorPart part = getSite().getPage().findEditor(EDITOR_INPUT_FINDER);
				if (part != null) {
					ListOfDomainSubjectEditor ed = (ListOfDomainSubjectEditor) part;
					ed.refresh();
				}
			}
		} finally {
			wu.close();
		}
		return null;
	}

	/**
	 * @return the name of the current user
	 */
	public String currentUser() {
		// Takes the user name from the current user's authorization in the platform authorizations
		// provider.
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.getCurrentUserAuth().userName();
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService()
				.getActivePart();
		if (part != null && part instanceof IEditorPart) {
			return ((IEditorPart) part).getEditorInput().equals(EDITOR_INPUT_FINDER);
		}
		return false;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		if (getAccessType(ApiKey.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}
}

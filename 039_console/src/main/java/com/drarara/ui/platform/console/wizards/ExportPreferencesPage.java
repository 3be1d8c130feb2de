/*
 * Wizard page that starts a download of the user's RWT setting store, written as a properties
 * file, as soon as its control is created. A server push session runs during the download, so the
 * finish callback can run on the UI thread to stop the session, finish the wizard and close its
 * dialog.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.commons.util.SafeRunnableUtil;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.platform.console.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.service.ServerPushSession;
import org.eclipse.rap.rwt.service.SettingStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ExportPreferencesPage extends WizardPage {

	/**
	 * Started just before the download and stopped in downloadFinished.
	 */
	private ServerPushSession pushSession;

	protected ExportPreferencesPage() {
		super("ExportPrefences");
	}

	@Override
	public void createControl(final Composite pParent) {
		this.pushSession = new ServerPushSession();
		this.setTitle(Messages.getString("ExportPreferencesPage_Title",
				RWT.getLocale()));
		this.setDescription(Messages.getString(
				("ExportPreferencesPage_Description"), RWT.getLocale()));
		final Composite container = new Composite(pParent, SWT.NONE);
		this.setControl(container);
		container.setLayout(new GridLayout(1, false));

		final Download downloadStmt = DownloadWidgetFactory
				.createDownloadWidget(container);
		// Captured while on the UI thread, so the finish callback can hand its work back to this
		// display.
		final Display display = this.getShell().getDisplay();
		downloadStmt.setDownloadCallback(new DownloadCallback() {

			@Override
			public InputStream createInputStream() throws IOException {
				final Properties properties = new Properties();
				final SettingStore store = RWT.getSettingStore();
				// Copies every attribute that has a non-null value; names with null values are
				// skipped because Properties rejects null values.
				for (final Enumeration<String> e = store.getAttributeNames(); e
						.hasMoreElements();) {
					final String key = e.nextElement().toString();
					final String value = store.getAttribute(key);
					if (value != null) {
						properties.setProperty(key, value);
					}
				}
				final StringWriter writer = new StringWriter();
				// Properties.store writes the localized message as a leading comment line,
				// followed by escaped key=value lines.
				properties
						.store(writer, Messages.getString(
								("ExportPreferencesPage_UserPrefsForDrarara"),
								RWT.getLocale()));
				// Encoded as UTF-8, because store on a Writer leaves characters outside Latin-1
				// unescaped.
				return new ByteArrayInputStream(writer.toString().getBytes(
						"UTF-8"));
			}

			@Override
			public String getFileName() {
				return "DrararaPreferences.properties";
			}

			@Override
			public void downloadFinished() {
				SafeRunnableUtil.exec(display, new Runnable() {
					@Override
					public void run() {
						ExportPreferencesPage.this.pushSession.stop();
						// Finishes the wizard before closing, and closes only when the container
						// is a WizardDialog.
						ExportPreferencesPage.this.getWizard().performFinish();
						if (ExportPreferencesPage.this.getContainer() instanceof WizardDialog) {
							((WizardDialog) ExportPreferencesPage.this
									.getContainer()).close();
						}
					}
				});

			}

		});
		// Started before the download so the completion callback can update the UI.
		this.pushSession.start();
		downloadStmt.download();
	}

}

/*
 * A wizard page that takes an uploaded .properties file and, after the user confirms overwriting,
 * loads it into a Properties object that the wizard reads through getProperties. All the work
 * happens in the upload panel's callback. getProperties returns null until the user confirms an
 * upload.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.upload.UploadDropPanel;
import com.drarara.ui.platform.console.i18n.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ImportPreferencesPage extends WizardPage {
	private UploadDropPanel mUploadPanel;
	private Properties mProperties;

	protected ImportPreferencesPage() {
		super("ImportPrefences");
	}

	@Override
	public void createControl(Composite pParent) {
		setTitle(Messages.getString("ImportPreferencesPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("ImportPreferencesPage_Description", RWT.getLocale()));
		Composite pageComposite = new Composite(pParent, SWT.NONE);
		setControl(pageComposite);
		pageComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 0));
		pageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		Composite contentComposite = new Composite(pageComposite, SWT.NONE);
		contentComposite.setLayout(UIComponentLayoutFactory.createSectionLayout(2, 5));
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// The panel accepts only .properties files, and the callback reads only the first file in
		// the array.
		mUploadPanel = new UploadDropPanel(new String[] { ".properties" }) {
			@Override
			public void uploadFinished(File[] pFile) {
				try {
					if (MessageDialog.openConfirm(getShell(), getTitle(), Messages.getString(
							"ImportPreferencesPage_ConfirmOverride", RWT.getLocale()))) {
						// A fresh object replaces any earlier one, so a second confirmed upload
						// discards the first file's keys instead of merging them. It is assigned
						// before loading, so a load that throws leaves in place whatever had been
						// read so far.
						mProperties = new Properties();
						try (InputStream reader = new FileInputStream(pFile[0])) {
							mProperties.load(reader);
						}
					}
				} catch (Exception e) {
					// Errors from opening or reading the file are reported through EditorUtility
					// instead of escaping the upload callback.
					EditorUtility.handleException(getShell(), getTitle(), e);
				}
			}
		};
		mUploadPanel.createControl(contentComposite);
	}

	/**
	 * Null when no upload was confirmed; the wizard treats null as nothing to import.
	 */
	public Properties getProperties() {
		return mProperties;
	}
}

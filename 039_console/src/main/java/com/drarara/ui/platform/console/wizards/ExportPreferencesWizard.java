/*
 * Single-page wizard whose only page performs the preferences export as soon as it is shown. init
 * sets the window title and banner image. performFinish only returns true, because the page itself
 * produces the file and calls it when the download ends.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.WorkbenchImages;

public class ExportPreferencesWizard extends Wizard implements IImportWizard {

	private ExportPreferencesPage mPage;

	@Override
	public void addPages() {
		this.mPage = new ExportPreferencesPage();
		this.addPage(this.mPage);
	}

	@Override
	public void init(final IWorkbench pWorkbench,
			final IStructuredSelection pSelection) {
		this.setWindowTitle(Messages.getString(
				("ExportPreferencesWizard_Title"), RWT.getLocale()));
		this.setDefaultPageImageDescriptor(WorkbenchImages
				.getImageDescriptor("IMG_WIZBAN_EXPORT_PREF_WIZ"));
	}

	@Override
	public boolean performFinish() {
		return true;
	}
}

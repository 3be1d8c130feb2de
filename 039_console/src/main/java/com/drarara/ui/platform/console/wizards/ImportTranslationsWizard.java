/*
 * A one-page wizard that, on finish, passes the page's checked sources and prepared import to
 * TranslationsService.importTranslations inside a progress run.
 */
package com.drarara.ui.platform.console.wizards;

import com.drarara.mdm.platform.translation.TranslationsService;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class ImportTranslationsWizard extends Wizard implements IWizard {

	private ImportTranslationsFileWizardPage mPage1;
	private final TranslationsService translationService;

	/**
	 * No null check here; the page's constructor rejects a null service when addPages creates it.
	 */
	public ImportTranslationsWizard(final TranslationsService translationService) {
		this.translationService = translationService;
	}
	@Override
	public void addPages() {
		setWindowTitle(Messages.getString("ImportTranslationBundlesWizard_WindowTitle", RWT.getLocale()));
		mPage1 = new ImportTranslationsFileWizardPage(translationService);
		super.addPage(mPage1);
	}

	@Override
	public boolean performFinish() {
		// Returns whatever runWithProgress reports. The page is complete only with at least one
		// checked source, and the table has sources only when the prepared import is non-null, so
		// that import is set whenever Finish is enabled.
		return RunnableWithProgressUtil.runWithProgress(getShell(),
				progressMonitor ->
		translationService.importTranslations(mPage1.getSelectedSources(), mPage1.getPreparedImport()), true);
	}

}

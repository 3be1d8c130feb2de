/*
 * Wraps NewApiKeyPage in a one-page wizard titled from the ApiKey class label of the work unit's
 * meta model.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.ApiKey;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class NewApiKeyWizard extends Wizard {

	private IWorkUnit workUnit;
	private ApiKey key;

	public NewApiKeyWizard(IWorkUnit pWorkUnit, ApiKey pKey) {
		workUnit = pWorkUnit;
		key = pKey;
		setWindowTitle(
				Messages.getString("Wizards_InstallTitle", RWT.getLocale(), //$NON-NLS-1$
						workUnit.getMetadataProvider().getMetaModel().getClassLabel(ApiKey.class, RWT.getLocale())));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new NewApiKeyPage(workUnit, key));
	}

	@Override
	public boolean performFinish() {
		// Finish takes no action of its own and always lets the wizard close.
		return true;
	}
}

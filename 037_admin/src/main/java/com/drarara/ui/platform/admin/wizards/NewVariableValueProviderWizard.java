/*
 * Installs a VariableValueProvider in two steps, the name page and then a properties page, both
 * over the same provider. The title puts the meta model's localized class label into the
 * Wizards_InstallTitle message. On finish, only the properties page is asked to write its viewer
 * values into the provider.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class NewVariableValueProviderWizard extends Wizard {

	private IWorkUnit mWorkUnit;
	private VariableValueProvider mSubject;
	/**
	 * Kept so that performFinish can reach it; null until addPages runs.
	 */
	private VariableProviderPropertiesPage providerPropertiesPage;
	
	public NewVariableValueProviderWizard(IWorkUnit pWorkUnit, VariableValueProvider pSubject) {
		this.mWorkUnit=pWorkUnit;
		this.mSubject=pSubject;
		setWindowTitle(Messages.getString("Wizards_InstallTitle", RWT.getLocale(), pWorkUnit.getMetadataProvider().getMetaModel().getClassLabel(VariableValueProvider.class, RWT.getLocale())));
	}
	
	@Override
	public void addPages() {
		super.addPages();
		NewVariableValueNamePage nNamePage=new NewVariableValueNamePage(this.mWorkUnit, this.mSubject);
		addPage(nNamePage);

		providerPropertiesPage=new VariableProviderPropertiesPage(mSubject);
		addPage(providerPropertiesPage);

	}
	
	@Override
	public boolean performFinish() {
		
		// Only the properties page is flushed here.
		this.providerPropertiesPage.updateProviderFromViewer();
		return true;
	}

}

package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.md.core.dataedition.DataLocationDBSchemaHelper;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class NewDeployedModelEditionPage2 extends AbstractComputeAndShowDDLPage {

	private NewDeployedModelEditionWizard mWizard;
	
	public NewDeployedModelEditionPage2(NewDeployedModelEditionWizard pWizard, DeployedModelEdition pDeployedModelEdition) {
		super("NewDeployedModelEditionPage2",pDeployedModelEdition );
		mWizard = pWizard;
	}
	
	
	@Override
	protected boolean updateComponentBeforeDisplayPage() {
		setTitle(Messages.getString("NewDeployedModelEditionPage2_Title", RWT.getLocale(), getDME().getModelEdition().getDisplayName()));
		setDescription(Messages.getString("NewDeployedModelEditionPage2_Description", RWT.getLocale()));
		return super.updateComponentBeforeDisplayPage();
	}


	@Override
	protected String getDDLFileName() {
		// String.valueOf turns a null job name into "null" instead of throwing.
		return new StringBuilder(String.valueOf(mWizard.getJobName())).append(".sql").toString();
	}


	@Override
	protected DataLocationDBSchemaHelper getDataLocationHelper() {
		return mWizard.getDataLocationHelper();
	}

}

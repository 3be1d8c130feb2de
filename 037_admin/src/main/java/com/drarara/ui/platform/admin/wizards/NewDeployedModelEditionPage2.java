package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.md.core.dataedition.DataLocationDBSchemaHelper;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Second page of the new deployed model edition wizard, which computes and shows the DDL for the
 * edition, with the name of its install job and the schema help of its data location.
 */
public class NewDeployedModelEditionPage2 extends AbstractComputeAndShowDDLPage {
	private NewDeployedModelEditionWizard mWizard;

	public NewDeployedModelEditionPage2(NewDeployedModelEditionWizard pWizard,
			DeployedModelEdition pDeployedModelEdition) {
		super("NewDeployedModelEditionPage2", pDeployedModelEdition); //$NON-NLS-1$
		mWizard = pWizard;
	}

	@Override
	protected boolean updateComponentBeforeDisplayPage() {
		// The title includes the model edition's display name, so getDME must already hold an
		// edition with a model edition when the page is shown.
		setTitle(Messages.getString("NewDeployedModelEditionPage2_Title", //$NON-NLS-1$
				RWT.getLocale(), getDME().getModelEdition().getDisplayName()));
		setDescription(Messages.getString(
				"NewDeployedModelEditionPage2_Description", RWT.getLocale())); //$NON-NLS-1$

		return super.updateComponentBeforeDisplayPage();
	}

	@Override
	protected String getDDLFileName() {
		// The DDL file is named after the edition's install job, so edition 3 of branch 0 of the
		// model "Customer" gives "INSTALL_Customer_0_3.sql".
		return DataLocationDBSchemaHelper.getPatchJobName(getDME()) + ".sql"; //$NON-NLS-1$
	}

	@Override
	protected DataLocationDBSchemaHelper getDataLocationHelper() {
		return new DataLocationDBSchemaHelper(getDME().getDataLocation(), CoreServicesLocator.instance().getPlatformDataSourceProvider()
				.getDataSource(PlatformDataSourceUsage.DATA_LOCATION, getDME().getDataLocation().getPlatformDataSourceName()),
				ApplicationContext.instance().getRuntimeGenerationService());
	}
}

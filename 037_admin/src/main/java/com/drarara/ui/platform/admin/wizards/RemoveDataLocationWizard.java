/*
 * Builds the removal wizard for one data location and picks its pages by whether the location's
 * platform data source can be resolved. When it resolves, the drop-checkbox page is followed by a
 * confirmation page; otherwise a single message-only page is added. canFinish and performFinish
 * both consult the checkbox page. Finishing calls deleteSchema on the confirm page only when
 * dropping was chosen, and performFinish returns true in every case.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.NoSuchPlatformDataSourceException;
import com.drarara.platform.datasource.services.provider.PlatformDataSourceNotAllowedForUsageException;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class RemoveDataLocationWizard extends Wizard {

	public static final int WIDTH = 400;
	private DataLocation dataLocation;
	private RemoveDataLocationPage page;
	private RemoveOnlyDataLocationPage pageNoSchema;
	private RemoveDataLocationConfirmPage confirmPage;
	private boolean datasourceExist;

	public RemoveDataLocationWizard(DataLocation dataLocation) {
		this.dataLocation = dataLocation;
		setWindowTitle(Messages.getString("RemoveDataLocationAction_WizardTitle", RWT.getLocale()));
	}

	@Override
	public void addPages() {
		// The returned DataSource is discarded: the lookup serves only as an existence check, and
		// just these two exceptions count as a missing data source.
		try {
			CoreServicesLocator.instance().getPlatformDataSourceProvider()
					.getDataSource(PlatformDataSourceUsage.DATA_LOCATION, dataLocation.getPlatformDataSourceName());
			datasourceExist = true;
		} catch (NoSuchPlatformDataSourceException | PlatformDataSourceNotAllowedForUsageException e) {
			datasourceExist = false;
		}

		if (datasourceExist) {
			page = new RemoveDataLocationPage(dataLocation);
			addPage(page);

			confirmPage = new RemoveDataLocationConfirmPage(dataLocation);
			addPage(confirmPage);
		} else {
			pageNoSchema = new RemoveOnlyDataLocationPage(dataLocation);
			addPage(pageNoSchema);
		}
	}

	@Override
	public boolean canFinish() {
		// With dropping chosen, finishing depends solely on the confirm page's isConfirmed rather
		// than on default page completeness.
		if (datasourceExist && page.isDropSelected()) {
			return confirmPage.isConfirmed();
		} else {
			return super.canFinish();
		}
	}

	@Override
	public boolean performFinish() {
		// datasourceExist is tested first so that page, which stays null on the message-only path,
		// is never dereferenced.
		if (datasourceExist && page.isDropSelected()) {
			confirmPage.deleteSchema();
		}
		return true;
	}
}

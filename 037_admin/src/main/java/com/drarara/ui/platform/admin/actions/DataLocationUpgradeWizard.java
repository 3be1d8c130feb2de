/*
 * Wizard that upgrades a list of data locations through the admin service, acting as the user who
 * is current at finish time. Its single page receives the list. On finish, a progress runnable
 * upgrades each location in turn and collects per-location failures in a map instead of stopping.
 * When any failure was collected, a blocking warning dialog lists each failed location with a
 * readable error message in a two-column table. Finishing always returns true, so the wizard
 * closes whether or not upgrades failed.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.admin.DataLocationAdminService;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.wizards.ISemRunnableWithProgress;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DataLocationUpgradeWizard extends Wizard {

	private final DataLocationAdminService dataLocationService;
	/**
	 * Held as given by the caller; the upgrade loop iterates over a copy of it.
	 */
	private final List<DataLocationName> dataLocationsToUgprade;

	public DataLocationUpgradeWizard(final DataLocationAdminService pDataLocationService,
			final List<DataLocationName> pDataLocationsToUpgrade) {
		dataLocationService = pDataLocationService;
		dataLocationsToUgprade = pDataLocationsToUpgrade;

		setWindowTitle(Messages.getString("DataLocationUpgradeWizard_Title", RWT.getLocale()));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new DataLocationUpgradeWizardPage(dataLocationsToUgprade));
	}

	private UserAuth currentAuth() {
		return new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider())
				.getCurrentUserAuth();
	}

	@Override
	public boolean performFinish() {
		final Map<DataLocationName, Exception> upgradeFailures = new HashMap<>();
		// Read once before the runnable starts, so every upgrade call uses the same authorization.
		final UserAuth userAuth = currentAuth();

		RunnableWithProgressUtil.runWithProgress(getShell(), new ISemRunnableWithProgress() {

			@Override
			public void run(ISemProgressMonitor pProgressMonitor) throws OperationCanceledException {
				// Each location counts for 1000 work units, so three locations give a total of
				// 3000; a failed location skips its worked(1000) call and adds no work.
				pProgressMonitor.beginJob(Messages.getString("DataLocationUpgradeWizard_UpgradingDataLocationsJobTitle", pProgressMonitor.getLocale(), dataLocationsToUgprade.size()), 1000*dataLocationsToUgprade.size());
				// Iterating a copy keeps the loop independent of later changes to the held list.
				for (DataLocationName dlocToUpgrade : new ArrayList<>(dataLocationsToUgprade)) {
					try {
						pProgressMonitor.task(dlocToUpgrade.nameString());
						dataLocationService.upgradeDataLocation(userAuth, dlocToUpgrade);
						pProgressMonitor.worked(1000);
					} catch (Exception e) {
						upgradeFailures.put(dlocToUpgrade, e);
					}
				}
				pProgressMonitor.done();
			}
		}, false);

		// The dialog opens only after the runnable returns, and only when at least one upgrade
		// failed.
		if (!upgradeFailures.isEmpty()) {
			final Dialog dialog =
					new UpgradeFailureDialog(getShell(), upgradeFailures);
			// Blocking keeps performFinish from returning until the user closes the list of
			// failures.
			dialog.setBlockOnOpen(true);
			dialog.open();
		}
		
		return true;
	}

	/**
	 * Warning dialog with a single OK button; its custom area is the failure table.
	 */
	private static class UpgradeFailureDialog extends MessageDialog {

		private Map<DataLocationName, Exception> mUpgradeFailures;

		public UpgradeFailureDialog(Shell pParentShell,
				Map<DataLocationName, Exception> pUpgradeFailures) {

			super(pParentShell,
					Messages.getString("UpgradeFailureDialog_Title", RWT.getLocale()), null,
					Messages.getString("UpgradeFailureDialog_Message", RWT.getLocale()),
					MessageDialog.WARNING, new String[] {
							IDialogConstants.get().OK_LABEL
					}, 0);

			mUpgradeFailures = pUpgradeFailures;

		}

		@Override
		protected Control createCustomArea(final Composite pParent) {
			
			final Table table = new Table(pParent, SWT.BORDER | SWT.H_SCROLL);
			table.setHeaderVisible(true);
			table.setLinesVisible(true);

			final TableColumn dataLocCol = new TableColumn(table, SWT.LEFT);
			dataLocCol.setMoveable(false);
			dataLocCol.setText(
					Messages.getString("UpgradeFailureDialog_DataLocColName", RWT.getLocale()));

			final TableColumn errorCol = new TableColumn(table, SWT.LEFT);
			errorCol.setMoveable(false);
			errorCol.setText(
					Messages.getString("UpgradeFailureDialog_ErrorColName", RWT.getLocale()));

			// Adds one row per failed location: its name, then the exception turned into a
			// localized friendly message.
			for (final Map.Entry<DataLocationName, Exception> failure : mUpgradeFailures
					.entrySet()) {
				final TableItem item = new TableItem(table, SWT.NONE);
				item.setText(new String[] {
						failure.getKey().nameString(),
						ExceptionUtil.getFriendlyMessage(failure.getValue(), RWT.getLocale())
				});
			}

			// Columns are packed after the rows are filled, so their widths fit the longest texts.
			dataLocCol.pack();
			errorCol.pack();

			// The table grabs the dialog's free space in both directions, with a preferred width
			// of 500.
			GridDataFactory.fillDefaults().grab(true, true).hint(500, SWT.DEFAULT).applyTo(table);

			return table;
		}
	}

}

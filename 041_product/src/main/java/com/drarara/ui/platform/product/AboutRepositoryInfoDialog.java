/*
 * Shows read-only repository and setup details: repository name, type and version; database type,
 * name and schema; creation and update dates with their users; the last setup status and, when
 * set, its progress. Both data sources are loaded at the start of createDialogArea, both reached
 * through CoreServicesLocator. The repository info comes through a DAO on the repository
 * DataSource, and the setup info comes from the platform manager. Each field then becomes a label
 * and value pair in a two-column grid, under the same banner layout and single OK button as the
 * About dialog.
 */
package com.drarara.ui.platform.product;

import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.setup.PlatformManagerSetupInfo;
import com.drarara.platform.setup.RepositoryInfo;
import com.drarara.platform.setup.RepositoryInfoDAO;
import com.drarara.ui.platform.product.i18n.Messages;

import javax.sql.DataSource;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AboutRepositoryInfoDialog extends TrayDialog {

	public AboutRepositoryInfoDialog(Shell pShell) {
		super(pShell);
	}

	/**
	 * An empty label that grabs horizontal space sits before OK and pushes it right. numColumns is
	 * raised for that label because createButton counts only the button's own column, and equal
	 * widths are turned off so the filler can take the slack.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		parent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final Label l = new Label(parent, SWT.NONE);
		l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final GridLayout layout = (GridLayout) parent.getLayout();
		layout.numColumns++;
		layout.makeColumnsEqualWidth = false;

		final Button b = this.createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
		b.setFocus();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Both lookups run before any widget is created, so if either throws, no part of the
		// dialog area is built.
		final PlatformManagerSetupInfo setupInfo = setupInfo();
		final RepositoryInfo repositoryInfo = repositoryInfo();

		this.getShell().setText(Messages.getString("RepositoryInfo_About", RWT.getLocale()));

		final Composite workArea = new Composite(parent, SWT.NONE);
		GridLayout workLayout = new GridLayout();
		workLayout.marginHeight = 0;
		workLayout.marginWidth = 0;
		workLayout.verticalSpacing = 0;
		workLayout.horizontalSpacing = 0;
		workArea.setLayout(workLayout);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		workArea.setLayoutData(gridData);

		Color background = JFaceColors.getBannerBackground(parent.getDisplay());
		Color foreground = JFaceColors.getBannerForeground(parent.getDisplay());

		// The superclass area is nested in the work area with its margins zeroed so the banner
		// background reaches the edges.
		Composite top = (Composite) super.createDialogArea(workArea);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		top.setLayout(layout);
		top.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		top.setBackground(background);
		top.setForeground(foreground);

		Composite topContainer = new Composite(top, SWT.NONE);
		GridData topContainerGD = new GridData();
		topContainerGD.horizontalAlignment = SWT.FILL;
		topContainerGD.verticalAlignment = SWT.FILL;
		topContainerGD.grabExcessHorizontalSpace = true;
		topContainerGD.grabExcessVerticalSpace = true;
		topContainer.setLayoutData(topContainerGD);
		topContainer.setBackground(background);
		topContainer.setForeground(foreground);

		// Two columns make each createDuoLabelValue call fill exactly one row, caption on the left
		// and value on the right; the eleven fixed pairs plus the optional progress pair give
		// eleven or twelve rows.
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 10;
		topContainer.setLayout(layout);

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_RepositoryName"),
				repositoryInfo.getRepositoryName());

		// Non-string values are turned into text with toString, or name() for the database type,
		// so they show in that form.
		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_RepositoryType"),
				repositoryInfo.getRepositoryType().toString());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_RepositoryVersion"),
				setupInfo.getVersion().toString());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_DatabaseType"),
				repositoryInfo.getDatabaseType().name());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_DatabaseName"),
				repositoryInfo.getDatabaseName());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_DatabaseSchema"),
				repositoryInfo.getDatabaseSchema());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_CreationDate"),
				setupInfo.getInstallDate().toString());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_Creator"),
				setupInfo.getInstallUsername());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_UpdateDate"),
				setupInfo.getLastSetupDate().toString());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_LastUpdator"),
				setupInfo.getLastSetupUsername());

		createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_Status"),
				setupInfo.getLastSetupStatus().toString());

		// The progress row is shown for any value other than -1, including 0; with -1 the grid
		// ends at the status row.
		if (setupInfo.getLastSetupProgress() != -1) {
			createDuoLabelValue(topContainer, getExternalizedString("RepositoryInfo_Progress"),
					Long.toString(setupInfo.getLastSetupProgress()));
		}

		//Horizontal bar
		Label bar = new Label(workArea, SWT.HORIZONTAL|SWT.SEPARATOR);
		// The separator below the grid spans the full width with its own fresh GridData.
		topContainerGD = new GridData();
		topContainerGD.horizontalAlignment = SWT.FILL;
		bar.setLayoutData(topContainerGD);
		
		return workArea;
	}

	/**
	 * Adds one grid row: a caption label and a non-editable Text holding the value, which can be
	 * selected but not changed. The "aboutDialog" custom variant lets the theme style these value
	 * fields.
	 */
	private void createDuoLabelValue(Composite parent, String labelText, String valueText) {
		final Label label = new Label(parent, SWT.NONE);
		label.setText(labelText);
		final Text text = new Text(parent, SWT.NONE);
		text.setEditable(false);
		text.setData(RWT.CUSTOM_VARIANT, "aboutDialog");
		text.setText(valueText);
	}

	/**
	 * Queries the repository DataSource through a new DAO each time the dialog area is built.
	 */
	private RepositoryInfo repositoryInfo() {
		DataSource repositoryDataSource = CoreServicesLocator.instance().getRepositoryDataSourceProvider()
				.getRepositoryDataSource();
		return new RepositoryInfoDAO(repositoryDataSource).getRepositoryInfo();
	}

	private PlatformManagerSetupInfo setupInfo() {
		return CoreServicesLocator.instance().getPlatformManager().requireSetupInfo();
	}

	/**
	 * Resolves a message for the RWT session locale, with optional format arguments.
	 */
	private static String getExternalizedString(String pMessageID, Object... pArgs) {
		return Messages.getString(pMessageID, RWT.getLocale(), pArgs);
	}
}

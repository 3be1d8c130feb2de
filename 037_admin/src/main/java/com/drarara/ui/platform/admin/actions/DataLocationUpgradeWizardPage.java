/*
 * Builds a confirmation wizard page that lists the data locations to be upgraded and lets the
 * wizard go on only after the user ticks a check box. The list passed to the constructor is kept
 * and read in createControl. createControl fills a two-column layout: an information icon on the
 * left, and on the right the explanation text, the location names, a disclaimer and the check box.
 * The check box selection drives the page-complete state.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class DataLocationUpgradeWizardPage extends WizardPage {

	/**
	 * Held as passed in. Its size appears in the page description and its first entries are
	 * listed, so it must not be null when createControl runs.
	 */
	private final List<DataLocationName> mDataLocsToUpgrade;
	/**
	 * Marks each listed location, and also the trailing ellipsis line when the list is cut short.
	 */
	private static final String LINE_PREFIX = " - ";

	public DataLocationUpgradeWizardPage(
			List<DataLocationName> pDataLocationsToUgprade) {
		super("DataLocationUpgradeWizardPage"); //$NON-NLS-1$
		mDataLocsToUpgrade = pDataLocationsToUgprade;
	}

	@Override
	public void createControl(Composite pParent) {
		final Composite pageComposite = new Composite(pParent, SWT.NONE);
		final GridData pageLayoutData = new GridData(GridData.FILL_BOTH);
		pageComposite.setLayoutData(pageLayoutData);
		pageComposite.setLayout(new GridLayout(2, false));
		// The control is set before the icon is added because the page's getShell() reaches the
		// shell through this control.
		setControl(pageComposite);
		final Locale locale = RWT.getLocale();
		this.setImageDescriptor(MDAUIContext.instance().getImageProvider()
				.getLargeImageDescriptorForClass(DataLocation.class));
		this.setTitle(Messages.getString("DataLocationUpgradeWizard_Title", //$NON-NLS-1$
				locale));
		this.setDescription(Messages.getString(
				"DataLocationUpgradeWizard_Description", //$NON-NLS-1$
				locale, Integer.valueOf(mDataLocsToUpgrade.size())));
		Composite iconComposite = new Composite(pageComposite, SWT.NONE);
		iconComposite.setLayout(new GridLayout());
		Label icon = new Label(iconComposite, SWT.NONE);
		icon.setImage(this.getShell().getDisplay()
				.getSystemImage(SWT.ICON_INFORMATION));
		icon.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));
		// An empty composite with a 32-pixel width hint that stretches vertically beneath the
		// icon.
		final Composite grabSpace2 = new Composite(iconComposite, SWT.NONE);
		final GridData gd2 = new GridData(GridData.FILL_VERTICAL);
		gd2.widthHint = 32;
		grabSpace2.setLayoutData(gd2);

		iconComposite.setLayoutData(new GridData(GridData.FILL_VERTICAL));

		Composite textComposite = new Composite(pageComposite, SWT.NONE);
		textComposite.setLayoutData(pageLayoutData);
		textComposite.setLayout(new GridLayout());

		Label largeDescription = new Label(textComposite, SWT.WRAP);
		final StringBuilder largeDescMess = new StringBuilder();
		largeDescMess.append(Messages.getString(
				"DataLocationUpgradeWizard_LargeDescription", //$NON-NLS-1$
				locale));
		largeDescMess.append("\n"); //$NON-NLS-1$
		final int limit = 15;
		// At most 15 names are listed. With 20 locations, the first 15 are shown followed by a " -
		// ..." line, while exactly 15 locations are all shown with no ellipsis.
		if (mDataLocsToUpgrade.size() > limit) {
			largeDescMess
					.append(linesForDataLocs(mDataLocsToUpgrade.subList(0, limit))).append("\n"); //$NON-NLS-1$
			largeDescMess.append(LINE_PREFIX + "..."); //$NON-NLS-1$
		} else {
			largeDescMess.append(linesForDataLocs(mDataLocsToUpgrade))
					.append("\n"); //$NON-NLS-1$
		}
		largeDescription.setText(largeDescMess.toString());

		Label disclaimer = new Label(textComposite, SWT.NONE);
		disclaimer.setText(Messages.getString(
				"DataLocationUpgradeWizard_Disclaimer", locale)); //$NON-NLS-1$

		final Button dummyProofCheckBox = new Button(textComposite, SWT.CHECK);
		dummyProofCheckBox.setText(Messages.getString(
				"DataLocationUpgradeWizard_DummyProofCheckBox", locale)); //$NON-NLS-1$
		dummyProofCheckBox.setSelection(false);
		dummyProofCheckBox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent pE) {
				setPageComplete(dummyProofCheckBox.getSelection());
			}
		});
		// Starts incomplete because the box is unchecked, so the wizard cannot advance or finish
		// until the user confirms.
		setPageComplete(dummyProofCheckBox.getSelection());

		GridData cbData = new GridData();
		cbData.verticalIndent = 10;
		dummyProofCheckBox.setLayoutData(cbData);

		pageComposite.layout();
	}

	@Nonnull
	private String linesForDataLocs(List<DataLocationName> dataLocationNameList) {
		return dataLocationNameList.stream()
				.map(dl -> LINE_PREFIX + dl.nameString())
				.collect(Collectors.joining("\n")); //$NON-NLS-1$
	}
}

/*
 * Wizard page that lets the user pick another deployed model edition for an existing data edition.
 * Around the one metadata component it adds a warning row above and a check box below. The wizard
 * reads the check box state through shouldSwitchBackToOpen. getComponents rebuilds the component
 * and resets the focus, so getFocusedComponent returns null until it has run. The title and
 * description are set while the controls are created, not in the constructor.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class SwitchModelEditionPage extends AbstractMDAWizardPage {
	private IWorkUnit mWorkUnit;
	private DataEdition mDataEdition;
	private UIComponentDef mFocusComp;

	private Label mWarningImageLabel;
	private Label mWarningMessageLabel;

	/**
	 * Starts true so the check box is first shown selected; it keeps this value if the page's
	 * controls are never created.
	 */
	private boolean mSwitchBackToOpen = true;

	public SwitchModelEditionPage(IWorkUnit pWorkUnit, DataEdition pDataEdition) {
		super("SwitchModelEditionPage", DataEdition.class); //$NON-NLS-1$
		mWorkUnit = pWorkUnit;
		mDataEdition = pDataEdition;
	}

	@Override
	public List<UIComponentDef> getComponents() {
		List<UIComponentDef> comps = new ArrayList<UIComponentDef>();
		mFocusComp = getUIMetaModel()
				.getComponentDef(
						"DataEdition.DataEditionUsesDeployedModelEdition") //$NON-NLS-1$
				.forceEnabled(true);
		comps.add(mFocusComp);
		return comps;
	}

	@Override
	protected void createControlBeforeMDAComps(Composite pPageComposite) {
		super.createControlBeforeMDAComps(pPageComposite);

		setTitle(Messages.getString("SwitchModelEditionWizard_Title", //$NON-NLS-1$
				RWT.getLocale()));
		setDescription(Messages.getString(
				"SwitchModelEditionWizard_Description", RWT.getLocale())); //$NON-NLS-1$

		// Two-column compact grid: the warning icon in the first column, the wrapping message in
		// the second.
		Composite warningComposite = new Composite(pPageComposite, SWT.NONE);
		warningComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		warningComposite
				.setLayout(LayoutUtil.createCompactGridLayout(2/* columns */));

		mWarningImageLabel = new Label(warningComposite, SWT.NONE);
		mWarningImageLabel.setImage(JFaceResources
				.getImage("dialog_messasge_warning_image")); //$NON-NLS-1$
		mWarningImageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP,
				false, false));
		mWarningMessageLabel = new Label(warningComposite, SWT.WRAP);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// The 250-pixel width hint gives the wrapping label a preferred width, so the message
		// wraps at that width instead of asking for one long line.
		gridData.widthHint = 250;
		mWarningMessageLabel.setLayoutData(gridData);

		// Both labels are shown from the start, and nothing in this class hides them later.
		mWarningImageLabel.setVisible(true);
		mWarningMessageLabel.setVisible(true);
		mWarningMessageLabel.setText(Messages.getString(
				"SwitchModelEditionPage_WarningMessage", RWT.getLocale())); //$NON-NLS-1$
		// The parent is laid out again after the text is set, so the wrapped message gets a size
		// computed from its final text.
		mWarningImageLabel.getParent().layout();

	}

	@Override
	protected void createControlAfterMDAComps(Composite pPageComposite) {
		super.createControlAfterMDAComps(pPageComposite);

		// Created after the metadata components, so the check box comes below them in the page
		// composite; its initial state mirrors mSwitchBackToOpen.
		final Button button = new Button(pPageComposite, SWT.CHECK);
		button.setText(Messages.getString(
				"SwitchModelEditionPage_SetStatusToOpenAfterSwitch", //$NON-NLS-1$
				RWT.getLocale()));
		button.setSelection(mSwitchBackToOpen);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Each toggle copies the selection into the field, so the choice stays readable
				// after the button itself is disposed.
				mSwitchBackToOpen = button.getSelection();
			}
		});
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		return mFocusComp;
	}

	@Override
	protected IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}

	@Override
	protected IDomainSubject getDomainObjectForPage() {
		return mDataEdition;
	}

	@Override
	public boolean validate() {
		return super.validate();
	}

	/**
	 * Gives the check box state as of the last toggle, or true if it was never toggled.
	 */
	public boolean shouldSwitchBackToOpen() {
		return mSwitchBackToOpen;
	}
}

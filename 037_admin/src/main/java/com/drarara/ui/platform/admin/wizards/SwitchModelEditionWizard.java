/*
 * Wizard that loads a data edition by its ID into a new repository work unit and shows one page
 * for changing its deployed model edition. It then exposes the chosen edition's ID and the check
 * box choice to the caller. The work unit is closed on both finish and cancel, and the getters
 * read from the loaded data edition and the page.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class SwitchModelEditionWizard extends Wizard {
	private IWorkUnit mTemporaryWorkUnit;
	private DataEdition mDataEditionToModify;
	private SwitchModelEditionPage mPage;

	public SwitchModelEditionWizard(IDValue pDataEditionToModifyIDValue) {
		setWindowTitle(Messages.getString("SwitchModelEditionWizard_Title", //$NON-NLS-1$
				RWT.getLocale()));

		mTemporaryWorkUnit = SessionContext.instance()
				.createRepositoryWorkUnit(null);

		mDataEditionToModify = mTemporaryWorkUnit
				.getObjectByID(DataEdition.class, pDataEditionToModifyIDValue);
	}

	@Override
	public void addPages() {
		super.addPages();

		mPage = new SwitchModelEditionPage(mTemporaryWorkUnit,
				mDataEditionToModify);
		addPage(mPage);
	}

	@Override
	public boolean performFinish() {
		SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
		return true;
	}

	@Override
	public boolean performCancel() {
		SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
		return super.performCancel();
	}

	/**
	 * Reads the deployed model edition now set on the data edition, which the page's component
	 * edits.
	 */
	public IDValue getDeployedModelEditionId() {
		return mDataEditionToModify.getDeployedModelEdition().getIDValue();
	}

	/**
	 * Only valid after addPages has run; before that mPage is null and this call throws a
	 * NullPointerException.
	 */
	public boolean isSwitchBackToOpen() {
		return mPage.shouldSwitchBackToOpen();
	}
}

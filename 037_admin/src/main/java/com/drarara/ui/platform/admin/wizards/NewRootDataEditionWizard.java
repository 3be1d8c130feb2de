/*
 * Wizard that sets up the first data branch and data edition of a data location and lets the user
 * edit them on two pages sharing one temporary work unit. The constructor adds a branch to the
 * location and marks it as the location's root branch. It gives the branch a localized name and a
 * description built from the root model's label, then adds an open data edition under it.
 * Finishing does nothing further; callers read the created branch and edition back through the two
 * getters.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

public class NewRootDataEditionWizard extends Wizard {
	private DataLocation mDataLocation;
	private DataBranch mRootDataBranch;
	private DataEdition mDataEdition;
	private IWorkUnit mTemporaryWorkUnit;

	public NewRootDataEditionWizard(IWorkUnit pTemporaryWorkUnit,
			DataLocation pOwnerDataLocation) {
		mTemporaryWorkUnit = pTemporaryWorkUnit;
		mDataLocation = pOwnerDataLocation;

		// These objects are created in the constructor, before any page exists, so the pages added
		// later edit these same branch and edition instances.
		mRootDataBranch = mDataLocation.addDataBranch();
		mRootDataBranch.setAutoCalc(true);
		mDataLocation.setRootDataBranch(mRootDataBranch);
		mRootDataBranch.setName(Messages.getString(
				"NewRootDataEditionWizard_RootBranchName", RWT.getLocale())); //$NON-NLS-1$
		mRootDataBranch.setDescription(Messages.getString(
				"NewRootDataEditionWizard_RootBranchDescription", //$NON-NLS-1$
				RWT.getLocale(), mDataLocation.getRootModel().getLabel()));

		mDataEdition = mRootDataBranch.addDataEdition();
		mDataEdition.setStatus(DataEditionStatus.OPEN);

		setWindowTitle(Messages.getString("NewRootDataEditionWizard_Title", //$NON-NLS-1$
				RWT.getLocale()));
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(new NewRootDataEditionPage1(mTemporaryWorkUnit, mRootDataBranch));
		addPage(new NewRootDataEditionPage2(mTemporaryWorkUnit, mDataEdition));
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	public DataBranch getRootDataBranch() {
		return mRootDataBranch;
	}

	public DataEdition getDataEdition() {
		return mDataEdition;
	}

}

package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to create a new Data Edition
 */
public class NewDataEditionWizard extends Wizard {


	/** The temporary WorkUnit */
	private IWorkUnit mTemporaryWorkUnit;
	/** The new data edition */
    private DataEdition mNewDataEdition;
    private DeployedModelEdition mPreviousDME;

    /**
	 * Wizard constructor
	 */

	public NewDataEditionWizard(IDValue pDataEditionToCloseIDValue) {
		/* Title Text */
		setWindowTitle(Messages.getString("NewDataEditionWizard_Title", RWT.getLocale())); //$NON-NLS-1$

		// The new data edition is built in a temporary work unit that is closed on both finish and
		// cancel; the caller reads the results through the getters.
		this.mTemporaryWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);
		DataEdition dataEditionToClose = (DataEdition) mTemporaryWorkUnit.getObjectByID(DataEdition.class, pDataEditionToCloseIDValue);
		// The new edition is added to the same data branch as the one being closed and starts with
		// that edition's deployed model edition.
		this.mNewDataEdition = dataEditionToClose.getDataBranch().addDataEdition();
		this.mPreviousDME = dataEditionToClose.getDeployedModelEdition();
		mNewDataEdition.setDeployedModelEdition(this.mPreviousDME);
	}
	/**
	 * {@inheritDoc}
	 */
	public void addPages() {
		super.addPages();
	   	addPage(new NewDataEditionPage(mTemporaryWorkUnit, mPreviousDME, mNewDataEdition));
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean performFinish() {
		SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean performCancel() {
		SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
		return super.performCancel();
	}

	public String getDataEditionDescription() {
		return mNewDataEdition.getDescription();
	}
	/**
	 * Throws if the user cleared the deployed model edition, since the null check is not done
	 * here.
	 */
	public IDValue getDeployedModelEditionId() {
		return mNewDataEdition.getDeployedModelEdition().getIDValue();
	}
}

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
 * <p>
 * Data Edition creation {@link Wizard}.
 */
public class NewDataEditionWizard extends Wizard {


	/**
	 * The temporary WorkUnit
	 * <p>
	 * The new edition and its deployed model edition stay in this temporary unit until finish or
	 * cancel closes it.
	 */
	private IWorkUnit mTemporaryWorkUnit;
	/** The new data edition */
    private DataEdition mNewDataEdition;
    private DeployedModelEdition mPreviousDME;

    /**
	 * Wizard constructor
	 * <p>
	 * Constructor
	 * @param pDataEditionToCloseIDValue {@link IDValue} of the Data Edition to close
	 * (the base for the new Data Edition)
	 */
	public NewDataEditionWizard(IDValue pDataEditionToCloseIDValue) {
		/* Title Text */
		setWindowTitle(Messages.getString("NewDataEditionWizard_Title", RWT.getLocale())); //$NON-NLS-1$

		// The new data edition is built in a temporary work unit that is closed on both finish and
		// cancel; the caller reads the results through the getters.
		this.mTemporaryWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);
		// Loaded through the temporary unit so that the new edition and the one being closed share
		// one object manager.
		DataEdition dataEditionToClose = mTemporaryWorkUnit.getObjectByID(DataEdition.class, pDataEditionToCloseIDValue);
		// The new edition is added to the same data branch as the one being closed and starts with
		// that edition's deployed model edition.
		// The new edition is created on the same data branch as the edition it replaces.
		this.mNewDataEdition = dataEditionToClose.getDataBranch().addDataEdition();
		//The default DME is the one from the previous DataEdition
		this.mPreviousDME = dataEditionToClose.getDeployedModelEdition();
		mNewDataEdition.setDeployedModelEdition(this.mPreviousDME);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	/**
	 * {@inheritDoc}
	 */
	public void addPages() {
		super.addPages();
	   	addPage(new NewDataEditionPage(mTemporaryWorkUnit, mPreviousDME, mNewDataEdition));
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	/**
	 * {@inheritDoc}
	 */
	public boolean performFinish() {
		// Finish only closes the work unit and never persists it; callers read the chosen values
		// through the getters below.
		SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	/**
	 * {@inheritDoc}
	 */
	public boolean performCancel() {
		SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
		return super.performCancel();
	}

	/**
	 * Get the {@link DataEdition} description.
	 * @return The {@link DataEdition} description
	 */
	public String getDataEditionDescription() {
		// The description entered on the page, read from the new edition.
		return mNewDataEdition.getDescription();
	}
	/**
	 * Throws if the user cleared the deployed model edition, since the null check is not done
	 * here.
	 * <p>
	 * Get the {@link IDValue} of the {@link DeployedModelEdition}
	 * reference on the {@link DataEdition}
	 * @return The {@link IDValue} of the {@link DeployedModelEdition}
	 */
	public IDValue getDeployedModelEditionId() {
		// Throws if the page leaves the deployed model edition unset, since the default is always
		// set in the constructor.
		return mNewDataEdition.getDeployedModelEdition().getIDValue();
	}
}

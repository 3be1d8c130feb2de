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
 * Data Edition creation {@link Wizard}.
 */
public class NewDataEditionWizard extends Wizard {

	/**
	 * The new edition and its deployed model edition stay in this temporary unit until finish or
	 * cancel closes it.
	 */
	private IWorkUnit mTemporaryWorkUnit;
	
	private DataEdition mNewDataEdition;
	private DeployedModelEdition mPreviousDME;
	
	/**
	 * Constructor
	 * @param pDataEditionToCloseIDValue {@link IDValue} of the Data Edition to close
	 * (the base for the new Data Edition)
	 */
	public NewDataEditionWizard(IDValue pDataEditionToCloseIDValue) {
		setWindowTitle(Messages.getString("NewDataEditionWizard_Title", RWT.getLocale()));
		
		mTemporaryWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);
		// Loaded through the temporary unit so that the new edition and the one being closed share
		// one object manager.
		DataEdition dataEditionToClose = (DataEdition)mTemporaryWorkUnit.getObjectByID(DataEdition.class,pDataEditionToCloseIDValue);
		// The new edition is created on the same data branch as the edition it replaces.
		mNewDataEdition = dataEditionToClose.getDataBranch().addDataEdition();
		
		//The default DME is the one from the previous DataEdition
		mPreviousDME = dataEditionToClose.getDeployedModelEdition();
		mNewDataEdition.setDeployedModelEdition(mPreviousDME);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		super.addPages();
		addPage(new NewDataEditionPage(mTemporaryWorkUnit, mPreviousDME, mNewDataEdition));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		// Finish only closes the work unit and never persists it; callers read the chosen values
		// through the getters below.
		SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	@Override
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

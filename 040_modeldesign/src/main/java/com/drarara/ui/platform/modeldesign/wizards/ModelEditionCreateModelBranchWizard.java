/*
 * Collects name, label and description for a new ModelBranch added to the root model of an
 * existing ModelEdition. The constructor opens a temporary repository work unit, loads the edition
 * by ID in it and adds the branch there. The single page edits that branch in the same work unit.
 * Finish and cancel both close the work unit, and callers read the entered values through the
 * getters.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Creates a new {@link ModelBranch} in the root model of an existing {@link ModelEdition}.
 */
public class ModelEditionCreateModelBranchWizard extends Wizard {

	private IWorkUnit mTemporaryWorkUnit;
	private ModelBranch mNewModelBranch;

	public ModelEditionCreateModelBranchWizard(final IDValue pFromModelEditionIDValue) {
		setWindowTitle(Messages.getString("ModelEditionCreateModelBranchWizard_Title", RWT.getLocale()));
		mTemporaryWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);
		final ModelEdition fromModelEdition = mTemporaryWorkUnit.getObjectByID(ModelEdition.class, pFromModelEditionIDValue);
		mNewModelBranch = fromModelEdition.getModelBranch().getRootModel().addModelBranch();
	}

	@Override
	public void addPages() {
		super.addPages();
		this.addPage(new ModelEditionCreateModelBranchPage(mTemporaryWorkUnit, mNewModelBranch));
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
	 * Reads straight from the new branch object rather than from a value stored by the wizard.
	 */
	public String getName() {
		return this.mNewModelBranch.getName();
	}

	public String getLabel() {
		return this.mNewModelBranch.getLabel();
	}

	public String getDescription() {
		return this.mNewModelBranch.getDescription();
	}
}

/*
 * Opens the wizard that creates a root model from an uploaded model edition file, in a dialog on
 * the action site's shell. Enabling and authorization use the same two checks as the plain
 * new-model action: the repository type must be DESIGN and access to RootModel must be READ_WRITE.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Open the root model import wizard.
 *
 * @see NewRootModelFromImportWizard 
 */
public class NewRootModelFromImportAction extends AbstractMDAAction {

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		// Exceptions thrown while building or opening the wizard are not caught here, so they
		// propagate to the caller.
		NewRootModelFromImportWizard wizard = new NewRootModelFromImportWizard();
		WizardDialog dlg = new WizardDialog(this.getSite().getShell(), wizard);
		dlg.open();
		// The result is always null.
		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		// Actions allowed for design only.
		if (RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DESIGN) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// Any access level other than READ_WRITE leaves the action unauthorized.
		if (getAccessType(RootModel.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}
}

/*
 * Opens the model edition import wizard in a modal dialog without reading the selection. The
 * action is enabled only when the repository type is DEPLOYMENT, and it is authorized only with
 * READ_WRITE access on RootModel.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.ImportModelEditionWizard;
import com.drarara.ui.platform.modeldesign.actions.RepositoryTypeActionUtil;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Action allowing import of a {@link ModelEdition}.
 * 
 */
public class ImportModelEditionAction extends AbstractMDAAction {

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		final ImportModelEditionWizard wizard = new ImportModelEditionWizard();
		final WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
		// The dialog result is ignored, and nothing is refreshed afterwards.
		dlg.open();
		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// Returns null rather than a class list; executeAction does not use the selection.
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// Any other repository type disables the import.
		if (RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DEPLOYMENT) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		// Write access is required; READ access alone is refused.
		if (getAccessType(RootModel.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}

}

/*
 * Opens the wizard for creating a new root model in a dialog on the action site's shell. The
 * action is enabled only when the current repository type is DESIGN, and it is authorized only
 * when access to RootModel is READ_WRITE.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.NewRootModelWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Action to open the new root model edition wizard.
 */
public class NewRootModelAction extends AbstractMDAAction {

	public NewRootModelAction() {

	}

	@Override
	public Object executeAction(ActionSelection actionSelection) {
		try {
			NewRootModelWizard wizard = new NewRootModelWizard();
			WizardDialog dlg = new WizardDialog(this.getSite().getShell(), wizard);
			dlg.open();
		} catch (Exception e) {
			// Any exception from building or running the wizard is shown to the user in an error
			// dialog with a localized title rather than passed to the caller.
			EditorUtility.handleException(getSite().getShell(),
					Messages.getString("NewRootModelAction_NewModel", RWT.getLocale()), e);
		}
		// The result is always null, whether the dialog was finished, cancelled or failed.
		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection actionSelection) {
		// Actions allowed for design only.
		if (RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DESIGN) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection actionSelection) {
		// Any access level other than READ_WRITE leaves the action unauthorized.
		if (getAccessType(RootModel.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}
}

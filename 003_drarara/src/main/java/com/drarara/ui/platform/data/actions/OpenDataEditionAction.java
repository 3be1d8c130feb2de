/*
 * Opens the data-edition wizard in a dialog on the action site's shell. The action reports itself
 * as enabled and authorized for any selection. Any exception raised while building or opening the
 * dialog goes to the editor exception handler, titled with a localized message.
 */
package com.drarara.ui.platform.data.actions;

import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.wizards.WizardDialogWithFinish;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.wizards.OpenDataEditionWizard;

import org.eclipse.rap.rwt.RWT;

public class OpenDataEditionAction extends AbstractAction {

	public final static String ID ="com.drarara.ui.platform.data.openEditionActionCommand"; //$NON-NLS-1$
	
	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		return true;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// No accepted classes are declared; the enablement and authorization overrides ignore the
		// selection, so this null is not consulted by the code shown here.
		return null;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		try {
			OpenDataEditionWizard wizard = new OpenDataEditionWizard();
			final WizardDialogWithFinish dlg = new WizardDialogWithFinish(
					getSite().getShell(), wizard);
			// The dialog's return code is not inspected, so finishing and cancelling look the same
			// to the caller.
			dlg.open();

		} catch (Exception e) {
            EditorUtility.handleException(getSite().getShell(), 
            		Messages.getString("OpenDataEditionAction_OpenDataEdition", RWT.getLocale()), e);
		}
		// The action produces no result value in either the success or the failure path.
		return null;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return true;
	}

}

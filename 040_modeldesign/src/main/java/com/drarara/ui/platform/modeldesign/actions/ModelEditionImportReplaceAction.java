/*
 * Opens ModelEditionImportReplaceWizard for a single open model edition. The action is enabled
 * only when exactly one element is selected, the selected classes are exactly ModelEdition, and
 * that edition's status is OPEN; it also requires read-write access to ModelEdition. Before the
 * wizard appears, the currently open model edition is closed through ModelWorkbenchUtil, and the
 * action stops if that close does not succeed.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;

import java.util.Collections;

import org.eclipse.jface.wizard.WizardDialog;

public class ModelEditionImportReplaceAction  extends AbstractMDAAction {

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {

		if (pActionSelection.getElements().length == 1) {

			// The set of selected classes must equal exactly {ModelEdition}, which guards the cast
			// below beyond the length check alone.
			if (pActionSelection.getSelectedClasses().equals(Collections.singleton(ModelEdition.class))) {

				if (((ModelEdition) pActionSelection.getFirstElement()).getStatus() == ModelEditionStatus.OPEN) {

					return true;

				}
			}

		}

		return false;

	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { ModelEdition.class };
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		final ModelEdition modelEdition = (ModelEdition) pActionSelection.getFirstElement();
		// When closeModelEdition(true) returns false, the action returns without showing the
		// wizard.
		if (!ModelWorkbenchUtil.closeModelEdition(true)) {
			return null;
		}

		final WizardDialog dialog = new WizardDialog(getSite().getShell(), new ModelEditionImportReplaceWizard(modelEdition));
		// The dialog result is ignored, and the action returns null whether the wizard finishes or
		// is cancelled.
		dialog.open();
		return null;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		if (getAccessType(ModelEdition.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}
}

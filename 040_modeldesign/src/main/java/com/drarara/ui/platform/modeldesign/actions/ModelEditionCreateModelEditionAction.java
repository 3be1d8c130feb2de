/*
 * Starts the creation of a new edition from an open model edition in a design repository, and
 * leaves the work to ModelCreateNewEditionAction.createNewEdition. The action is enabled only when
 * exactly one edition with status OPEN is selected. It is authorized only with read-write access
 * to ModelEdition.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class ModelEditionCreateModelEditionAction extends AbstractMDAAction {

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {

		if (RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DESIGN) {

			if (pActionSelection.getElements().length == 1) {
				// This action requires OPEN, while the branch action requires CLOSED, so for any
				// one edition at most one of the two is enabled.
				if (((ModelEdition) pActionSelection.getFirstElement())
					.getStatus() == ModelEditionStatus.OPEN) {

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
		// The site is passed so the shared helper can open its dialogs on this action's shell.
		ModelCreateNewEditionAction.createNewEdition(getSite(), ((ModelEdition) pActionSelection.getFirstElement()));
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

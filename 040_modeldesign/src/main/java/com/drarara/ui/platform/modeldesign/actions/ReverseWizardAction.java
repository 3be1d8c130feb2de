/*
 * Provides the menu action that launches the reverse-engineering wizard on a selected model. It is
 * enabled as a create action for entities under a Model, and it is authorized only when the model
 * is writable. Before opening the wizard it saves the model's open editors, and it opens the
 * wizard only if that save succeeds.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import org.eclipse.jface.wizard.WizardDialog;

public class ReverseWizardAction extends AbstractMDAAction {

    @Override
    protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
        // Enablement follows the shared create-action rule: the selection must be a Model owner
        // for new Entity objects.
        return AbstractCreateAction.isCreateActionEnabled(pActionSelection, Model.class,
                Entity.class);
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return AbstractCreateAction.getCreateActionAccepetedClass(Model.class);
    }

    @Override
    public Object executeAction(final ActionSelection pActionSelection) {
        Model model = (Model) AbstractCreateAction.getSelectedOwner(pActionSelection);

        // Open editors of the model's realm are saved first, and the wizard opens only when this
        // reports success.
        boolean saved = MDAEditorUtility.saveMDAEditors(model.getRealmID(), getSite());

        if (saved) {
            WizardDialog dialog = new WizardDialog(getSite().getShell(),
                    new ReverseWizard(model.getRealmID(), model.getIDValue()));
            dialog.open();
        }

        // Always returns null; the wizard's result is not passed back.
        return null;
    }

    /**
     * Only READ_WRITE access on Model authorizes the action; any other access type disables it.
     */
    @Override
    protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
        // Disabled if the current Model is in read only mode
        if (getAccessType(Model.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
            return true;
        }
        return false;
    }

}

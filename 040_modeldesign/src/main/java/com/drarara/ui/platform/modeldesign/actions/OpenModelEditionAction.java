/*
 * Runs OpenModelEditionWizard inside a WizardDialogWithFinish on the action site's shell. Any
 * exception raised while building or opening the dialog goes to EditorUtility.handleException with
 * a localized title. The action is enabled for every selection and declares no accepted classes.
 * Whether it may run depends only on the user's access type to Model.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.wizards.WizardDialogWithFinish;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.wizards.OpenModelEditionWizard;

import org.eclipse.rap.rwt.RWT;

public class OpenModelEditionAction extends AbstractMDAAction {

    /**
     * Public and non-final, so any code holding the class can reassign this identifier.
     */
    public static String ID = "Global.openModelEdition";

    /**
     * {@inheritDoc}
     */
    public Object executeAction(ActionSelection pActionSelection) {

        // Failures are caught here, so the method returns null whether or not the dialog opened.
        try {

            OpenModelEditionWizard wizard = new OpenModelEditionWizard();

            final WizardDialogWithFinish dlg = new WizardDialogWithFinish(
                    getSite().getShell(), wizard);
            // The dialog's return code is not read.
            dlg.open();

        } catch (Exception e) {
            EditorUtility.handleException(getSite().getShell(),
                    Messages.getString("OpenModelEditionAction_OpenModel", RWT.getLocale()), e);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public Class<?>[] getAcceptedClasses() {
        // Returns null rather than an array of accepted classes.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection) {
        // Access is looked up for the Model class, not for the selected element, so the selection
        // plays no part in authorization.
        IMDASecurityProvider.MDAAccessType access = getAccessType(Model.class);

        // Any access type other than READ_WRITE or READ denies the action, and so does a null
        // result, since null differs from both constants.
        if (access != IMDASecurityProvider.MDAAccessType.READ_WRITE
                && access != IMDASecurityProvider.MDAAccessType.READ) {
            return false;
        }

        return true;
    }
}

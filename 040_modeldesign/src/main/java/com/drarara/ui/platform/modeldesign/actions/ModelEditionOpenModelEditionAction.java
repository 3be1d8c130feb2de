/*
 * Context action that opens the one selected model edition in the model workbench. It is enabled
 * only for exactly one selected element of the accepted ModelEdition class. It is authorized when
 * the user has READ or READ_WRITE access to Model.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;

import org.eclipse.rap.rwt.RWT;

public class ModelEditionOpenModelEditionAction
        extends AbstractMDAAction {

    @Override
    protected boolean internalIsActionEnabled(
            final ActionSelection pActionSelection) {
        // Exactly one element enables the action; an empty selection or two or more elements
        // disable it.
        if (pActionSelection.getElements().length == 1)
            return true;
        else
            return false;
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { ModelEdition.class };
    }

    @Override
    public Object executeAction(final ActionSelection selection) {
        // Relies on the accepted class and the single-element check to make the first element the
        // ModelEdition.
        final ModelEdition modelEdition = (ModelEdition) selection
                .getFirstElement();
        try {
            ModelWorkbenchUtil.openModelEdition(modelEdition, true);
        } catch (final Exception e) {
            EditorUtility.handleException(getSite().getShell(),
                    Messages.getString("ModelEditionOpenModelEditionAction_OpenModel", RWT.getLocale()), e);
        }
        return null;
    }

    @Override
    protected boolean isActionAuthorized(
            final ActionSelection pActionSelection) {
        // Access is checked against Model rather than ModelEdition; any access type other than
        // READ or READ_WRITE refuses the action.
        final IMDASecurityProvider.MDAAccessType mdaAccessType = getAccessType(Model.class);
        if (mdaAccessType != IMDASecurityProvider.MDAAccessType.READ
                && mdaAccessType != IMDASecurityProvider.MDAAccessType.READ_WRITE) {
            return false;
        }
        return true;
    }
}

/*
 * Removes the selected translation bundles from their model editions after the user confirms.
 * executeAction casts every selected element to ModelEditionI18n, asks for confirmation and closes
 * any editors open on them. It then opens a repository work unit, loads each bundle again by ID
 * inside it, detaches it from its owning model edition and persists the whole batch in one call.
 * The work unit is closed through the session context in a finally block. The action is enabled
 * only when every selected element is a ModelEditionI18n, and requires read-write access.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoveTranslationBundles extends AbstractMDAAction {

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class<?>[] { ModelEditionI18n.class };
    }

    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection) {
        return hasReadWriteAccess(pActionSelection);
    }

    @Override
    public Object executeAction(ActionSelection pActionSelection) {

        List<ModelEditionI18n> elems = new ArrayList<ModelEditionI18n>();
        for (Object obj : pActionSelection.getElements()) {
            elems.add((ModelEditionI18n) obj);
        }

        /*
         * Ask for confirmation before doing anything.
         */
        boolean confirm = AbstractPojoRemoveAction.openConfirmDeletion(getSite().getShell(), elems);

        if (confirm) {

            // Close any opened editor on a translation bundle that will be deleted.
            MDAEditorUtility.closeEditors(elems, getSite(), false);

            // Run Work Unit Operations.
            IWorkUnit wu = SessionContext.instance().createRepositoryWorkUnit(null);
            Set<ModelEdition> modifiedME = new HashSet<ModelEdition>();

            try {
                for (ModelEditionI18n modelEditionI18n : elems) {
                    // The bundle is fetched again inside the work unit so that the change is made
                    // on the copy the work unit tracks and will persist, not on the selection's
                    // object.
                    ModelEditionI18n wuI18n = wu.getObjectByID(ModelEditionI18n.class, modelEditionI18n.getIDValue());
                    ModelEdition me = wuI18n.getModelEdition();
                    // The bundle is removed through its owning ModelEdition's collection rather
                    // than deleted directly, so the relation is cut on the owner's side.
                    me.removeModelEditionI18n(wuI18n);
                    modifiedME.add(me);
                }

                // All removals are persisted together; if persist throws, the finally block still
                // runs.
                wu.persist();

            } finally {
                // Closing in finally releases the work unit even when loading, removal or persist
                // fails.
                SessionContext.instance().closeWorkUnit(wu);
            }
        }

        return null;
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        // Compares with a singleton set, so it is true only when the selection's class set is
        // exactly {ModelEditionI18n}; a mixed or empty selection gives false.
        return pActionSelection.getSelectedClasses().equals(Collections.singleton(ModelEditionI18n.class));
    }

}

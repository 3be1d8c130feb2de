/*
 * Base for actions enabled on a selection whose classes are domain subjects listed in
 * getAcceptedClasses, and authorized through read-write access.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public abstract class AbstractDefineAction extends AbstractMDAAction {

    @Override
    protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
        // Classes are checked in order and the first decision wins. Selected classes [accepted
        // domain class, String] give true, while [String, accepted domain class] give false.
        if (pActionSelection.isEmpty()) {
            return false;
        }
        for (Class<?> selectedClass : pActionSelection.getSelectedClasses()) {
            try {
                selectedClass.asSubclass(IDomainSubject.class);
            } catch (ClassCastException cce) {
                return false;
            }
            for (Class<?> acceptedClass : getAcceptedClasses()) {
                if (acceptedClass.equals(selectedClass)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean isActionAuthorized(ActionSelection pActionSelection) {
        return this.hasReadWriteAccess(pActionSelection);
    }

}

/*
 * Tests one selected ModelEditionVariable by handing it, as a singleton collection, to
 * TestMultiModelEditionVariableAction.refreshVars, so its last value and any error dialog are
 * produced exactly as in the multi-variable test. The action needs read-write access.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.Collections;

public class TestSingleModelEditionVariableAction extends AbstractMDAAction {

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { ModelEditionVariable.class };
    }

    @Override
    public Object executeAction(ActionSelection actionSelection) {
        // Only the first element is read, which matches the one-element rule in
        // internalIsActionEnabled.
        ModelEditionVariable variable = (ModelEditionVariable) actionSelection.getFirstElement();

        TestMultiModelEditionVariableAction.refreshVars(Collections.singleton(variable), this.getSite().getShell());

        return null;
    }

    @Override
    protected boolean isActionAuthorized(ActionSelection actionSelection) {
        return hasReadWriteAccess(actionSelection);
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection actionSelection) {
        // A selection of zero or two or more elements disables the action.
        if(actionSelection.getElements().length == 1) {
            return true;
        }
        return false;
    }
}

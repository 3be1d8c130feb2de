/*
 * Sets the on-transition-completed behavior of each selected WorkflowTransitionValidation to the
 * value from getOnTransitionCompletedValue. Subclasses override that hook to choose BLOCK, WARN or
 * SKIP. The class is concrete, so using it directly applies SKIP. Non-matching elements are
 * skipped, null is returned, and read-write access to the selection is required.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.platform.md.domain.model.WorkflowTransitionValidation;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Base action to set onTransitionCompleted property of a {@link WorkflowTransitionValidation}
 *
 */
public class WorkflowTransitionValidationSetOnTransitionCompletedAction extends
        AbstractMDAAction {


    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class<?>[]{WorkflowTransitionValidation.class};
    }

    @Override
    protected boolean isActionAuthorized(final ActionSelection actionSelection) {
        return hasReadWriteAccess(actionSelection);
    }

    @Override
    public Object executeAction(final ActionSelection actionSelection) {
        for (Object element : actionSelection.getElements()) {
            if (element instanceof WorkflowTransitionValidation) {
                final WorkflowTransitionValidation workflowTransitionValidation = (WorkflowTransitionValidation) element;
                // The hook is read once per element, so a constant value is applied across the
                // whole selection.
                workflowTransitionValidation.setOnTransitionCompleted(
                        this.getOnTransitionCompletedValue());
            }
        }
        return null;
    }

    /**
     * Gets the onTransitionCompleted property value for this action
     * @return default value is {@link ValidationBehavior#SKIP}
     */
    protected ValidationBehavior getOnTransitionCompletedValue() {
        // The BLOCK and WARN subclasses override this; the SKIP subclass returns the same value as
        // this default.
        return ValidationBehavior.SKIP;
    }

    @Override
    protected boolean internalIsActionEnabled(ActionSelection selection) {
        return true;
    }

}

/*
 * Overrides the hook to return WARN, so the inherited executeAction sets onTransitionCompleted to
 * WARN on every selected WorkflowTransitionValidation.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ValidationBehavior;

/**
 * Set onTransitionCompleted property of a {@link WorkflowTransitionValidation} to WARN
 *
 */
public class WorkflowTransitionValidationSetWarnOnTransitionCompletedAction
        extends
        WorkflowTransitionValidationSetOnTransitionCompletedAction {

    @Override
    protected ValidationBehavior getOnTransitionCompletedValue() {
        return ValidationBehavior.WARN;
    }

}

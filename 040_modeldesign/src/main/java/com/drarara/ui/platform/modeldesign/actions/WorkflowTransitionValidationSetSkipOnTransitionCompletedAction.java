/*
 * Overrides the hook to return SKIP, which is also the base default, so it writes SKIP into
 * onTransitionCompleted for the selected validations.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ValidationBehavior;

/**
 * Set onTransitionCompleted property of a {@link WorkflowTransitionValidation} to SKIP
 *
 */
public class WorkflowTransitionValidationSetSkipOnTransitionCompletedAction
        extends
        WorkflowTransitionValidationSetOnTransitionCompletedAction {

    @Override
    protected ValidationBehavior getOnTransitionCompletedValue() {
        return ValidationBehavior.SKIP;
    }

}

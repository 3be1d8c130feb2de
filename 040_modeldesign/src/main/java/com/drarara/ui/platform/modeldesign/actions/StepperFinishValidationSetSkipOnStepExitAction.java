/*
 * Supplies SKIP to the shared setter, which writes it as the on-stepper-finish behavior of every
 * selected StepperFinishValidation.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.ValidationBehavior;

public class StepperFinishValidationSetSkipOnStepExitAction extends
        StepperFinishValidationSetBehaviorOnStepperFinishAction {

    @Override
    public ValidationBehavior getBehavior() {
        return ValidationBehavior.SKIP;
    }

}

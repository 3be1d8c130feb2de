/*
 * Base for actions that set the on-stepper-finish behavior of each selected
 * StepperFinishValidation. Subclasses pick the value only by overriding getBehavior, which
 * executeAction calls once for every matching element. Non-matching elements are skipped, null is
 * returned, and the action needs read-write access to the selection.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.StepperFinishValidation;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public abstract class StepperFinishValidationSetBehaviorOnStepperFinishAction extends
        AbstractMDAAction {

    /**
     * Every subclass shown returns a constant, so the whole selection receives one value.
     */
    public abstract ValidationBehavior getBehavior();

    @Override
    public Object executeAction(ActionSelection actionSelection) {
        for (Object element : actionSelection.getElements()) {
            if (element instanceof StepperFinishValidation) {
                StepperFinishValidation stepperFinishValidation = (StepperFinishValidation) element;
                stepperFinishValidation.setOnStepperFinish(getBehavior());
            }
        }
        return null;
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { StepperFinishValidation.class };
    }

    @Override
    protected boolean internalIsActionEnabled(final ActionSelection actionSelection) {
        return true;
    }

    @Override
    protected boolean isActionAuthorized(final ActionSelection actionSelection) {
        return hasReadWriteAccess(actionSelection);
    }

}

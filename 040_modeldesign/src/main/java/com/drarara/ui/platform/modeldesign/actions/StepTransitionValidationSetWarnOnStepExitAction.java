/*
 * Sets the on-step-exit behavior of every selected StepTransitionValidation to WARN and returns
 * null once the whole selection has been walked. Apart from the value written, this mirrors the
 * BLOCK and SKIP actions. It is enabled whenever the base class allows it, and it requires
 * read-write access to the selection.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.StepTransitionValidation;
import com.drarara.platform.md.domain.model.ValidationBehavior;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * Set Warn action for Step Transition Validation
 *
 */
public class StepTransitionValidationSetWarnOnStepExitAction extends
        AbstractMDAAction {

    @Override
    public Object executeAction(ActionSelection actionSelection) {
        for (Object element : actionSelection.getElements()) {
            // Elements that are not StepTransitionValidation instances are ignored, so selecting
            // three validations plus one step changes only the three validations.
            if (element instanceof StepTransitionValidation) {
                StepTransitionValidation stepTransitionValidation = (StepTransitionValidation) element;
                stepTransitionValidation.setOnStepExit(ValidationBehavior.WARN);
            }
        }
        return null;
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        return new Class[] { StepTransitionValidation.class };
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

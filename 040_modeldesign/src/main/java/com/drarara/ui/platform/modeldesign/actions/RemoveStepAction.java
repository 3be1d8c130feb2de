/*
 * Removes steps from a stepper while keeping its root collection step in place. Removing any other
 * collection step first removes each of its child steps from the stepper and then the collection
 * step itself. Other step types are removed directly. isActionAuthorized refuses the action when
 * the first selected element is the root collection step, and removeDomainSubject skips that step
 * as well.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class RemoveStepAction extends AbstractPojoRemoveAction {

    @Override
    public Class<?>[] getAcceptedClasses() {
        // The abstract step type and both concrete step types are listed.
        return new Class<?>[] { AbstractStep.class, CollectionStep.class, FormStep.class };
    }

    @Override
    public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
        if (owner != null) {
            final Stepper stepper = (Stepper) owner;
            if (objectToRemove instanceof CollectionStep) {
                // the root collection step is never removed
                if (!stepper.getRootCollectionStep().equals(objectToRemove)) {
                    // The children are copied into an immutable list first, so the loop walks a
                    // snapshot that the removals from the stepper cannot change mid-iteration.
                    for (final AbstractStep step : ImmutableList.copyOf(((CollectionStep) objectToRemove).getChildSteps())) {
                        stepper.removeAbstractStep(step);
                    }
                    stepper.removeAbstractStep((AbstractStep) objectToRemove);
                }
            } else {
                stepper.removeAbstractStep((AbstractStep) objectToRemove);
            }
        }
    }

    @Override
    protected boolean isActionAuthorized(ActionSelection actionSelection) {
        // Only the first selected element is checked. A root collection step there returns false,
        // and every other case defers to the inherited check.
        final Object element = actionSelection.getElements()[0];
        if (element instanceof CollectionStep) {
            final CollectionStep step = (CollectionStep) element;
            if (!step.getStepper().getRootCollectionStep().equals(step)) {
                return super.isActionAuthorized(actionSelection);
            }
            return false;
        }
        
        return super.isActionAuthorized(actionSelection);
    }

}

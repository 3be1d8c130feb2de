/*
 * Creates a WorkflowTransitionProcedure under a WorkflowTransition. The wizard class it names is
 * NewWorkflowTransitionTriggerWizard, and AbstractWizCreateAction does the creation from these
 * three classes.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewWorkflowTransitionTriggerWizard;

public class NewWorkflowTransitionProcedureAction extends AbstractWizCreateAction {

  /**
   * The wizard's name says trigger while the child type is a transition procedure; this override
   * is what links the two.
   */
  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return NewWorkflowTransitionTriggerWizard.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return WorkflowTransitionProcedure.class;
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return WorkflowTransition.class;
  }
}

package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewWorkflowTaskWizard;

/**
 * Creates a WorkflowTask inside a Workflow through NewWorkflowTaskWizard. The new task does not
 * receive focus.
 */
public class NewWorkflowTaskAction extends AbstractWizCreateAction {

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return NewWorkflowTaskWizard.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return WorkflowTask.class;
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Workflow.class;
  }
}

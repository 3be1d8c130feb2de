/*
 * Creates a Workflow under a Model through NewWorkflowWizard by naming these three classes for
 * AbstractWizCreateAction. NewWorkflowFromEntityWizAction uses the same wizard but starts from an
 * Entity.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewWorkflowWizard;

public class NewWorkflowAction extends AbstractWizCreateAction {

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return NewWorkflowWizard.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return Workflow.class;
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Model.class;
  }
}

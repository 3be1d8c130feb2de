/*
 * Declares a removal action for human workflows, accepting DupsWorkflow, DataEntryWorkflow and
 * AbstractHumanWorkflow.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for HumanWorkflow instances (Dups and Data Entry).
 * 
 * 
 *
 */
public class RemoveHumanWorkflowAction extends AbstractPojoRemoveAction {

  /**
   * Explicit no-argument constructor that only delegates to the AbstractPojoRemoveAction
   * constructor.
   */
  public RemoveHumanWorkflowAction() {
    super();
  }

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    if (pOwner != null) {
      throw new IllegalStateException("Not implemented anymore");
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    // The three workflow classes are built into a new array on each call.
    return new Class<?>[] {DupsWorkflow.class, AbstractHumanWorkflow.class, DataEntryWorkflow.class};
  }

}

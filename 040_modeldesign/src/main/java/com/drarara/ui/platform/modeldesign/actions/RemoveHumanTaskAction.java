/*
 * Removes a task node from the AbstractHumanWorkflow that owns it; the action declares both
 * HumanTask and DETask as accepted classes.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for {@link HumanTask} and {@link DETask} instances.
 * 
 *
 */
public class RemoveHumanTaskAction extends AbstractPojoRemoveAction {

  /**
   * Lists the two task types; the same array is returned on every getAcceptedClasses call.
   */
  private static final Class<?>[] ACCEPTED_CLASS = {HumanTask.class, DETask.class};

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // Nothing is removed when the owner is null; otherwise the node is removed through the
    // workflow's generic removeAbstractNode.
    if (pOwner != null) {
      ((AbstractHumanWorkflow)pOwner).removeAbstractNode((HumanTask)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return ACCEPTED_CLASS;
  }



}

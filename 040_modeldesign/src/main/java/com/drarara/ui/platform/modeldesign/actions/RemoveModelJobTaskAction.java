/*
 * Removes a ModelJobTask from the ModelJob that owns it, with ModelJobTask as the only accepted
 * class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveModelJobTaskAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // A null owner leaves the job unchanged; otherwise the owner must be a ModelJob.
    if (pOwner != null) {
      ((ModelJob)pOwner).removeModelJobTask((ModelJobTask)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {ModelJobTask.class};
  }

}

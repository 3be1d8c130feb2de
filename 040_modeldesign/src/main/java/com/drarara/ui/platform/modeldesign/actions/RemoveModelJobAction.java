/*
 * Removes a ModelJob from the Model that owns it, declaring ModelJob as the only accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveModelJobAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // A null owner is ignored; any other owner is cast to Model and the subject to ModelJob.
    if (pOwner != null) {
      ((Model)pOwner).removeModelJob((ModelJob)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {ModelJob.class};
  }

}

/*
 * Removes a ModelEditionVariable from the Model that owns it; the accepted class list holds only
 * ModelEditionVariable.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelEditionVariable;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for {@link ModelEditionVariable} instance.
 * 
 *
 */
public class RemoveModelEditionVariableAction extends AbstractPojoRemoveAction {

  /**
   * Single shared array, handed out unchanged by getAcceptedClasses.
   */
  private static final Class<?>[] ACCEPTED = {ModelEditionVariable.class};

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // Nothing happens for a null owner; otherwise the owner is treated as the Model holding the
    // variable.
    if (pOwner != null) {
      ((Model)pOwner).removeModelEditionVariable((ModelEditionVariable)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return ACCEPTED;
  }

}

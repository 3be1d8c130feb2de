/*
 * Removes a ModelPrivGrant from the Model that owns it; ModelPrivGrant is the only accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for ModelPrivGrant
 * 
 *
 */
public class RemoveModelPrivGrantAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // No-op for a null owner; a non-null owner is cast to Model and the grant is removed from it.
    if (pOwner != null) {
      ((Model)pOwner).removeModelPrivGrant((ModelPrivGrant)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {ModelPrivGrant.class};
  }
}

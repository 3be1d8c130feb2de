/*
 * Removes a LOVType from the Model that owns it, declaring LOVType as the only accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for LOVTypes.
 *
 */
public class RemoveLOVTypeAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // A null owner leaves the model untouched; otherwise the owner must be a Model.
    if (pOwner != null) {
      ((Model)pOwner).removeLOVType((LOVType)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {LOVType.class};
  }
  
}

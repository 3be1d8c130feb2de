/*
 * Removes a LOVValue from the LOVType that owns it; LOVValue is the single accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for LOVValue instances.
 * 
 *
 */
public class RemoveLOVValueAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // No-op for a null owner; otherwise the owner is cast to LOVType and the subject to LOVValue
    // before removal.
    if (pOwner != null) {
      ((LOVType)pOwner).removeLOVValue((LOVValue)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {LOVValue.class};
  }
  
}

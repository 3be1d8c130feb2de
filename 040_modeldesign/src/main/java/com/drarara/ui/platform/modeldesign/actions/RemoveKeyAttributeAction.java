/*
 * Removes a KeyAttribute from the UniqueKey that owns it; KeyAttribute is the single accepted
 * class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.KeyAttribute;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for KeyAttribute instances.
 *
 */
public class RemoveKeyAttributeAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // Skipped for a null owner; a non-null owner is cast to UniqueKey and the subject to
    // KeyAttribute.
    if (pOwner != null) {
      ((UniqueKey)pOwner).removeKeyAttribute((KeyAttribute)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {KeyAttribute.class};
  }
  
}

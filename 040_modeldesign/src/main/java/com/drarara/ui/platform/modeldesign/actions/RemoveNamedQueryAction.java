/*
 * Removes a NamedQuery from the Model that owns it, accepting only NamedQuery.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.NamedQuery;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for {@link NamedQuery} instance .
 * 
 *
 */
public class RemoveNamedQueryAction extends AbstractPojoRemoveAction {

  /**
   * Shared constant returned as the same array on every getAcceptedClasses call.
   */
  private static final Class<?>[] ACCEPTED_CLASS = {NamedQuery.class};

  @Override
  public Class<?>[] getAcceptedClasses() {
    return ACCEPTED_CLASS;
  }

  /**
   * Unlike most sibling actions there is no null check here: the owner is cast straight to Model.
   */
  @Override
  public void removeDomainSubject(IDomainSubject owner,
                                  IDomainSubject objectToRemove) {
    ((Model)owner).removeNamedQuery((NamedQuery)objectToRemove);
  }

}

/*
 * Removes a SqlFunction from the Model that owns it; SqlFunction is the only class the action
 * declares as accepted.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for {@link SqlFunction} instances .
 *
 */
public class RemoveFunctionAction extends AbstractPojoRemoveAction {

  private static final Class<?>[] ACCEPTED = {SqlFunction.class};

  @Override
  public Class<?>[] getAcceptedClasses() {
    return ACCEPTED;
  }

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // With a null owner nothing happens; otherwise the owner must be a Model and the subject a
    // SqlFunction, or the casts throw ClassCastException.
    if (pOwner != null) {
      ((Model)pOwner).removeSqlFunction((SqlFunction)pObjectToRemove);
    }
  }

}

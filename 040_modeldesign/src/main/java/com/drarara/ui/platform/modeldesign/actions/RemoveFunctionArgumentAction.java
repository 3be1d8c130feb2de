/*
 * Removes a FunctionArgument from the SqlFunction that owns it, declaring FunctionArgument as the
 * single accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for function argument instance.
 *
 */
public class RemoveFunctionArgumentAction extends AbstractPojoRemoveAction {

  /**
   * Shared by every instance; getAcceptedClasses hands back this same array on each call rather
   * than a fresh one.
   */
  private static final Class<?>[] ACCEPTED = {FunctionArgument.class};

  @Override
  public Class<?>[] getAcceptedClasses() {
    return ACCEPTED;
  }

  @Override
  public void removeDomainSubject(IDomainSubject pOwner,
                                  IDomainSubject pObjectToRemove) {

    // A null owner skips removal; a non-null owner is cast to SqlFunction.
    if (pOwner != null) {
      ((SqlFunction)pOwner).removeFunctionArgument((FunctionArgument)pObjectToRemove);
    }
  }
}

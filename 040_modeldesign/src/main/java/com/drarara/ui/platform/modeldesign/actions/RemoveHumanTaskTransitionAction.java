/*
 * Removes a transition from the AbstractHumanWorkflow that owns it; both HumanTaskTransition and
 * DETransition are declared as accepted classes.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for {@link HumanTaskTransition} and {@link DETransition} instances.
 * 
 *
 */
public class RemoveHumanTaskTransitionAction extends AbstractPojoRemoveAction {

  /**
   * Shared constant listing the two transition types, returned as the same array on every call.
   */
  private static final Class<?>[] ACCEPTED_CLASS = {HumanTaskTransition.class, DETransition.class};

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // A null owner makes removal a no-op; otherwise the workflow's generic
    // removeAbstractTransition detaches the transition.
    if (pOwner != null) {
      ((AbstractHumanWorkflow)pOwner).removeAbstractTransition((HumanTaskTransition)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return ACCEPTED_CLASS;
  }



}

/*
 * Removes a SemQLMatchRule from the SemQLMatcher that owns it, with SemQLMatchRule as the only
 * accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SemQLMatchRule;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for Match rule instances (semQLMatchRule)
 * 
 *
 */
public class RemoveMatchRuleAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // Removal happens only for a non-null owner, which must be a SemQLMatcher or the cast fails.
    if (pOwner != null) {
      ((SemQLMatcher)pOwner).removeSemQLMatchRule((SemQLMatchRule)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {SemQLMatchRule.class};
  }

}

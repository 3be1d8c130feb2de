/*
 * Removes a GlobalSearchBoView from the GlobalSearchConfig that owns it; GlobalSearchBoView is the
 * only accepted class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.GlobalSearchBoView;
import com.drarara.platform.md.domain.model.GlobalSearchConfig;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Action to remove a {@link GlobalSearchBoView}.
 *
 * 
 */
public class RemoveGlobalSearchBoViewWizAction extends AbstractPojoRemoveAction {
  public RemoveGlobalSearchBoViewWizAction() {
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    // A new one-element array is built on each call, unlike the shared constants held by several
    // sibling actions.
    return new Class[] {GlobalSearchBoView.class};
  }

  /**
   * The owner is cast to GlobalSearchConfig with no null check, so the caller has to pass the
   * config that holds the view.
   */
  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    ((GlobalSearchConfig)pOwner)
        .removeGlobalSearchBoView((GlobalSearchBoView)pObjectToRemove);
  }


}

/*
 * Removes either a navigation group or a navigation item, choosing the owner type from the runtime
 * class of the subject being removed. Groups are removed from a NavigationConfig and items from a
 * NavigationGroup, so one action serves two levels of the navigation tree.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

/**
 * 
 * Removal action for Navigation Page ({@link NavigationItem}) or Navigation Group ({@link NavigationGroup})
 *
 *
 */
public class RemoveNavigationElementAction extends AbstractPojoRemoveAction {

  @Override
  public Class<?>[] getAcceptedClasses() {
    // The abstract group type and both concrete group types are listed alongside NavigationItem.
    return new Class<?>[] {AbstractNavigationGroup.class,
                           FolderNavigationGroup.class, NavigationGroup.class, NavigationItem.class};
  }

  @Override
  public void removeDomainSubject(final IDomainSubject owner,
                                  final IDomainSubject objectToRemove) {
    // A subject matching neither type is left in place without error; the owner is cast only after
    // a branch has been chosen.
    if (objectToRemove instanceof AbstractNavigationGroup) {
      NavigationConfig config = (NavigationConfig)owner;
      config.removeAbstractNavigationGroup((AbstractNavigationGroup)objectToRemove);
    } else if (objectToRemove instanceof NavigationItem) {
      NavigationGroup group = (NavigationGroup)owner;
      group.removeNavigationItem((NavigationItem)objectToRemove);
    }
  }

  @Override
  protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
    return super.isActionAuthorized(pActionSelection);
  }

}

/*
 * Creates a survivorship rule under an Entity through StandardSurvivorshipRuleWizard. The child
 * class given is the abstract rule type, not a concrete rule class. Beyond the base checks, the
 * action is enabled only for an entity that reports isMultiPub.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractSurvivorshipRule;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.StandardSurvivorshipRuleWizard;

public class NewStandardSurvivorshipRuleWizAction extends AbstractWizCreateAction {

  public NewStandardSurvivorshipRuleWizAction() {
    super();
    this.setFocusOnCreatedObject(true);
  }

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return StandardSurvivorshipRuleWizard.class;
  }

  /**
   * Names AbstractSurvivorshipRule rather than a concrete subtype as the child class handed to the
   * base action.
   */
  protected Class<? extends IDomainSubject> getChildClass() {
    return AbstractSurvivorshipRule.class;
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Entity.class;
  }

  /**
   * Accepts two shapes of selection: a DomainRefTreeItem, whose parent domain subject is the
   * entity, or the domain subject itself, which is cast to Entity.
   */
  @Override
  protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {

    // The base check runs first, so the entity lookup and isMultiPub test happen only when the
    // base already allows the action; otherwise the result is false.
    if (super.internalIsActionEnabled(pActionSelection)) {
      Object selected = pActionSelection.getFirstElement();
      Entity entity = null;
      if (selected instanceof DomainRefTreeItem) {
        entity = (Entity) ((DomainRefTreeItem) selected).getParentDomainSubject();
      } else if (selected instanceof IDomainSubject) {
        entity = (Entity) selected;
      }

      // For example, a base-enabled selection on an entity whose isMultiPub returns false still
      // disables the action.
      return entity.isMultiPub();
    }
    return false;
  }

}

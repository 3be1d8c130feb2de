/*
 * Creates a SurvivorshipRuleAttribute under a StandardSurvivorshipRule through
 * DefineSurvivorshipRuleAttributeWizard. The class declares no constructor, so
 * focus-on-created-object stays at the base default.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.StandardSurvivorshipRule;
import com.drarara.platform.md.domain.model.SurvivorshipRuleAttribute;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefineSurvivorshipRuleAttributeWizard;

public class NewSurvivorshipRuleAttributeWizAction extends AbstractWizCreateAction {

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return DefineSurvivorshipRuleAttributeWizard.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return SurvivorshipRuleAttribute.class;
  }

  /**
   * The owner is the concrete StandardSurvivorshipRule, while NewStandardSurvivorshipRuleWizAction
   * names the abstract rule type as its child.
   */
  protected Class<? extends IDomainSubject> getOwnerClass() {
    return StandardSurvivorshipRule.class;
  }

}

/*
 * Creates a SemQLEnricher under an Entity through SemQLEnricherWizard. The class gives
 * AbstractWizCreateAction the owner class, the child class and the wizard class, and nothing more.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.SemQLEnricherWizard;

public class NewSemQLEnricherWizAction extends AbstractWizCreateAction {

  /**
   * Only this constructor sets focus-on-created-object; the three class hooks need no state.
   */
  public NewSemQLEnricherWizAction() {
    super();
    this.setFocusOnCreatedObject(true);
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Entity.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return SemQLEnricher.class;
  }

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return SemQLEnricherWizard.class;
  }
}

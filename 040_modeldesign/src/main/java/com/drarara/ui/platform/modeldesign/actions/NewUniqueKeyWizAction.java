/*
 * Creates a UniqueKey under an Entity through UniqueKeyWizard. The class has no constructor, so it
 * does not set focus-on-created-object and the base default applies. The three overrides only name
 * classes for AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.UniqueKey;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.UniqueKeyWizard;

public class NewUniqueKeyWizAction extends AbstractWizCreateAction {

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Entity.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return UniqueKey.class;
  }

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return UniqueKeyWizard.class;
  }

}

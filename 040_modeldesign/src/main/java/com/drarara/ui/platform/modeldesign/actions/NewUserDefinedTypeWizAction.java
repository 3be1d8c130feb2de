/*
 * Creates a UserDefinedType under a Model through UserDefinedTypeWizard. Unlike most entity-level
 * actions here, the owner is the Model itself. There is no constructor, so focus-on-created-object
 * keeps the base default.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.UserDefinedType;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.UserDefinedTypeWizard;

public class NewUserDefinedTypeWizAction extends AbstractWizCreateAction {

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Model.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return UserDefinedType.class;
  }

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return UserDefinedTypeWizard.class;
  }

}

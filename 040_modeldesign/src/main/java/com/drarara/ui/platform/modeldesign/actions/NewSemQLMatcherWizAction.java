/*
 * Creates a SemQLMatcher through DefineSemQLMatcherWizard. It overrides only the wizard and child
 * class, so the owner type comes from AbstractNewMatcherWizAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SemQLMatcher;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefineSemQLMatcherWizard;

public class NewSemQLMatcherWizAction extends AbstractNewMatcherWizAction {

  /**
   * Turns on focus on the created matcher after the matcher base constructor runs.
   */
  public NewSemQLMatcherWizAction() {
    super();

    this.setFocusOnCreatedObject(true);
  }

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return DefineSemQLMatcherWizard.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return SemQLMatcher.class;
  }
}

/*
 * Creates a Stepper under an Entity through StepperWizard. Authorization starts from the base
 * result. Only when the system property mdm.enable40FeaturesPreview is true, and the first
 * selected element is an Entity, is that result further required to satisfy isBasic.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.StepperWizard;

public class NewStepperWizAction extends AbstractWizCreateAction {

  public NewStepperWizAction() {
    super();
    this.setFocusOnCreatedObject(true);
  }

  @Override
  public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
    return StepperWizard.class;
  }

  protected Class<? extends IDomainSubject> getChildClass() {
    return Stepper.class;
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Entity.class;
  }

  /**
   * With the property absent, booleanProp returns the false default and the base result is
   * returned unchanged.
   */
  @Override
  protected boolean isActionAuthorized(ActionSelection actionSelection) {
    boolean result = super.isActionAuthorized(actionSelection);
    if (SystemProperties.booleanProp("mdm.enable40FeaturesPreview", false)) {
      Object element = actionSelection.getElements()[0];
      // A first element that is not an Entity, such as a tree item, skips the isBasic test and
      // keeps the base result.
      if (element instanceof Entity) {
        // For example, base true and isBasic false gives false; base false stays false whatever
        // isBasic returns.
        result = result && ((Entity) element).isBasic();
      }
    }
    return result;
  }

}

/*
 * A plain JFace wizard that wraps the recipients page and, on finish, writes the selected role
 * names into the observable it was given; finishing always reports success.
 */
package com.drarara.ui.platform.admin.wizards;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.wizard.Wizard;

public class DefineNotificationRoleWizard extends Wizard {

  private DefineJobNotificationRecipientsPage page;
  private IObservableValue propertyValue;

  public DefineNotificationRoleWizard(IObservableValue property) {
    this.propertyValue = property;
  }

  @Override
  public void addPages() {
    page = new DefineJobNotificationRecipientsPage(propertyValue);
    addPage(page);
  }

  @Override
  public boolean performFinish() {
    page.updateRecipients();
    return true;
  }

}

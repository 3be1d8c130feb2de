/*
 * Edits the properties of an existing variable value provider, which is the owner subject itself.
 * On finish the page copies its viewer contents into the provider, and then the base finish runs.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;

public class DefineVariableProviderPropertiesWizard extends
    AbstractDomainWizard<VariableValueProvider> {

  private VariableProviderPropertiesPage propertiesPage;

  @Override
  public void addPages() {
    propertiesPage = new VariableProviderPropertiesPage(getObject());
    addPage(propertiesPage);
  }

  @Override
  public VariableValueProvider getObject() {
    return (VariableValueProvider) getOwnerSubject();
  }

  @Override
  public boolean performFinish() {
    // The viewer's edits are applied to the provider before the base finish, which is why the page
    // is kept in a field.
    propertiesPage.updateProviderFromViewer();
    return super.performFinish();
  }

}

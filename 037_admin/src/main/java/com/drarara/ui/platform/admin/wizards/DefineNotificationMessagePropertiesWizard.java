/*
 * Edits the message properties of an existing notification policy; the owner subject is itself the
 * object being edited. The page is built from that policy, and on finish it copies its edits into
 * the policy before the base finish runs.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.repository.domain.repository.IntegrationJobNotificationPolicy;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;

public class DefineNotificationMessagePropertiesWizard extends
    AbstractDomainWizard<IntegrationJobNotificationPolicy> {

  private PluginNotificationPropsMessagePage propertiesPage;

  @Override
  public void addPages() {
    propertiesPage = new PluginNotificationPropsMessagePage(getObject());
    addPage(propertiesPage);
  }

  @Override
  public IntegrationJobNotificationPolicy getObject() {
    return (IntegrationJobNotificationPolicy) getOwnerSubject();
  }

  @Override
  public boolean performFinish() {
    // The page's values are written back first, so the base finish runs with the edited
    // properties.
    propertiesPage.updateMdaProperties();
    return super.performFinish();
  }

}

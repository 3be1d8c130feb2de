/*
 * Edits the properties of an existing notification server, which is the owner subject itself. A
 * properties page is built only when the server is a PluginNotificationServer. On finish the page
 * copies its edits into the server's properties, and then the base finish runs.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.repository.domain.repository.AbstractNotificationServer;
import com.drarara.platform.repository.domain.repository.PluginNotificationServer;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;

public class DefineNotificationServerWizard extends
    AbstractDomainWizard<AbstractNotificationServer> {

  private NotificationServerPropertiesPage propertiesPage;

  @Override
  public void addPages() {
    AbstractNotificationServer server = (AbstractNotificationServer) getOwnerSubject();
    if (server instanceof PluginNotificationServer) {
      // The page receives the same server instance that getObject returns, so its edits land on
      // the wizard's object.
      propertiesPage = new PluginNotificationPropsServerPage(
          (PluginNotificationServer) server, null);
    }
    addPage(propertiesPage);
  }

  @Override
  public AbstractNotificationServer getObject() {
    return (AbstractNotificationServer) getOwnerSubject();
  }

  @Override
  public boolean performFinish() {
    // The page's values are written back before delegating, so the base finish works with the
    // edited server.
    propertiesPage.updateMdaProperties();
    return super.performFinish();
  }

}

/*
 * Builds the model workbench perspective. The inherited createInitialLayout runs first, then
 * default perspective shortcuts and show-view shortcuts are added. The error log view shortcut is
 * offered only to users holding read authorization for the platform admin privilege. The fill
 * hooks place the navigator on the left, the outline on the right, and properties, progress and
 * validation log at the bottom.
 */
package com.drarara.ui.platform.modeldesign.perspectives;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.product.DrararaWorkbenchAdvisor;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;

/**
 * Perspective factory for the model workbench.
 */
public class ModelWorkbenchPerspectiveFactory extends AbstractLayoutDrararaPerspectiveFactory {


  public ModelWorkbenchPerspectiveFactory() {}


  protected void fillTopLeftFolder(IFolderLayout pTopLeft) {
    pTopLeft.addView("com.drarara.ui.platform.modeldesign.modelNavigatorView");
  }

  protected void fillTopRightFolder(IFolderLayout pTopRight) {
    pTopRight.addView(IPageLayout.ID_OUTLINE);
  }

  protected void fillBottomFolder(IFolderLayout pBottom) {
    pBottom.addView("org.eclipse.ui.views.PropertySheet");
    pBottom.addView("org.eclipse.ui.views.ProgressView");
    pBottom.addView("com.drarara.views.validationLogView");
  }


  protected String getID() {
    return "com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective";
  }


  @Override
  public void createInitialLayout(IPageLayout pLayout) {
    // Runs before the shortcuts are added, so the base layout is in place when they are
    // registered.
    super.createInitialLayout(pLayout);
    DrararaWorkbenchAdvisor.addDefaultPerspectiveShortcuts(pLayout);
    pLayout.addShowViewShortcut("com.drarara.ui.platform.modeldesign.modelNavigatorView");
    pLayout.addShowViewShortcut("org.eclipse.ui.views.ProgressView");
    pLayout.addShowViewShortcut("com.drarara.views.validationLogView");
    pLayout.addShowViewShortcut("org.eclipse.gef.ui.palette_view");

    // A new helper is built on each layout creation from the core services' authorization
    // provider, so the check reflects the current user's rights.
    SecurityContextHelper lSecurityContextHelper = new SecurityContextHelper(
        CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
    // Only this shortcut depends on the check; the other shortcuts and the views in the folders
    // are the same for every user.
    if (lSecurityContextHelper.isReadAuthorized(PlatformPriv.PLATFORM_ADMIN)) {
      pLayout.addShowViewShortcut("org.eclipse.pde.runtime.LogView");
    }
  }

}

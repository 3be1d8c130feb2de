/*
 * Sets up the data administration perspective. The inherited layout factory holds three folders,
 * and the fill hooks put the data editions navigator top left, the outline top right and the
 * progress view at the bottom. createInitialLayout then adds show-view shortcuts. The shortcut to
 * the Eclipse error log view is added only for users with read access to the platform admin
 * privilege.
 */
package com.drarara.ui.platform.admin.dataadmin.perspectives;

import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory;
import com.drarara.ui.platform.admin.dataadmin.views.DataEditionsNavigatorView;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.product.DrararaWorkbenchAdvisor;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.progress.IProgressConstants;

public class DataAdminPerspectiveFactory extends AbstractLayoutDrararaPerspectiveFactory implements IPerspectiveFactory {


    @Override
    protected void fillTopLeftFolder(IFolderLayout pTopLeft) {
        pTopLeft.addView(DataEditionsNavigatorView.ID);
    }

    @Override
    protected void fillTopRightFolder(IFolderLayout pTopRight) {
        pTopRight.addView(IPageLayout.ID_OUTLINE);
    }

    @Override
    protected void fillBottomFolder(IFolderLayout pBottom) {
        pBottom.addView(IProgressConstants.PROGRESS_VIEW_ID);
    }

    @Override
    protected String getID() {
        return "com.drarara.ui.platform.dataadmin.dataAdminPerspective";
    }

    @Override
    public void createInitialLayout(IPageLayout pLayout) {
        // The base layout must be built before the shortcuts are added, because they are
        // registered on the same page layout.
        super.createInitialLayout(pLayout);
        
        DrararaWorkbenchAdvisor.addDefaultPerspectiveShortcuts(pLayout);

        pLayout.addShowViewShortcut(DataEditionsNavigatorView.ID);
        pLayout.addShowViewShortcut("com.drarara.views.validationLogView");
        pLayout.addShowViewShortcut(IProgressConstants.PROGRESS_VIEW_ID);
        // The authorization check is made each time the initial layout is created, using the
        // platform authorizations provider from the core services locator.
        SecurityContextHelper helper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());
        if (helper.isReadAuthorized(PlatformPriv.PLATFORM_ADMIN)) {
            pLayout.addShowViewShortcut("org.eclipse.pde.runtime.LogView");
        }
    }

}

/*
 * Lays out a workbench perspective for administering model editions by handing views to the base
 * class through its fill hooks. The model editions navigator goes top left, the outline top right,
 * and the progress and validation log views at the bottom. After the inherited layout step, the
 * navigator, validation log and progress views also get Show View shortcuts.
 */
package com.drarara.ui.platform.admin.modeladmin.perspectives;

import com.drarara.ui.commons.util.perspective.AbstractLayoutDrararaPerspectiveFactory;
import com.drarara.ui.platform.product.DrararaWorkbenchAdvisor;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class ModelAdminPerspectiveFactory extends
		AbstractLayoutDrararaPerspectiveFactory implements IPerspectiveFactory {

	@Override
	protected void fillTopLeftFolder(IFolderLayout pTopLeft) {
		// Matches ModelEditionsNavigatorView.ID.
		pTopLeft.addView("com.drarara.ui.platform.modeladmin.modelEditionsNavigatorView"); //$NON-NLS-1$
	}

	@Override
	protected void fillTopRightFolder(IFolderLayout pTopRight) {
		pTopRight.addView(IPageLayout.ID_OUTLINE);
	}

	@Override
	protected void fillBottomFolder(IFolderLayout pBottom) {
		pBottom.addView(IPageLayout.ID_PROGRESS_VIEW);
		pBottom.addView("com.drarara.views.validationLogView"); //$NON-NLS-1$
	}

	@Override
	protected String getID() {
		// The admin overview link opens the perspective by this same literal, so the two must
		// change together.
		return "com.drarara.ui.platform.modeladmin.modelAdminPerspective"; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	@Override
	public void createInitialLayout(IPageLayout pLayout) {
		super.createInitialLayout(pLayout);
		// Shortcuts are added after the inherited layout step, on the same page layout.
		DrararaWorkbenchAdvisor.addDefaultPerspectiveShortcuts(pLayout);

		pLayout.addShowViewShortcut("com.drarara.ui.platform.modeladmin.modelEditionsNavigatorView"); //$NON-NLS-1$
		pLayout.addShowViewShortcut("com.drarara.views.validationLogView"); //$NON-NLS-1$
		pLayout.addShowViewShortcut(IPageLayout.ID_PROGRESS_VIEW);

	}

}

/*
 * Supplies the Eclipse workbench with the perspective for its first window and with a window
 * advisor for each window, and gives perspective layouts a shared pair of shortcuts.
 * getInitialWindowPerspectiveId asks the workbench's perspective registry for the model design
 * perspective first and the data admin one second, so the window opens on the first of the two
 * that is installed. The perspective ids are public constants, and the activator also uses two of
 * them as image registry keys.
 */
package com.drarara.ui.platform.product;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Configures the workbench.
 */
public class DrararaWorkbenchAdvisor extends WorkbenchAdvisor {

	public static final String DESIGN_MODEL_PERSPECTIVE_ID = "com.drarara.ui.platform.modeldesign.modelWorkbenchPerspective";
	public static final String DATA_ADMIN_PERSPECTIVE_ID = "com.drarara.ui.platform.dataadmin.dataAdminPerspective";
	public static final String CONSOLE_PERSPECTIVE_ID = "com.drarara.ui.platform.console.perspective";

	public static final String FORM_VIEW_PERSPECTIVE_ID = "com.drarara.ui.platform.modeldesign.formView";
	public static final String COLLECTION_VIEW_PERSPECTIVE_ID = "com.drarara.ui.platform.modeldesign.collectionView";

	public static final String LOGS_PERSPECTIVE_ID = "com.drarara.ui.platform.console.logs.perspective";

	public static final String DESIGN_RADIO_STATE = "modelDesignState"; //$NON-NLS-1$

	/**
	 * {@inheritDoc}
	 * <p>
	 * Returns the model design perspective id if it is registered in the
	 * <code>PerspectiveRegistry</code>, otherwise the data admin perspective
	 * id if registered, otherwise <code>null</code>.
	 */
	public String getInitialWindowPerspectiveId() {

		final IPerspectiveRegistry reg = getWorkbenchConfigurer().getWorkbench()
				.getPerspectiveRegistry();

		// Model design wins when both are registered, and data admin is only the fallback.
		if (reg.findPerspectiveWithId(DESIGN_MODEL_PERSPECTIVE_ID) != null) {
			return DESIGN_MODEL_PERSPECTIVE_ID;
		}

		if (reg.findPerspectiveWithId(DATA_ADMIN_PERSPECTIVE_ID) != null) {
			return DATA_ADMIN_PERSPECTIVE_ID;
		}

		// Null when neither of the two perspectives is registered in this installation.
		return null;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		// Each new workbench window gets its own window advisor, built around that window's
		// configurer.
		return new DrararaWorkbenchWindowAdvisor(configurer);
	}

	/**
	 * Add shortcuts for the default perspective
	 * 
	 * @param pLayout
	 */
	public static void addDefaultPerspectiveShortcuts(IPageLayout pLayout) {

		// The same two perspectives the initial-window check prefers, added as shortcuts in this
		// order.
		pLayout.addPerspectiveShortcut(DATA_ADMIN_PERSPECTIVE_ID);
		pLayout.addPerspectiveShortcut(DESIGN_MODEL_PERSPECTIVE_ID);

	}
}

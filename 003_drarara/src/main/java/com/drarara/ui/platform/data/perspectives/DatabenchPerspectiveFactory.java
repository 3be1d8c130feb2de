package com.drarara.ui.platform.data.perspectives;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class DatabenchPerspectiveFactory implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout pLayout) {
		// Show the editor area
		pLayout.setEditorAreaVisible(true);
		// Keep the perspective layout fixed
		pLayout.setFixed(true);
	}

}

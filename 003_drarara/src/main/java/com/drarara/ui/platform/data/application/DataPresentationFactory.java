package com.drarara.ui.platform.data.application;

import com.drarara.ui.platform.product.design.AdminPresentationFactory;

import org.eclipse.rap.ui.interactiondesign.IWindowComposer;

/**
 * Presentation of the data applications: the admin workbench's menus and tool bars, and the window
 * that DataWindowComposer builds (the application's header with its search and user menus).
 */
public class DataPresentationFactory extends AdminPresentationFactory {

	@Override
	public IWindowComposer createWindowComposer() {
		// A new composer on each call; only the window composer differs from the admin
		// presentation.
		return new DataWindowComposer();
	}
}

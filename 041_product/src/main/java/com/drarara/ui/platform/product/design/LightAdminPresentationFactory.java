/*
 * Supplies a LightAdminWindowComposer by overriding the createWindowComposer method inherited from
 * AdminPresentationFactory.
 */
package com.drarara.ui.platform.product.design;

import org.eclipse.rap.ui.interactiondesign.IWindowComposer;

public class LightAdminPresentationFactory extends AdminPresentationFactory {

	@Override
	public IWindowComposer createWindowComposer() {
		return new LightAdminWindowComposer();
	}

}

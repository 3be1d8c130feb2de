/*
 * Registers one DataOverviewElementFactory with an application context's overview factory on bind.
 * On unbind it removes that same instance, which is why the field keeps it between the two calls.
 */
package com.drarara.ui.platform.data;

import com.drarara.platform.product.ApplicationContext;

/**
 * Registration of the data overview element into the application
 */
public class DataOverviewRegistrationService {

	private DataOverviewElementFactory mOverviewElementFactory;
	
	public DataOverviewRegistrationService() {
	}
	
	public void bindContext(ApplicationContext pContext) {
		mOverviewElementFactory = new DataOverviewElementFactory();
		pContext.getOverViewFactory().registerOverviewElementFactory(mOverviewElementFactory);
	}

	public void unbindContext(ApplicationContext pContext) {
		pContext.getOverViewFactory().unregisterOverviewElementFactory(mOverviewElementFactory);
		mOverviewElementFactory = null;
	}

	public void activate() {
	}
}

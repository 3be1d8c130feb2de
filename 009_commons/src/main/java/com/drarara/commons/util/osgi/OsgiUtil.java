package com.drarara.commons.util.osgi;

import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;

/**
 * Helpers of the OSGi framework that runs the platform.
 */
public final class OsgiUtil {

	private OsgiUtil() {
	}

	/**
	 * @return the system bundle of the framework
	 * @throws IllegalStateException outside an OSGi framework
	 */
	public static Bundle getSystemBundle() {
		// FrameworkUtil gives null for a class not loaded by a bundle. A bundle that is not
		// started has no context.
		Bundle bundle = FrameworkUtil.getBundle(OsgiUtil.class);
		if (bundle == null || bundle.getBundleContext() == null) {
			throw new IllegalStateException("Not running in a started OSGi bundle"); //$NON-NLS-1$
		}
		// The system bundle is found by its fixed location, whatever bundle asks.
		return bundle.getBundleContext().getBundle(Constants.SYSTEM_BUNDLE_LOCATION);
	}
}

package com.drarara.platform.management.osgi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.runtime.ServiceComponentRuntime;
import org.osgi.service.component.runtime.dto.ComponentDescriptionDTO;

/**
 * Starts and stops the platform's bundles and components (the declarative services, by name), and
 * installs, updates and removes plug-in bundles.
 */
public class OsgiManager {

	/** The bundles of the platform, listed in the console. */
	private static final String PLATFORM_BUNDLE_PREFIX = "com.drarara";

	private final BundleContext mContext;

	public OsgiManager(final BundleContext pContext) {
		mContext = pContext;
	}

	/**
	 * @return the bundle of that symbolic name, or null
	 */
	public Bundle findBundle(final String pSymbolicName) {
		// When several versions share a symbolic name, only the first in getBundles order is
		// returned.
		for (final Bundle bundle : mContext.getBundles()) {
			if (pSymbolicName.equals(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		return null;
	}

	/**
	 * @return the bundles of the platform and its plug-ins
	 */
	public List<Bundle> findDrararaPlatformFilteredBundles() {
		final List<Bundle> bundles = new ArrayList<>();
		for (final Bundle bundle : mContext.getBundles()) {
			// Bundles without a symbolic name are skipped. The prefix also accepts names that
			// merely start with it.
			if (bundle.getSymbolicName() != null && bundle.getSymbolicName().startsWith(PLATFORM_BUNDLE_PREFIX)) {
				bundles.add(bundle);
			}
		}
		return bundles;
	}

	/**
	 * @return true for a bundle that is active, or resolved when it is a fragment
	 */
	public boolean isOk(final Bundle pBundle) {
		// A fragment is never ACTIVE; RESOLVED is the furthest state it reaches.
		final boolean fragment = pBundle.getHeaders().get("Fragment-Host") != null;
		return pBundle.getState() == Bundle.ACTIVE || (fragment && pBundle.getState() == Bundle.RESOLVED);
	}

	public void startBundle(final String pSymbolicName) throws BundleException {
		bundle(pSymbolicName).start();
	}

	public void stopBundle(final String pSymbolicName) throws BundleException {
		bundle(pSymbolicName).stop();
	}

	private Bundle bundle(final String pSymbolicName) throws BundleException {
		final Bundle bundle = findBundle(pSymbolicName);
		if (bundle == null) {
			throw new BundleException("No bundle " + pSymbolicName);
		}
		return bundle;
	}

	/**
	 * Installs and starts a plug-in bundle.
	 */
	public Bundle installPlugin(final String pLocation, final File pFile) throws BundleException, IOException {
		try (InputStream in = new FileInputStream(pFile)) {
			// The location identifies the bundle: installing at a location already used gives the
			// bundle already installed there.
			final Bundle bundle = mContext.installBundle(pLocation, in);
			// When start fails, the bundle stays installed and the exception propagates.
			bundle.start();
			return bundle;
		}
	}

	/**
	 * Replaces a plug-in bundle with a newer version of it.
	 */
	public void updatePlugin(final Bundle pBundle, final File pFile) throws BundleException, IOException {
		try (InputStream in = new FileInputStream(pFile)) {
			// The bundle keeps its location and ID; it is restarted if it was active.
			pBundle.update(in);
		}
	}

	public void uninstallPlugin(final Bundle pBundle) {
		try {
			pBundle.uninstall();
		} catch (final BundleException e) {
			throw new IllegalStateException("Cannot remove " + pBundle.getSymbolicName(), e);
		}
	}

	/**
	 * Enables the component of that name.
	 */
	public void startService(final String pComponentName) throws BundleException {
		withComponent(pComponentName, true);
	}

	/**
	 * Disables the component of that name.
	 */
	public void stopService(final String pComponentName) throws BundleException {
		withComponent(pComponentName, false);
	}

	/**
	 * Disables, then enables the component of that name, which activates it again.
	 */
	public void restartService(final String pComponentName) {
		try {
			// If disabling fails, enabling is not attempted.
			stopService(pComponentName);
			startService(pComponentName);
		} catch (final BundleException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private void withComponent(final String pComponentName, final boolean pEnable) throws BundleException {
		final ServiceReference<ServiceComponentRuntime> reference = mContext.getServiceReference(ServiceComponentRuntime.class);
		if (reference == null) {
			throw new BundleException("No declarative services runtime");
		}
		final ServiceComponentRuntime runtime = mContext.getService(reference);
		try {
			for (final ComponentDescriptionDTO description : runtime.getComponentDescriptionDTOs()) {
				if (pComponentName.equals(description.name)) {
					if (pEnable) {
						// getValue waits on the promise until the runtime has finished; hence the
						// interruption and invocation failures caught below.
						runtime.enableComponent(description).getValue();
					} else {
						runtime.disableComponent(description).getValue();
					}
					// Only the first description with this name is changed.
					return;
				}
			}
			throw new BundleException("No component " + pComponentName);
		} catch (final java.lang.reflect.InvocationTargetException | InterruptedException e) {
			throw new BundleException("Cannot " + (pEnable ? "start " : "stop ") + pComponentName, e);
		} finally {
			// Releases the service obtained above, on every path.
			mContext.ungetService(reference);
		}
	}
}

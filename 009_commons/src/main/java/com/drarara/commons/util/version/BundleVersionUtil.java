package com.drarara.commons.util.version;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Finds the versions of bundles from their manifests.
 */
public final class BundleVersionUtil {

	private static final String MANIFEST = "META-INF/MANIFEST.MF"; //$NON-NLS-1$

	private BundleVersionUtil() {
	}

	/**
	 * @return the Bundle-Version of the manifest that pClassLoader sees for the bundle named
	 *         pSymbolicName, null if it sees none
	 */
	public static Version findBundleVersion(ClassLoader pClassLoader, String pSymbolicName) {
		try {
			Enumeration<URL> manifests = pClassLoader.getResources(MANIFEST);
			while (manifests.hasMoreElements()) {
				try (InputStream stream = manifests.nextElement().openStream()) {
					Attributes attributes = new Manifest(stream).getMainAttributes();
					String name = attributes.getValue("Bundle-SymbolicName"); //$NON-NLS-1$
					String version = attributes.getValue("Bundle-Version"); //$NON-NLS-1$
					if (name != null && version != null && name.split(";")[0].trim().equals(pSymbolicName)) { //$NON-NLS-1$
						return Version.parseVersion(version);
					}
				}
			}
			return null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

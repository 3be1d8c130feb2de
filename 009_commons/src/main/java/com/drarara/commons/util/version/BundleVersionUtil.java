package com.drarara.commons.util.version;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.osgi.framework.BundleReference;
import org.osgi.framework.namespace.BundleNamespace;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Finds the versions of bundles from their manifests; in OSGi, a bundle's class loader sees those of the
 * bundles that it requires through their wiring.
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
			// Every manifest the loader sees is read; the first one with the symbolic name wins.
			Enumeration<URL> manifests = pClassLoader.getResources(MANIFEST);
			while (manifests.hasMoreElements()) {
				try (InputStream stream = manifests.nextElement().openStream()) {
					Attributes attributes = new Manifest(stream).getMainAttributes();
					String name = attributes.getValue("Bundle-SymbolicName"); //$NON-NLS-1$
					String version = attributes.getValue("Bundle-Version"); //$NON-NLS-1$
					// The header may carry directives after a semicolon, such as
					// a.b;singleton:=true, so only the part before it is compared.
					if (name != null && version != null && name.split(";")[0].trim().equals(pSymbolicName)) { //$NON-NLS-1$
						return Version.parseVersion(version);
					}
				}
			}
			// When no manifest matches, an OSGi bundle's class loader also looks among the bundles
			// it requires through Require-Bundle wires.
			if (pClassLoader instanceof BundleReference) {
				final BundleWiring wiring = ((BundleReference) pClassLoader).getBundle().adapt(BundleWiring.class);
				for (final BundleWire wire : wiring.getRequiredWires(BundleNamespace.BUNDLE_NAMESPACE)) {
					final BundleRevision provider = wire.getProvider();
					if (pSymbolicName.equals(provider.getSymbolicName())) {
						// Passing through the text lets parseVersion keep the qualifier.
						return Version.parseVersion(provider.getVersion().toString());
					}
				}
			}
			return null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

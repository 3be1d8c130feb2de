package com.drarara.platform.management.osgi;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.osgi.framework.Constants;
import org.osgi.framework.Version;

/**
 * The symbolic name and version of a bundle file, read from its manifest.
 */
public final class BundleInfo {

	private final String mSymbolicName;
	private final Version mVersion;

	private BundleInfo(final String pSymbolicName, final Version pVersion) {
		mSymbolicName = pSymbolicName;
		mVersion = pVersion;
	}

	/**
	 * @throws IOException when the file is not a jar with a bundle manifest
	 */
	public static BundleInfo fromFile(final File pFile) throws IOException {
		// The jar is closed on return and on every exception.
		try (JarFile jar = new JarFile(pFile)) {
			final Manifest manifest = jar.getManifest();
			// A jar without a manifest, or one without Bundle-SymbolicName, is rejected below.
			final Attributes attributes = manifest == null ? null : manifest.getMainAttributes();
			final String name = attributes == null ? null : attributes.getValue(Constants.BUNDLE_SYMBOLICNAME);
			if (name == null) {
				throw new IOException(pFile.getName() + " is not a bundle");
			}
			// The name may carry directives, such as ";singleton:=true".
			return new BundleInfo(name.split(";")[0].trim(), Version.parseVersion(attributes.getValue(Constants.BUNDLE_VERSION)));
		}
	}

	public String getSymbolicName() {
		return mSymbolicName;
	}

	public Version getVersion() {
		return mVersion;
	}
}

package com.drarara.platform.infra;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Version and build information of the product, read from product.properties beside this class.
 */
public final class DrararaProduct {

	/** System property set to true when the data manager runs inside the platform workbench. */
	public static final String DM_IN_PLATFORM_PROPERTY = "xdm.dmInPlatform";

	private static Properties sProperties;

	private DrararaProduct() {
	}

	/**
	 * Loaded once, on first use. Synchronized so that concurrent first calls load the file only
	 * once. Without the resource, the properties are empty and every getter returns null.
	 */
	private static synchronized Properties properties() {
		if (sProperties == null) {
			final Properties properties = new Properties();
			// The name is resolved relative to this class's package.
			try (InputStream in = DrararaProduct.class.getResourceAsStream("product.properties")) {
				if (in != null) {
					properties.load(in);
				}
			} catch (final IOException e) {
				throw new IllegalStateException("Cannot read the product information", e);
			}
			sProperties = properties;
		}
		return sProperties;
	}

	public static String getProductVersion() {
		return properties().getProperty("product.version");
	}

	public static String getBuildID() {
		return properties().getProperty("build.id");
	}

	public static String getBuildTimestamp() {
		return properties().getProperty("build.timestamp");
	}

	public static String getBuildCommit() {
		return properties().getProperty("build.commit");
	}

	/**
	 * @return true when the data manager runs inside the platform, which then hides the
	 *         platform-only views
	 */
	public static boolean dmInPlatform() {
		// True only when the property is "true", in any case; unset reads as false.
		return Boolean.getBoolean(DM_IN_PLATFORM_PROPERTY);
	}
}

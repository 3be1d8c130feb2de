package com.drarara.platform.setup;

import com.drarara.commons.util.version.Version;
import com.drarara.platform.infra.DrararaProduct;

/**
 * The versions of this build, written in the files it exports and checked when they are imported.
 */
public final class GlobalVersions {

	private GlobalVersions() {
	}

	/**
	 * @return the version of the product this build is
	 */
	public static Version buildVersion() {
		// Parsed again on each call from the product version text.
		return Version.parseVersion(DrararaProduct.getProductVersion());
	}
}

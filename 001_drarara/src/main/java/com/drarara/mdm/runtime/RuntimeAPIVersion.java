/*
 * Reports the runtime API version, read from the runtime bundle on first request and then cached
 * in a static field for later calls.
 */
package com.drarara.mdm.runtime;

import com.drarara.commons.util.version.BundleVersionUtil;
import com.drarara.commons.util.version.Version;

public class RuntimeAPIVersion {
	
	private static final String API_VERSION_BUNDLE = "com.drarara.mdm.runtime";
	
	private static Version sVersion;
	
	public static String getStringVersion() {
	 return getVersion().toString();
	}
	
	public static Version getVersion() {
		if(sVersion==null) {
			sVersion = BundleVersionUtil.findBundleVersion(RuntimeAPIVersion.class.getClassLoader(), API_VERSION_BUNDLE);
		}
		return sVersion;
	}
}

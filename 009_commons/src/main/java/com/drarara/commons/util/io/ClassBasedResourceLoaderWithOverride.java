package com.drarara.commons.util.io;

import java.io.InputStream;

/**
 * Loads the resources found beside a class under a folder, say {@code xml/}. A resource of the same
 * name in the override folder ({@code xml_override/}) is taken instead, so that a deployment can
 * replace a resource without changing the original.
 */
public class ClassBasedResourceLoaderWithOverride implements ResourceLoader {

	private final Class<?> mBaseClass;

	private final String mFolder;

	private final String mOverrideFolder;

	/**
	 * @param pFolder the folder of the resources, relative to pBaseClass, ending with '/'
	 */
	public ClassBasedResourceLoaderWithOverride(Class<?> pBaseClass, String pFolder) {
		mBaseClass = pBaseClass;
		// A missing trailing slash is added, so "xml" and "xml/" name the same folder.
		mFolder = pFolder.endsWith("/") ? pFolder : pFolder + "/"; //$NON-NLS-1$ //$NON-NLS-2$
		// The trailing slash is dropped before the suffix: "xml/" gives "xml_override/".
		mOverrideFolder = mFolder.substring(0, mFolder.length() - 1) + "_override/"; //$NON-NLS-1$
	}

	@Override
	public InputStream getResourceAsStream(String pName) {
		// The override folder is tried first. The normal folder is read only when the override
		// folder has no such resource.
		InputStream stream = mBaseClass.getResourceAsStream(mOverrideFolder + pName);
		return stream != null ? stream : mBaseClass.getResourceAsStream(mFolder + pName);
	}
}

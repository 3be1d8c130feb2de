package com.drarara.commons.util.io;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the resources beside a class as strings, each once.
 */
public class ResourceAsStringCache {

	private final Class<?> mBaseClass;

	private final Map<String, String> mCache = new ConcurrentHashMap<String, String>();

	/**
	 * @param pBaseClass the class that the resource names are relative to
	 */
	public ResourceAsStringCache(Class<?> pBaseClass) {
		mBaseClass = pBaseClass;
	}

	/**
	 * @return the content of the resource pName, read as UTF-8
	 * @throws IllegalArgumentException if there is no such resource
	 */
	public String getResourceAsString(String pName) {
		// Each name is read at most once. A missing resource throws and leaves no entry, so it is
		// tried again on the next call.
		return mCache.computeIfAbsent(pName, pKey -> IOUtil.getResourceAsString(mBaseClass, pKey));
	}
}

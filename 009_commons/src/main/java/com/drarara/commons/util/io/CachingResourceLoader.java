/*
 * Wraps another loader and keeps each resource's bytes in a concurrent map after the first read.
 * Every later call then serves a fresh stream over those stored bytes.
 */
package com.drarara.commons.util.io;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads each resource of another loader once, and serves its bytes afterwards.
 */
public class CachingResourceLoader implements ResourceLoader {

	private final ResourceLoader mDelegate;

	private final Map<String, byte[]> mCache = new ConcurrentHashMap<String, byte[]>();

	public CachingResourceLoader(ResourceLoader pDelegate) {
		mDelegate = pDelegate;
	}

	@Override
	public InputStream getResourceAsStream(String pName) {
		byte[] bytes = mCache.get(pName);
		if (bytes == null) {
			// A missing resource is not cached, so each request for it asks the delegate again.
			InputStream stream = mDelegate.getResourceAsStream(pName);
			if (stream == null) {
				return null;
			}
			// Two threads that miss together both read from the delegate, and the later put wins.
			bytes = IOUtil.toByteArrayAndClose(stream);
			mCache.put(pName, bytes);
		}
		// Each caller gets its own stream over the shared array.
		return new ByteArrayInputStream(bytes);
	}
}

package com.drarara.commons.util.cache;

import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.ExecutionError;
import com.google.common.util.concurrent.UncheckedExecutionException;

/**
 * Reads Guava loading caches.
 */
public final class LoadingCacheUtil {

	private LoadingCacheUtil() {
	}

	/**
	 * @return the value of pKey in pCache, loaded if needed; a failure of the loader is thrown as the
	 *         loader threw it, not wrapped by the cache
	 */
	public static <K, V> V getUncheckedUnwrappingExceptions(LoadingCache<K, V> pCache, K pKey) {
		try {
			return pCache.getUnchecked(pKey);
		} catch (UncheckedExecutionException e) {
			// A checked cause is not unwrapped, since it cannot be thrown unchecked, so the
			// wrapper is rethrown as it is.
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw e;
		} catch (ExecutionError e) {
			// An ExecutionError wraps an Error, so the cast holds.
			throw (Error) e.getCause();
		}
	}
}

package com.drarara.commons.util.cache;

/**
 * Computes the value of a key for a {@link SerializedInitCache}.
 */
public interface ValueInitializer<K, V> {

	/**
	 * This is called under the key's lock, so a slow computation holds back every other caller of
	 * that key.
	 */
	V init(K pKey);
}

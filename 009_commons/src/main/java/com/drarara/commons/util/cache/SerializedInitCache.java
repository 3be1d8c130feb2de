package com.drarara.commons.util.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Values by key, each computed once, on first demand. The computations of one key are serialized:
 * a thread asking for a key that another thread is computing waits for its value. Different keys
 * are computed side by side.
 */
public class SerializedInitCache<K, V> {

	/**
	 * The value of a key, once computed.
	 */
	private static final class Holder<V> {
		private V mValue;

		private boolean mInitialized;
	}

	private final ConcurrentMap<K, Holder<V>> mHolders = new ConcurrentHashMap<K, Holder<V>>();

	/**
	 * @return the value of pKey, computed by pInitializer if it was not yet. If the computation fails,
	 *         the next call computes it again.
	 */
	public V get(K pKey, ValueInitializer<K, V> pInitializer) {
		// computeIfAbsent gives every thread the same holder for a key, so locking that holder
		// serializes that key only.
		Holder<V> holder = mHolders.computeIfAbsent(pKey, pK -> new Holder<V>());
		synchronized (holder) {
			if (!holder.mInitialized) {
				// If init throws, mInitialized stays false, so the next caller computes again. A
				// null result is kept, and the flag tells it apart from a value not yet computed.
				holder.mValue = pInitializer.init(pKey);
				holder.mInitialized = true;
			}
			return holder.mValue;
		}
	}
}

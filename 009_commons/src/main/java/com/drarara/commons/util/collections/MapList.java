package com.drarara.commons.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists of values by key, keys in the order they were first put.
 */
public class MapList<K, V> {

	/**
	 * A list exists only once a value was put under its key, so no list held here is empty.
	 */
	private final Map<K, List<V>> mLists = new LinkedHashMap<K, List<V>>();

	/**
	 * Adds pValue to the list of pKey.
	 */
	public void put(K pKey, V pValue) {
		mLists.computeIfAbsent(pKey, pK -> new ArrayList<V>()).add(pValue);
	}

	/**
	 * @return the list of pKey, null if nothing was put under pKey
	 */
	public List<V> get(K pKey) {
		// The stored list itself; adding to it changes this MapList.
		return mLists.get(pKey);
	}

	/**
	 * @return the lists, in the order of their keys
	 */
	public Collection<List<V>> values() {
		return mLists.values();
	}

	/**
	 * @return true if no key holds more than one value
	 */
	public boolean isAllSingleton() {
		// True for an empty MapList too.
		for (List<V> list : mLists.values()) {
			if (list.size() > 1) {
				return false;
			}
		}
		return true;
	}
}

package com.drarara.commons.util.collections;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a map in one expression: {@code new MapBuilder().put("A", a).put("B", b).map()}.
 */
public class MapBuilder<K, V> {

	/**
	 * Keeps the order of first put; a repeated key keeps its place and takes the new value.
	 */
	private final Map<K, V> mMap = new LinkedHashMap<K, V>();

	public MapBuilder<K, V> put(K pKey, V pValue) {
		mMap.put(pKey, pValue);
		return this;
	}

	/**
	 * @return the map built, in the order of the puts
	 */
	public Map<K, V> map() {
		// The builder's own map, so puts made after this call show in it.
		return mMap;
	}
}

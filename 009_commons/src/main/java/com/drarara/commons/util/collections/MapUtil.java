package com.drarara.commons.util.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Set;

import com.drarara.commons.util.function.Function;

/**
 * Operations on maps.
 */
public final class MapUtil {

	private MapUtil() {
	}

	/**
	 * @return an unmodifiable copy of pMap, in its order
	 */
	public static <K, V> Map<K, V> immutableCopy(Map<? extends K, ? extends V> pMap) {
		// A snapshot: later changes to pMap do not show in the result.
		return Collections.unmodifiableMap(new LinkedHashMap<K, V>(pMap));
	}

	/**
	 * @return an unmodifiable copy of pMap, in its order
	 */
	public static <K, V> SortedMap<K, V> immutableCopy(SortedMap<K, ? extends V> pMap) {
		// A TreeMap built from a SortedMap keeps its comparator, so the copy sorts as pMap does.
		return Collections.unmodifiableSortedMap(new TreeMap<K, V>(pMap));
	}

	/**
	 * @return a map of the elements by the key that pFunction gives them; a later element replaces an
	 *         earlier one of the same key
	 */
	public static <K, V> HashMap<K, V> buildHashMap(Collection<? extends V> pElements, Function<? super V, ? extends K> pFunction) {
		HashMap<K, V> result = new HashMap<K, V>();
		for (V element : pElements) {
			// Elements with equal keys collapse, the last winning: "ab" and "ac" keyed by first
			// letter leave only "ac" under "a". A null key is kept, as HashMap allows one.
			result.put(pFunction.apply(element), element);
		}
		return result;
	}

	public static <K, V> SortedMap<K, V> emptySortedMap() {
		// A new empty map on each call, sorted by the natural order of its keys.
		return Collections.unmodifiableSortedMap(new TreeMap<K, V>());
	}

	/**
	 * @return a map of the entries of pDictionary, null for null
	 */
	public static <K, V> Map<K, V> asMap(Dictionary<K, V> pDictionary) {
		if (pDictionary == null) {
			return null;
		}
		Map<K, V> result = new LinkedHashMap<K, V>();
		for (Enumeration<K> keys = pDictionary.keys(); keys.hasMoreElements();) {
			K key = keys.nextElement();
			result.put(key, pDictionary.get(key));
		}
		return result;
	}

	/**
	 * @return a copy of pProperties whose keys are listed and stored in their text order
	 */
	public static Properties asSortedProperties(Properties pProperties) {
		Properties sorted = new Properties() {
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized Enumeration<Object> keys() {
				// Sorts by natural order, so every key must be comparable to every other;
				// Properties loaded from text have only String keys.
				return Collections.enumeration(new TreeSet<Object>(super.keySet()));
			}

			@Override
			public Set<Map.Entry<Object, Object>> entrySet() {
				// Compares the keys' texts, so this view and keys give the same order; the set is
				// new, so changing it leaves the properties as they are.
				Set<Map.Entry<Object, Object>> entries = new TreeSet<Map.Entry<Object, Object>>(
						(pE1, pE2) -> String.valueOf(pE1.getKey()).compareTo(String.valueOf(pE2.getKey())));
				entries.addAll(super.entrySet());
				return entries;
			}
		};
		// Only pProperties's own entries are copied; its defaults are not, as putAll sees them
		// only through entrySet.
		sorted.putAll(pProperties);
		return sorted;
	}
}

package com.drarara.commons.util.collections;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.drarara.commons.util.lang.Assert;

/**
 * A list whose elements are also indexed by a key that a function computes from each of them, for
 * lookups by key. The key of an element is taken when it is added. Any function gives the keys:
 * the project's own, Guava's or a method reference.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the elements
 */
public class IndexedList<K, V> extends AbstractList<V> {

	private final List<V> mElements = new ArrayList<V>();

	private final Map<K, V> mIndex = new LinkedHashMap<K, V>();

	private final boolean mUniqueKeys;

	private final Function<? super V, ? extends K> mKeyFunction;

	/**
	 * An indexed list whose keys are unique.
	 */
	public IndexedList(Function<? super V, ? extends K> pKeyFunction) {
		this(true, pKeyFunction);
	}

	/**
	 * @param pUniqueKeys when true, adding an element whose key the list already holds fails; when
	 *            false, such an element is added and a lookup by that key gives the first one
	 */
	public IndexedList(boolean pUniqueKeys, Function<? super V, ? extends K> pKeyFunction) {
		mUniqueKeys = pUniqueKeys;
		mKeyFunction = Assert.assertArgumentNotNull(pKeyFunction, "pKeyFunction"); //$NON-NLS-1$
	}

	public static <K, V> IndexedList<K, V> create(Function<? super V, ? extends K> pKeyFunction) {
		return new IndexedList<K, V>(pKeyFunction);
	}

	/**
	 * @return the element of key pKey, null if none
	 */
	public V getByIndex(K pKey) {
		return mIndex.get(pKey);
	}

	/**
	 * @return the element of key pKey, null if none
	 */
	public V getByKey(K pKey) {
		return getByIndex(pKey);
	}

	/**
	 * @return the keys of the elements, in the order they were added
	 */
	public Set<K> getIndexKeys() {
		return Collections.unmodifiableSet(mIndex.keySet());
	}

	/**
	 * Removes the elements of key pKey.
	 *
	 * @return the element that a lookup by pKey gave, null if none
	 */
	public V removeByIndex(K pKey) {
		V removed = mIndex.get(pKey);
		if (removed != null) {
			for (int i = mElements.size() - 1; i >= 0; i--) {
				if (keyOf(mElements.get(i)).equals(pKey)) {
					mElements.remove(i);
				}
			}
			reindex();
		}
		return removed;
	}

	@Override
	public V get(int pIndex) {
		return mElements.get(pIndex);
	}

	@Override
	public int size() {
		return mElements.size();
	}

	@Override
	public void add(int pIndex, V pElement) {
		K key = keyOf(pElement);
		if (mIndex.containsKey(key)) {
			if (mUniqueKeys) {
				throw new IllegalArgumentException("An element of key " + key + " is already in the list"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			mElements.add(pIndex, pElement);
			reindex();
		} else {
			mElements.add(pIndex, pElement);
			mIndex.put(key, pElement);
		}
		modCount++;
	}

	@Override
	public V set(int pIndex, V pElement) {
		V old = mElements.get(pIndex);
		mElements.set(pIndex, pElement);
		try {
			reindex();
		} catch (IllegalArgumentException e) {
			mElements.set(pIndex, old);
			reindex();
			throw e;
		}
		return old;
	}

	@Override
	public V remove(int pIndex) {
		V removed = mElements.remove(pIndex);
		reindex();
		modCount++;
		return removed;
	}

	@Override
	public void clear() {
		mElements.clear();
		mIndex.clear();
		modCount++;
	}

	private K keyOf(V pElement) {
		return Assert.assertArgumentNotNull(mKeyFunction.apply(Assert.assertArgumentNotNull(pElement, "element")), "key"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void reindex() {
		mIndex.clear();
		for (V element : mElements) {
			K key = keyOf(element);
			if (mIndex.containsKey(key)) {
				if (mUniqueKeys) {
					throw new IllegalArgumentException("An element of key " + key + " is already in the list"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				mIndex.put(key, element);
			}
		}
	}
}

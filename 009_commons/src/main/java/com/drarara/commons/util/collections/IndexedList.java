package com.drarara.commons.util.collections;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.drarara.commons.util.lang.Assert;

/**
 * A list whose elements are also indexed by a key that a function computes from each of them, for
 * lookups by key. Any function gives the keys: the project's own, Guava's or a method reference.
 * When elements share a key, a lookup by that key gives the first of them in the list.
 *
 * @param <K> the type of the keys
 * @param <V> the type of the elements
 */
public class IndexedList<K, V> extends AbstractList<V> {

	private final List<V> mElements = new ArrayList<V>();

	/**
	 * The keys here are folded to upper case when not case sensitive. Each key maps to the first
	 * element that has it. The index is rebuilt on every change except an append.
	 */
	private final Map<Object, V> mIndex = new LinkedHashMap<Object, V>();

	private final boolean mCaseSensitive;

	private final Function<? super V, ? extends K> mKeyFunction;

	/**
	 * An indexed list whose text keys are case sensitive.
	 */
	public IndexedList(Function<? super V, ? extends K> pKeyFunction) {
		this(true, pKeyFunction);
	}

	/**
	 * @param pCaseSensitive false for text keys that match whatever their case, as the names of
	 *            database objects do
	 */
	public IndexedList(boolean pCaseSensitive, Function<? super V, ? extends K> pKeyFunction) {
		mCaseSensitive = pCaseSensitive;
		mKeyFunction = Assert.assertArgumentNotNull(pKeyFunction, "pKeyFunction"); //$NON-NLS-1$
	}

	public static <K, V> IndexedList<K, V> create(Function<? super V, ? extends K> pKeyFunction) {
		return new IndexedList<K, V>(pKeyFunction);
	}

	/**
	 * @return the first element of key pKey, null if none
	 */
	public V getByIndex(K pKey) {
		return mIndex.get(indexKey(pKey));
	}

	/**
	 * @return the first element of key pKey, null if none
	 */
	public V getByKey(K pKey) {
		return getByIndex(pKey);
	}

	/**
	 * @return the keys of the elements, in the order of the list
	 */
	public Set<K> getIndexKeys() {
		Set<K> keys = new LinkedHashSet<K>();
		// The keys come from the indexed elements, so each appears once, as the function gives it,
		// in first-appearance order.
		for (V element : mIndex.values()) {
			keys.add(mKeyFunction.apply(element));
		}
		return Collections.unmodifiableSet(keys);
	}

	/**
	 * Removes the elements of key pKey.
	 *
	 * @return the element that a lookup by pKey gave, null if none
	 */
	public V removeByIndex(K pKey) {
		V removed = getByIndex(pKey);
		if (removed != null) {
			Object key = indexKey(pKey);
			// Every element of the key is removed, not only the one returned, with keys compared
			// after folding.
			mElements.removeIf(pElement -> indexKey(mKeyFunction.apply(pElement)).equals(key));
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
		// Null is rejected, since the index could not tell a null element from no element.
		Assert.assertArgumentNotNull(pElement, "pElement"); //$NON-NLS-1$
		// An append cannot come before an earlier element of the same key, so putIfAbsent keeps
		// first-wins. An insert elsewhere can, so the index is rebuilt.
		if (pIndex == mElements.size()) {
			mElements.add(pElement);
			mIndex.putIfAbsent(indexKey(mKeyFunction.apply(pElement)), pElement);
		} else {
			mElements.add(pIndex, pElement);
			reindex();
		}
		modCount++;
	}

	@Override
	public V set(int pIndex, V pElement) {
		// set does not change the size, so it is not a structural change and modCount stays.
		V old = mElements.set(pIndex, Assert.assertArgumentNotNull(pElement, "pElement")); //$NON-NLS-1$
		reindex();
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

	private Object indexKey(Object pKey) {
		// Locale.ROOT makes the folding independent of the default locale. For example, "name" and
		// "NAME" share the key NAME. Keys that are not strings are used as they are.
		return !mCaseSensitive && pKey instanceof String ? ((String) pKey).toUpperCase(Locale.ROOT) : pKey;
	}

	private void reindex() {
		mIndex.clear();
		for (V element : mElements) {
			mIndex.putIfAbsent(indexKey(mKeyFunction.apply(element)), element);
		}
	}
}

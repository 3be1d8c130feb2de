package com.drarara.commons.util.lang;

import java.io.Serializable;
import java.util.Map;

/**
 * A key and its value, as a {@link Map.Entry} that does not belong to a map.
 */
public class Entry<K, V> implements Map.Entry<K, V>, Serializable {

	private static final long serialVersionUID = 1L;

	private final K mKey;

	private V mValue;

	public Entry(K pKey, V pValue) {
		mKey = pKey;
		mValue = pValue;
	}

	@Override
	public K getKey() {
		return mKey;
	}

	@Override
	public V getValue() {
		return mValue;
	}

	@Override
	public V setValue(V pValue) {
		V old = mValue;
		mValue = pValue;
		return old;
	}

	@Override
	public boolean equals(Object pObj) {
		if (!(pObj instanceof Map.Entry)) {
			return false;
		}
		Map.Entry<?, ?> other = (Map.Entry<?, ?>) pObj;
		return ObjectUtils.nullSafeEquals(mKey, other.getKey()) && ObjectUtils.nullSafeEquals(mValue, other.getValue());
	}

	@Override
	public int hashCode() {
		return (mKey == null ? 0 : mKey.hashCode()) ^ (mValue == null ? 0 : mValue.hashCode());
	}

	@Override
	public String toString() {
		return mKey + "=" + mValue; //$NON-NLS-1$
	}
}

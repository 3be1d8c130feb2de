package com.drarara.commons.util.collections;

import java.lang.reflect.Array;

/**
 * Operations on arrays. The arrays returned are new arrays.
 */
public final class ArrayUtil {

	public static final Object[] EMPTY_ARRAY = new Object[0];

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	private ArrayUtil() {
	}

	/**
	 * @return an array of pComponentType holding the elements of pArray
	 * @throws ClassCastException if an element is not an instance of pComponentType
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] castedCopy(Class<T> pComponentType, Object[] pArray) {
		// Array.newInstance makes an array whose runtime type is really T[], which casting a new
		// Object[] would not.
		T[] result = (T[]) Array.newInstance(pComponentType, pArray.length);
		for (int i = 0; i < pArray.length; i++) {
			result[i] = pComponentType.cast(pArray[i]);
		}
		return result;
	}

	/**
	 * @return pArray followed by pElement
	 */
	public static <T> T[] add(T[] pArray, T pElement) {
		return add(pArray, pArray.length, pElement);
	}

	/**
	 * @return pArray with pElement inserted at pIndex
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] add(T[] pArray, int pIndex, T pElement) {
		// The array takes pArray's component type, not pElement's. pIndex runs from 0 to length,
		// and outside that, arraycopy throws. For example, [a, b] with c at 1 gives [a, c, b].
		T[] result = (T[]) Array.newInstance(pArray.getClass().getComponentType(), pArray.length + 1);
		System.arraycopy(pArray, 0, result, 0, pIndex);
		result[pIndex] = pElement;
		System.arraycopy(pArray, pIndex, result, pIndex + 1, pArray.length - pIndex);
		return result;
	}
}

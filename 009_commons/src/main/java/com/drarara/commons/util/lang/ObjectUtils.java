package com.drarara.commons.util.lang;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Null safe comparisons and equality of objects.
 */
public final class ObjectUtils {

	private static final Comparator<Object> NULL_SAFE_DEFAULT_COMPARATOR = new Comparator<Object>() {
		@Override
		public int compare(Object pO1, Object pO2) {
			return defaultCompare(pO1, pO2);
		}
	};

	private ObjectUtils() {
	}

	/**
	 * @return true if both objects are null, or equal
	 */
	public static boolean nullSafeEquals(Object pO1, Object pO2) {
		// The identity check also covers two nulls. Otherwise pO1.equals decides.
		return pO1 == pO2 || (pO1 != null && pO1.equals(pO2));
	}

	/**
	 * @return like {@link #nullSafeEquals(Object, Object)}, but arrays are equal when their elements
	 *         are, deeply
	 */
	public static boolean nullSafeArrayEquals(Object pO1, Object pO2) {
		// Wrapping both values in one-element arrays lets deepEquals compare primitive arrays and
		// nested arrays by content, as well as plain objects and null.
		return Arrays.deepEquals(new Object[] { pO1 }, new Object[] { pO2 });
	}

	/**
	 * @return a hash code of pObject that follows {@link #nullSafeArrayEquals(Object, Object)}
	 */
	public static int arrayHashCode(Object pObject) {
		// Wrapped the same way, so values equal under nullSafeArrayEquals hash alike. The result
		// is 31 plus the element's hash, so null gives 31.
		return Arrays.deepHashCode(new Object[] { pObject });
	}

	/**
	 * Compares two objects in their natural order, null first. Objects that are not comparable with
	 * each other are compared by their text.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int defaultCompare(Object pO1, Object pO2) {
		if (pO1 == pO2) {
			return 0;
		}
		if (pO1 == null) {
			return -1;
		}
		if (pO2 == null) {
			return 1;
		}
		// Numbers of different classes are compared by value: Integer 2 against Long 3 gives -1,
		// and Integer 2 equals Double 2.0. Numbers of the same class use their own compareTo.
		if (pO1 instanceof Number && pO2 instanceof Number && pO1.getClass() != pO2.getClass()) {
			return numberToBigDecimal((Number) pO1).compareTo(numberToBigDecimal((Number) pO2));
		}
		// The instance check runs both ways, so a subclass compares with its superclass, and
		// compareTo is never handed an unrelated type.
		if (pO1 instanceof Comparable && (pO1.getClass().isInstance(pO2) || pO2.getClass().isInstance(pO1))) {
			return ((Comparable) pO1).compareTo(pO2);
		}
		// Text order gives unrelated types an order too, with null first as above.
		return String.valueOf(pO1).compareTo(String.valueOf(pO2));
	}

	/**
	 * @return a comparator following {@link #defaultCompare(Object, Object)}
	 */
	@SuppressWarnings("unchecked")
	public static <T> Comparator<T> createNullSafeDefaultComparator() {
		// One shared instance, since the comparator holds no state.
		return (Comparator<T>) NULL_SAFE_DEFAULT_COMPARATOR;
	}

	/**
	 * @return the comparator ordering as pComparator does, reversed
	 */
	public static <T> Comparator<T> reverseComparator(final Comparator<T> pComparator) {
		return new Comparator<T>() {
			@Override
			public int compare(T pO1, T pO2) {
				// Swapping the arguments reverses the order without negating the result, which
				// would fail for Integer.MIN_VALUE.
				return pComparator.compare(pO2, pO1);
			}
		};
	}

	/**
	 * @return a comparator ordering by the first of pComparators, then by the next for ties, and so
	 *         on
	 */
	@SafeVarargs
	public static <T> Comparator<T> chainComparators(final Comparator<? super T>... pComparators) {
		return new Comparator<T>() {
			@Override
			public int compare(T pO1, T pO2) {
				// With no comparators, every pair is equal.
				for (Comparator<? super T> comparator : pComparators) {
					int result = comparator.compare(pO1, pO2);
					if (result != 0) {
						return result;
					}
				}
				return 0;
			}
		};
	}

	/**
	 * @param pPropertyNames nested property names, each prefixed with '-' for a descending order
	 * @return a comparator ordering objects by the values of these properties
	 */
	public static PropertyComparator propertyComparator(String... pPropertyNames) {
		return new PropertyComparator(pPropertyNames);
	}

	/**
	 * @return pNumber as a BigDecimal, null for null
	 */
	public static BigDecimal numberToBigDecimal(Number pNumber) {
		if (pNumber == null || pNumber instanceof BigDecimal) {
			return (BigDecimal) pNumber;
		}
		if (pNumber instanceof BigInteger) {
			return new BigDecimal((BigInteger) pNumber);
		}
		if (pNumber instanceof Double || pNumber instanceof Float) {
			// BigDecimal.valueOf uses the double's shortest text, so 0.1f becomes
			// 0.10000000149011612, the float widened to double. NaN and the infinities throw
			// NumberFormatException.
			return BigDecimal.valueOf(pNumber.doubleValue());
		}
		if (pNumber instanceof Long || pNumber instanceof Integer || pNumber instanceof Short || pNumber instanceof Byte) {
			return BigDecimal.valueOf(pNumber.longValue());
		}
		// Any other Number goes through its text, which must be a decimal that BigDecimal can
		// parse.
		return new BigDecimal(pNumber.toString());
	}
}

package com.drarara.commons.util.lang;

import java.util.Collection;
import java.util.Map;

/**
 * Checks of arguments and state. An argument check throws an {@link IllegalArgumentException},
 * a state check an {@link IllegalStateException}. The argument checks return the checked value, so
 * that a constructor can check and assign in one statement.
 */
public final class Assert {

	private Assert() {
	}

	/**
	 * @return pValue, if not null
	 * @throws IllegalArgumentException if pValue is null
	 */
	public static <T> T assertArgumentNotNull(T pValue) {
		// Reported under the generic name "argument".
		return assertArgumentNotNull(pValue, "argument"); //$NON-NLS-1$
	}

	/**
	 * @return pValue, if not null
	 * @throws IllegalArgumentException naming pArgName if pValue is null
	 */
	public static <T> T assertArgumentNotNull(T pValue, String pArgName) {
		if (pValue == null) {
			throw new IllegalArgumentException(pArgName + " must not be null"); //$NON-NLS-1$
		}
		return pValue;
	}

	public static void assertArgumentCondition(boolean pCondition) {
		if (!pCondition) {
			// This message names neither the argument nor the condition; the overloads below carry
			// that detail.
			throw new IllegalArgumentException("Invalid argument"); //$NON-NLS-1$
		}
	}

	/**
	 * @param pMessage the message of the exception thrown when pCondition is false
	 */
	public static void assertArgumentCondition(boolean pCondition, String pMessage) {
		if (!pCondition) {
			throw new IllegalArgumentException(pMessage);
		}
	}

	/**
	 * @param pArgName the name of the argument that pCondition checks
	 * @param pMessage what the argument fails
	 */
	public static void assertArgumentCondition(boolean pCondition, String pArgName, String pMessage) {
		if (!pCondition) {
			// The message reads "Invalid argument pArgName: pMessage".
			throw new IllegalArgumentException("Invalid argument " + pArgName + ": " + pMessage); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static void assertState(boolean pCondition) {
		if (!pCondition) {
			throw new IllegalStateException("Invalid state"); //$NON-NLS-1$
		}
	}

	public static void assertState(boolean pCondition, String pMessage) {
		if (!pCondition) {
			throw new IllegalStateException(pMessage);
		}
	}

	/**
	 * @return pValue cast to pClass
	 * @throws IllegalArgumentException if pValue is null or not an instance of pClass
	 */
	public static <T> T assertArgumentInstanceOf(Object pValue, String pArgName, Class<T> pClass) {
		// A null value is reported as null rather than as a wrong type.
		assertArgumentNotNull(pValue, pArgName);
		if (!pClass.isInstance(pValue)) {
			throw new IllegalArgumentException(pArgName + " must be an instance of " + pClass.getName() //$NON-NLS-1$
					+ ", not " + pValue.getClass().getName()); //$NON-NLS-1$
		}
		// The cast cannot fail here, because isInstance was checked just above.
		return pClass.cast(pValue);
	}

	public static String assertArgumentHasText(String pValue) {
		return assertArgumentHasText(pValue, "argument"); //$NON-NLS-1$
	}

	/**
	 * @return pValue, if it holds a character other than white space
	 */
	public static String assertArgumentHasText(String pValue, String pArgName) {
		if (!StringUtils.hasText(pValue)) {
			throw new IllegalArgumentException(pArgName + " must have text"); //$NON-NLS-1$
		}
		return pValue;
	}

	/**
	 * @return pValue, if it is not null nor empty
	 */
	public static String assertArgumentHasLength(String pValue, String pArgName) {
		if (!StringUtils.hasLength(pValue)) {
			throw new IllegalArgumentException(pArgName + " must not be empty"); //$NON-NLS-1$
		}
		return pValue;
	}

	public static <C extends Iterable<?>> C assertArgumentElementsNotNull(C pValues) {
		return assertArgumentElementsNotNull(pValues, "argument"); //$NON-NLS-1$
	}

	/**
	 * @return pValues, if neither it nor one of its elements is null
	 */
	public static <C extends Iterable<?>> C assertArgumentElementsNotNull(C pValues, String pArgName) {
		assertArgumentNotNull(pValues, pArgName);
		// The iterable is walked once in full. An iterable that can be walked only once is used up
		// by this check.
		for (Object value : pValues) {
			if (value == null) {
				throw new IllegalArgumentException(pArgName + " must not hold null elements"); //$NON-NLS-1$
			}
		}
		return pValues;
	}

	public static <T> T[] assertArgumentElementsNotNull(T[] pValues) {
		return assertArgumentElementsNotNull(pValues, "argument"); //$NON-NLS-1$
	}

	public static <T> T[] assertArgumentElementsNotNull(T[] pValues, String pArgName) {
		assertArgumentNotNull(pValues, pArgName);
		for (T value : pValues) {
			if (value == null) {
				throw new IllegalArgumentException(pArgName + " must not hold null elements"); //$NON-NLS-1$
			}
		}
		return pValues;
	}

	/**
	 * @return pValues, if neither null nor empty
	 */
	public static <C extends Collection<?>> C assertArgumentNotEmpty(C pValues, String pArgName) {
		// The null check comes first, so null gets the "must not be null" message, not "must not
		// be empty".
		if (assertArgumentNotNull(pValues, pArgName).isEmpty()) {
			throw new IllegalArgumentException(pArgName + " must not be empty"); //$NON-NLS-1$
		}
		return pValues;
	}

	public static <M extends Map<?, ?>> M assertArgumentNotEmpty(M pValues, String pArgName) {
		if (assertArgumentNotNull(pValues, pArgName).isEmpty()) {
			throw new IllegalArgumentException(pArgName + " must not be empty"); //$NON-NLS-1$
		}
		return pValues;
	}

	public static <T> T[] assertArgumentNotEmpty(T[] pValues, String pArgName) {
		if (assertArgumentNotNull(pValues, pArgName).length == 0) {
			throw new IllegalArgumentException(pArgName + " must not be empty"); //$NON-NLS-1$
		}
		return pValues;
	}

	/**
	 * @return pValue, if it is 0 or more
	 */
	public static long assertArgumentPositive(long pValue, String pArgName) {
		// Zero passes: positive means not negative here. assertArgumentStrictlyPositive is the one
		// that rejects zero.
		if (pValue < 0) {
			throw new IllegalArgumentException(pArgName + " must be positive: " + pValue); //$NON-NLS-1$
		}
		return pValue;
	}

	/**
	 * @return pValue, if it is 1 or more
	 */
	public static long assertArgumentStrictlyPositive(long pValue, String pArgName) {
		if (pValue <= 0) {
			throw new IllegalArgumentException(pArgName + " must be strictly positive: " + pValue); //$NON-NLS-1$
		}
		return pValue;
	}

	/**
	 * @return pValue, if it lies between pMin and pMax, both included
	 */
	public static long assertArgumentRange(long pValue, String pArgName, long pMin, long pMax) {
		if (pValue < pMin || pValue > pMax) {
			// Both bounds are included. For example, 11 with bounds 1 and 10 gives "pArgName must
			// lie between 1 and 10: 11".
			throw new IllegalArgumentException(pArgName + " must lie between " + pMin + " and " + pMax + ": " + pValue); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return pValue;
	}

	/**
	 * @return pValue, if it equals pExpected
	 */
	public static <T> T assertArgumentEquals(T pValue, String pArgName, Object pExpected) {
		// Null equals only null. Otherwise pValue.equals(pExpected) decides.
		if (!ObjectUtils.nullSafeEquals(pValue, pExpected)) {
			throw new IllegalArgumentException(pArgName + " must be " + pExpected + ", not " + pValue); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return pValue;
	}
}

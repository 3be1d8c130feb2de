package com.drarara.commons.mda.objmgr;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Compares a property (or reference) of an object with a value. The first letter of the property
 * name may be given in either case ("Name" and "name" are the same property). A domain subject, an
 * IDValue or a UUID given as value matches the reference to that object.
 */
public class PropFilter extends AbstractFilter {

	public enum Operator {
		EQUALS, NOT_EQUALS, LIKE, GREATER, GREATER_OR_EQUAL, LESS, LESS_OR_EQUAL,
		/** the value is a collection or an array of accepted values */
		IN
	}

	private final String mPropertyName;
	private final Operator mOperator;
	private final Object mValue;
	private Pattern mLikePattern;

	public PropFilter(String pPropertyName, Object pValue) {
		this(pPropertyName, Operator.EQUALS, pValue);
	}

	public PropFilter(String pPropertyName, Operator pOperator, Object pValue) {
		mPropertyName = pPropertyName;
		mOperator = pOperator;
		mValue = pValue;
	}

	public String getPropertyName() {
		return mPropertyName;
	}

	public Operator getOperator() {
		return mOperator;
	}

	public Object getValue() {
		return mValue;
	}

	/**
	 * @return the internal ID that pFilter searches, when it only compares the internal ID for
	 *         equality; null otherwise
	 */
	static UUID getSearchedID(AbstractFilter pFilter) {
		if (pFilter instanceof PropFilter) {
			PropFilter filter = (PropFilter) pFilter;
			// The value is normalized, so a subject or IDValue given as value also counts as a
			// search by ID.
			Object value = normalize(filter.mValue);
			if (filter.mOperator == Operator.EQUALS && value instanceof UUID
					&& MetaModel.ID_PROPERTY.equalsIgnoreCase(filter.mPropertyName)) {
				return (UUID) value;
			}
		}
		return null;
	}

	@Override
	public boolean accept(Object pObject) {
		// References read from the object become UUIDs here, so they compare equal to a subject,
		// IDValue or UUID given as value.
		Object actual = normalize(read(pObject));
		switch (mOperator) {
		case EQUALS:
			return matches(actual, mValue);
		case NOT_EQUALS:
			return !matches(actual, mValue);
		case IN:
			// IN needs an Object[] or a Collection as value; a primitive array or any other type
			// fails this cast.
			Collection<?> values = mValue instanceof Object[] ? Arrays.asList((Object[]) mValue) : (Collection<?>) mValue;
			for (Object v : values) {
				if (matches(actual, v)) {
					return true;
				}
			}
			return false;
		case LIKE:
			// A null property never matches LIKE; other values are matched through their toString.
			return actual != null && likePattern().matcher(actual.toString()).matches();
		default:
			// A null on either side makes every ordering comparison false, including the _OR_EQUAL
			// ones.
			if (actual == null || mValue == null) {
				return false;
			}
			int cmp = compare(actual, normalize(mValue));
			// The last branch is LESS_OR_EQUAL, the only operator left here.
			return mOperator == Operator.GREATER ? cmp > 0
					: mOperator == Operator.GREATER_OR_EQUAL ? cmp >= 0 : mOperator == Operator.LESS ? cmp < 0 : cmp <= 0;
		}
	}

	private Object read(Object pObject) {
		ObjMgr objMgr = pObject instanceof IDomainSubject ? ObjMgrUtil.getObjMgrHack((IDomainSubject) pObject) : null;
		if (objMgr != null) {
			return objMgr.getPropertyValue((IDomainSubject) pObject, mPropertyName);
		}
		// Without an object manager the getter is found with the first letter lowered: "Name"
		// reads property "name".
		return InvocationUtils.getSimpleOrComputedProperty(pObject,
				Character.toLowerCase(mPropertyName.charAt(0)) + mPropertyName.substring(1));
	}

	/**
	 * Objects are compared by their internal ID.
	 */
	private static Object normalize(Object pValue) {
		if (pValue instanceof IDomainSubject) {
			return ((IDomainSubject) pValue).getIDValue().getUUID();
		}
		if (pValue instanceof IDValue && ((IDValue) pValue).getUUID() != null) {
			return ((IDValue) pValue).getUUID();
		}
		return pValue;
	}

	private static boolean matches(Object pActual, Object pExpected) {
		Object expected = normalize(pExpected);
		// Numbers of different types match by value: Integer 1, Long 1 and BigDecimal 1.0 are
		// equal.
		if (pActual instanceof Number && expected instanceof Number) {
			return compare(pActual, expected) == 0;
		}
		// An enum matches the name of its constant given as String, e.g. "RED".
		if (pActual instanceof Enum && expected instanceof String) {
			return ((Enum<?>) pActual).name().equals(expected);
		}
		// deepEquals also compares arrays by their content.
		return Objects.deepEquals(pActual, expected);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object pA, Object pB) {
		if (pA instanceof Number && pB instanceof Number) {
			return new java.math.BigDecimal(pA.toString()).compareTo(new java.math.BigDecimal(pB.toString()));
		}
		// Other values must be mutually Comparable, or this cast fails.
		return ((Comparable) pA).compareTo(pB);
	}

	/**
	 * SQL LIKE: % is any text, _ any character; the comparison ignores case.
	 */
	private Pattern likePattern() {
		// Built once, on first use; mValue is final, so the pattern never goes stale.
		if (mLikePattern == null) {
			StringBuilder regex = new StringBuilder();
			for (char c : String.valueOf(mValue).toCharArray()) {
				// Other characters are quoted, so regex characters match literally: "a.b%" matches
				// "A.bc" but not "axbc".
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c))); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// DOTALL lets % and _ also match line breaks.
			mLikePattern = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		}
		return mLikePattern;
	}

	@Override
	public String toString() {
		return mPropertyName + " " + mOperator.name().toLowerCase(Locale.ROOT) + " " + mValue; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

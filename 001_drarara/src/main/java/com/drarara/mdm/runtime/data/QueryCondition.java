package com.drarara.mdm.runtime.data;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A SemQL condition with the values of the bind variables it uses. A condition whose text is null
 * restricts nothing.
 */
public class QueryCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String mCondition;
	private final Map<String, Object> mBindings;

	public QueryCondition(String pCondition) {
		this(pCondition, null);
	}

	/**
	 * @param pBindings the value of each bind variable, by name; may be null when there is none
	 */
	public QueryCondition(String pCondition, Map<String, ?> pBindings) {
		mCondition = pCondition;
		// Copied into an unmodifiable map, so later changes to the caller's map do not reach this
		// condition; insertion order is kept.
		mBindings = pBindings == null ? Collections.<String, Object>emptyMap()
				: Collections.unmodifiableMap(new LinkedHashMap<String, Object>(pBindings));
	}

	public String getCondition() {
		return mCondition;
	}

	public Map<String, Object> getBindings() {
		return mBindings;
	}

	/**
	 * The condition holding when all the given ones hold; null ones are ignored.
	 */
	public static QueryCondition and(QueryCondition... pConditions) {
		return and(Arrays.asList(pConditions));
	}

	public static QueryCondition and(Collection<QueryCondition> pConditions) {
		return combine(pConditions, " and ");
	}

	/**
	 * The condition holding when one of the given ones holds; null ones are ignored.
	 */
	public static QueryCondition or(QueryCondition... pConditions) {
		return or(Arrays.asList(pConditions));
	}

	public static QueryCondition or(Collection<QueryCondition> pConditions) {
		return combine(pConditions, " or ");
	}

	/**
	 * Joins the texts, each between parentheses, and merges the bindings; a bind variable used by
	 * two conditions must have the same value in both.
	 */
	private static QueryCondition combine(Collection<QueryCondition> pConditions, String pOperator) {
		QueryCondition single = null;
		int count = 0;
		final StringBuilder text = new StringBuilder();
		final Map<String, Object> bindings = new LinkedHashMap<>();
		for (QueryCondition condition : pConditions) {
			// Null conditions, and conditions with null text, restrict nothing, so they are
			// skipped and not counted.
			if (condition == null || condition.getCondition() == null) {
				continue;
			}
			// Keeps the last counted condition, which is returned unchanged when it is the only
			// one.
			single = condition;
			count++;
			if (text.length() > 0) {
				text.append(pOperator);
			}
			// Parentheses keep each condition's own operators apart: "a or b" and "c" give "(a or
			// b) and (c)".
			text.append('(').append(condition.getCondition()).append(')');
			for (Map.Entry<String, Object> binding : condition.getBindings().entrySet()) {
				// The same value twice is no conflict, and neither is a name bound to null in both
				// conditions. Binding X to 1 and then to 2 throws.
				if (bindings.containsKey(binding.getKey()) && !Objects.equals(bindings.get(binding.getKey()), binding.getValue())) {
					throw new IllegalArgumentException("Bind variable " + binding.getKey() + " has two values: "
							+ bindings.get(binding.getKey()) + " and " + binding.getValue());
				}
				bindings.put(binding.getKey(), binding.getValue());
			}
		}
		// With nothing to combine, the result is a condition with null text, never null.
		if (count == 0) {
			return new QueryCondition(null);
		}
		// A single condition comes back as is, without parentheses: and(x) returns x itself.
		return count == 1 ? single : new QueryCondition(text.toString(), bindings);
	}

	@Override
	public boolean equals(Object pObj) {
		if (this == pObj) {
			return true;
		}
		if (!(pObj instanceof QueryCondition)) {
			return false;
		}
		final QueryCondition other = (QueryCondition) pObj;
		return Objects.equals(mCondition, other.mCondition) && mBindings.equals(other.mBindings);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mCondition, mBindings);
	}

	@Override
	public String toString() {
		// String.valueOf prints a null text as "null".
		return mBindings.isEmpty() ? String.valueOf(mCondition) : mCondition + " " + mBindings;
	}
}

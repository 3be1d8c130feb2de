package com.drarara.mdm.dashboard.runtime.domain.firstclass;

import java.util.Objects;

/**
 * An attribute that the query of a chart reads.
 */
public final class QueryAttribute {

	/**
	 * The name of a query attribute, unique in its query.
	 */
	public static final class Name {

		private final String value;

		public Name(String value) {
			this.value = Objects.requireNonNull(value, "value");
		}

		public String getValue() {
			return value;
		}

		@Override
		public boolean equals(Object obj) {
			// Exact string match; a QueryAttribute.Name never equals a name of another class with
			// the same string.
			return obj instanceof Name && value.equals(((Name) obj).value);
		}

		@Override
		public int hashCode() {
			return value.hashCode();
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private final Name name;

	/**
	 * A null name throws NullPointerException.
	 */
	public QueryAttribute(Name name) {
		this.name = Objects.requireNonNull(name, "name");
	}

	public Name getName() {
		return name;
	}

}

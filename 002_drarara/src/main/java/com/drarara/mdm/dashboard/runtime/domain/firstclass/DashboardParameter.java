/*
 * A dashboard parameter known only by a non-null name; names compare by their wrapped string, so
 * they work as map keys and set members.
 */
package com.drarara.mdm.dashboard.runtime.domain.firstclass;

import java.util.Objects;

/**
 * A parameter that a dashboard declares.
 */
public final class DashboardParameter {

	/**
	 * The name of a parameter, unique in its dashboard.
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
			// Case-sensitive; a name of another class, such as a chart's, is never equal to this
			// one even with the same string.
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

	public DashboardParameter(Name name) {
		this.name = Objects.requireNonNull(name, "name");
	}

	public Name getName() {
		return name;
	}

}

package com.drarara.mdm.dashboard.runtime.domain.firstclass;

import java.util.List;
import java.util.Objects;

/**
 * A dashboard of a dashboard application, with the parameters that the caller may give it.
 */
public final class Dashboard {

	/**
	 * The name of a dashboard, unique in its application.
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

	private final List<DashboardParameter> parameters;

	public Dashboard(Name name, List<DashboardParameter> parameters) {
		this.name = Objects.requireNonNull(name, "name");
		// List.copyOf throws NullPointerException on a null list or a null parameter. The copy is
		// unmodifiable and keeps the order, so later changes to the caller's list never reach the
		// dashboard.
		this.parameters = List.copyOf(parameters);
	}

	public Name getName() {
		return name;
	}

	/**
	 * @return the declared parameters, in declaration order
	 */
	public List<DashboardParameter> getParameters() {
		return parameters;
	}

}

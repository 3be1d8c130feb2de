package com.drarara.mdm.dashboard.runtime.domain.firstclass;

import java.util.Objects;

/**
 * A chart of a dashboard application, drawn from the result of its pivot query.
 */
public final class Chart {

	/**
	 * The name of a chart, unique in its application.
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
			// Names compare by their exact, case-sensitive string. A Chart.Name never equals a
			// name of another class, such as Dashboard.Name, even with the same string.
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

	private final PivotQuery pivotQuery;

	/**
	 * Both parts are required; a null one throws NullPointerException here, not later.
	 */
	public Chart(Name name, PivotQuery pivotQuery) {
		this.name = Objects.requireNonNull(name, "name");
		this.pivotQuery = Objects.requireNonNull(pivotQuery, "pivotQuery");
	}

	public Name getName() {
		return name;
	}

	public PivotQuery getPivotQuery() {
		return pivotQuery;
	}

}

/*
 * Models a dashboard application as an immutable value: a non-null name plus fixed copies of its
 * charts and dashboards, searched by name on each lookup. Name wraps a non-null string and
 * compares by that text alone, so two Names built from equal strings are equal and hash alike.
 */
package com.drarara.mdm.dashboard.runtime.domain.app;

import com.drarara.mdm.dashboard.runtime.domain.firstclass.Chart;
import com.drarara.mdm.dashboard.runtime.domain.firstclass.Dashboard;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A dashboard application: the charts and dashboards that it defines, each found by its name.
 */
public final class DashboardApp {

	/**
	 * The name of a dashboard application.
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

	private final List<Chart> charts;

	private final List<Dashboard> dashboards;

	public DashboardApp(Name name, List<Chart> charts, List<Dashboard> dashboards) {
		this.name = Objects.requireNonNull(name, "name");
		// List.copyOf throws NullPointerException on a null list or element, and its unmodifiable
		// copy ignores later changes to the caller's list.
		this.charts = List.copyOf(charts);
		this.dashboards = List.copyOf(dashboards);
	}

	public Name getName() {
		return name;
	}

	public Optional<Chart> getChart(Chart.Name chartName) {
		// Scans in list order, so with duplicate names the first match wins, and gives an empty
		// Optional when none matches.
		return charts.stream().filter(chart -> chart.getName().equals(chartName)).findFirst();
	}

	public Optional<Dashboard> getDashboard(Dashboard.Name dashboardName) {
		return dashboards.stream().filter(dashboard -> dashboard.getName().equals(dashboardName)).findFirst();
	}

}

/*
 * Lists four bar chart styles, stacked or grouped, vertical or horizontal, each with a fixed
 * label.
 */
package com.drarara.pulse.metrics.ui.dashboard;

public enum ChartType {

	BAR_STACKED("Stacked bar"),
	BAR_GROUPED("Grouped bar"),
	HBAR_STACKED("Stacked horizontal bar"),
	HBAR_GROUPED("Grouped horizontal bar");

	private String label;

	private ChartType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}

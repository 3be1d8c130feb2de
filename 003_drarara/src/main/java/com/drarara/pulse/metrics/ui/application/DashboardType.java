/*
 * Lists the dashboards the generic dashboard editor can build; each finds its label under a key
 * made from its own name.
 */
package com.drarara.pulse.metrics.ui.application;

import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Locale;

public enum DashboardType {

	OVERVIEW,
	TIMELINE,
	DATA_QUALITY,
	DATA_QUALITY_BY_SOURCE,
	DUPLICATES,
	DUPLICATES_BY_SOURCE,
	BATCHES,
	WORKFLOWS,
	WORKFLOWS_NB_TASKS,
	;

	public String getLabel(final Locale locale) {
		// For example, DATA_QUALITY looks up PulseDashboard_DATA_QUALITY_Label.
		return Messages.getString("PulseDashboard_" + this.name() + "_Label", locale);
	}

}

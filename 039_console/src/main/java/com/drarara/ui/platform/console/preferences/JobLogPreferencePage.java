/*
 * A preference page whose stored settings are the job log filters, keyed by the JobLogFilterType
 * class name in the console plugin's preference store.
 */
package com.drarara.ui.platform.console.preferences;

import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.util.preferences.StoragePreferencePage;
import com.drarara.ui.platform.console.ConsoleUIPlugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Preference page for Job Log filters
 *
 *
 */
public class JobLogPreferencePage extends StoragePreferencePage {

	public JobLogPreferencePage() {
		super(Collections.singleton(JobLogFilterType.class.getName()),  
				ConsoleUIPlugin.instance().getPreferenceStore());
	}

	/* (non-Javadoc)
	 * @see com.drarara.ui.commons.util.preferences.StoragePreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {
		// Reset the stored preferences unless in development mode
		if (!sDevelopment) {
			// Loops over a copy of the preference names, so resetting entries in the store cannot
			// disturb the collection being iterated.
			Set<String> toRemove = new HashSet<>(preferences);
			for (String name : toRemove) {
				mPreferenceStore.setToDefault(name);
			}
		}
		// Runs even in development mode, so the session cache drops its copy of the filter on
		// every reset.
		MDASessionContext.instance().getSessionCache()
				.remove(JobLogFilterType.class.getName());
		super.performDefaults();
	}

}

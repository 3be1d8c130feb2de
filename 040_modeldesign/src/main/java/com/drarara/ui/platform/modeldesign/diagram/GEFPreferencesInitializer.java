package com.drarara.ui.platform.modeldesign.diagram;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.gef.internal.InternalGEFPlugin;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class GEFPreferencesInitializer
extends AbstractPreferenceInitializer {
	// pstate = palette state
	private static final String STATE_PALETTE_PREFERENCE = "org.eclipse.gef.pstate";						//$NON-NLS-1$

	/**
	 * Called by the preference framework to set defaults in the GEF plugin's store, not in this
	 * plugin's store.
	 */
	public void initializeDefaultPreferences(){
		IPreferenceStore store = InternalGEFPlugin.getDefault().getPreferenceStore();		
		// on force le layout en "liste"
		store.setDefault(STATE_PALETTE_PREFERENCE, 4);		
	}
}

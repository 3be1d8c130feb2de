// Stand-in for GEF's InternalGEFPlugin (GEF is not served for RAP): holds the GEF preferences.
package org.eclipse.gef.internal;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * Holds the preferences of the diagram editors, such as the palette state, for the running
 * application.
 */
public final class InternalGEFPlugin {

	private static final InternalGEFPlugin INSTANCE = new InternalGEFPlugin();

	/**
	 * Only in memory; GEF's plugin store persists.
	 */
	private final IPreferenceStore mPreferenceStore = new PreferenceStore();

	private InternalGEFPlugin() {
	}

	public static InternalGEFPlugin getDefault() {
		return INSTANCE;
	}

	public IPreferenceStore getPreferenceStore() {
		return mPreferenceStore;
	}
}

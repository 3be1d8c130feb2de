/*
 * Sets default values for the four general preferences in the plugin's preference store. The
 * defaults are empty date patterns, perspective linking enabled, and exit confirmation ALWAYS. It
 * also gives each of these keys a preferences-service lookup order that names only the session
 * scope.
 */
package com.drarara.ui.platform.product.preferences;

import com.drarara.ui.platform.product.ProductUIActivator;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class GeneralPreferenceInitializer extends AbstractPreferenceInitializer {
    
    private static final String[] LOOKUP_ORDER = new String[] {"session"}; //$NON-NLS-1$

    @Override
    public void initializeDefaultPreferences() {
        IPreferenceStore store = ProductUIActivator.instance().getPreferenceStore();
    
        // An empty pattern counts as unset in GeneralPreferencesHelper, so the locale's short date
        // format is used until the user enters a pattern.
        store.setDefault(GeneralPreferencesHelper.DATE_FORMAT_PREFKEY, ""); //$NON-NLS-1$
        store.setDefault(GeneralPreferencesHelper.DATE_TIME_FORMAT_PREFKEY, ""); //$NON-NLS-1$
        store.setDefault(GeneralPreferencesHelper.LINK_PERSPECTIVE_TO_EDITOR_PREFKEY, true);
        store.setDefault(GeneralPreferencesHelper.EXIT_CONFIRMATION_MODE_PREFKEY, ExitConfirmationMode.ALWAYS.name());
       
        // Each key gets the same one-scope order from LOOKUP_ORDER, so preferences-service reads
        // of it search the session scope; a new preference key needs its own call here to share
        // that order.
        Platform.getPreferencesService().setDefaultLookupOrder(GeneralPreferencesHelper.PRODUCT_BUNDLE_ID, GeneralPreferencesHelper.DATE_TIME_FORMAT_PREFKEY, LOOKUP_ORDER);
        Platform.getPreferencesService().setDefaultLookupOrder(GeneralPreferencesHelper.PRODUCT_BUNDLE_ID, GeneralPreferencesHelper.DATE_FORMAT_PREFKEY, LOOKUP_ORDER);
        Platform.getPreferencesService().setDefaultLookupOrder(GeneralPreferencesHelper.PRODUCT_BUNDLE_ID, GeneralPreferencesHelper.LINK_PERSPECTIVE_TO_EDITOR_PREFKEY, LOOKUP_ORDER);
        Platform.getPreferencesService().setDefaultLookupOrder(GeneralPreferencesHelper.PRODUCT_BUNDLE_ID, GeneralPreferencesHelper.EXIT_CONFIRMATION_MODE_PREFKEY, LOOKUP_ORDER);

    }

}

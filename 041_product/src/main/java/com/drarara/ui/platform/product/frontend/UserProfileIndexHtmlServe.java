/*
 * Index page filter for "profile" and "user-profile" that adds the favicon URL to the inherited
 * configuration.
 */
package com.drarara.ui.platform.product.frontend;

import com.drarara.platform.infra.data.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class UserProfileIndexHtmlServe extends FrontendDistIndexHtmlServe {
	public UserProfileIndexHtmlServe() {
		super("profile", "user-profile");
	}

    @Override
    protected Map<String, Object> configuration() {
        // Copies the base map before adding, so the inherited configuration is left as it was; the
        // preference store is looked up on each call.
        final Map<String, Object> config = new HashMap<>(super.configuration());
        final PreferenceStore preferenceStore = (PreferenceStore) BlueprintBeanLocator.lookup("preferenceStore");
        config.put("favicon", preferenceStore.getFaviconUrl());
        return config;
    }
}

/*
 * Implements the preference store by handing every call to DataPreferenceHelper. Loading passes
 * the view, the model edition and the security provider given at construction. Storing passes only
 * the filters, the view and the model edition.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.Collection;

/**
 * Persists filter definitions in the preferences.
 */
public class DefaultFilterDefinitionPreferenceStore implements FilterDefinitionPreferenceStore {

    /**
     * Required at construction and used only when loading.
     */
    private final IDataAccessModelSecurityProvider securityProvider;

    /**
     * Constructs a new {@link DefaultFilterDefinitionPreferenceStore}.
     *
     * @param securityProvider the non-<code>null</code> dataacess model security provider used when loading
     *        preferences.
     */
    public DefaultFilterDefinitionPreferenceStore(final IDataAccessModelSecurityProvider securityProvider) {
        // The assertion returns its argument, so a null provider stops construction before the
        // field is set.
        this.securityProvider = Assert.assertArgumentNotNull(securityProvider, "securityProvider");
    }

    @Override
    public Collection<FilterDefinition> loadFilterDefinitions(final IView view, final ModelEditionID modelEditionID) {
        return DataPreferenceHelper.loadViewFilters(view, modelEditionID, securityProvider);
    }

    @Override
    public void storeFilterDefinitions(final Collection<FilterDefinition> filters, final IView view, final ModelEditionID modelEditionID) {
        // Unlike loading, storing does not involve the security provider.
        DataPreferenceHelper.storeViewFilters(filters, view, modelEditionID);
    }

}

/*
 * Caches filter definitions per view in memory and backs them with a preference store, using the
 * model edition id fixed at construction for both loads and stores. The first read for a view
 * loads from the store and caches a copy, and later reads are served from that cache.
 * setFilterDefinitions replaces the cached set and writes it through to the store at once.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.platform.ModelEditionID;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of the default filter definition registry.
 * Persists filter definitions thanks to a {@link FilterDefinitionPreferenceStore} configured during construction.
 * This registry takes into account the current model edition id for loading filter definitions from preferences.
 */
public class DefaultFilterDefinitionRegistry extends AbstractFilterDefinitionRegistry implements MutableFilterDefinitionRegistry {

    private final FilterDefinitionPreferenceStore preferenceStore;
    private final ModelEditionID modelEditionID;
    /**
     * Keyed by view. A missing key means the view is not loaded yet, so an empty stored result is
     * cached as an empty set and is not loaded again.
     */
    private final Map<IView, Set<FilterDefinition>> filterDerfinitions;

    public DefaultFilterDefinitionRegistry(final ModelEditionID modelEditionID, final FilterDefinitionPreferenceStore preferenceStore) {
        filterDerfinitions = new HashMap<>();
        this.modelEditionID = Assert.assertArgumentNotNull(modelEditionID, "modelEditionID");
        this.preferenceStore = Assert.assertArgumentNotNull(preferenceStore, "preferenceStore");
    }

    @Override
    public void setFilterDefinitions(final IView dataAccessView, final Set<FilterDefinition> filterDefinitions) {
        Assert.assertArgumentNotNull(dataAccessView, "dataAccessView");
        Assert.assertArgumentNotNull(filterDefinitions, "filterDefinitions");
        for (final FilterDefinition filterDefinition : filterDefinitions) {
            Assert.assertArgumentNotNull(filterDefinition);
        }
        // The caller's set is kept as the cached entry, so later changes the caller makes to that
        // set show up in reads without being stored.
        this.filterDerfinitions.put(dataAccessView, filterDefinitions);

        // The cache is updated before this call, so if storing fails the in-memory set already
        // holds the new definitions.
        preferenceStore.storeFilterDefinitions(filterDefinitions, dataAccessView, modelEditionID);
    }

    @Override
    public Set<FilterDefinition> getFilterDefinitions(final IView dataAccessView) {
        Set<FilterDefinition> filters = this.filterDerfinitions.get(dataAccessView);
        if (filters == null) {
            // Copied into a HashSet so the cache does not depend on the collection the store
            // returned, and entries with equal ids collapse to one.
            filters = new HashSet<>(preferenceStore.loadFilterDefinitions(dataAccessView, modelEditionID));
            this.filterDerfinitions.put(dataAccessView, filters);
        }
        return Collections.unmodifiableSet(filters);
    }

}

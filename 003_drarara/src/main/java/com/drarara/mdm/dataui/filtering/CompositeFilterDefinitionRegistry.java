/*
 * Merges several child registries into one read-only registry. getFilterDefinitions asks each
 * child in the order added and unions their results into one set. Definitions with equal ids
 * collapse to one, because FilterDefinition equality rests on the id alone. Lookup by id is
 * inherited from the abstract base and scans this merged set.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CompositeFilterDefinitionRegistry extends AbstractFilterDefinitionRegistry implements FilterDefinitionRegistry {

    /**
     * Kept in insertion order; a list, so the same registry can be added twice.
     */
    private final Collection<FilterDefinitionRegistry> filterDefinitionRegistries;

    public CompositeFilterDefinitionRegistry() {
        filterDefinitionRegistries = new ArrayList<>();
    }

    public CompositeFilterDefinitionRegistry(final FilterDefinitionRegistry[] filterDefinitionRegistries) {
        this();
        // Each element goes through addFilterDefinitionRegistry, so a null element fails that
        // method's not-null assertion.
        for (final FilterDefinitionRegistry filterDefinitionRegistry : filterDefinitionRegistries) {
            addFilterDefinitionRegistry(filterDefinitionRegistry);
        }
    }

    public void addFilterDefinitionRegistry(final FilterDefinitionRegistry filterDefinitionRegistry) {
        Assert.assertArgumentNotNull(filterDefinitionRegistry, "filterDefinitionRegistry");
        filterDefinitionRegistries.add(filterDefinitionRegistry);
    }

    public void removeFilterDefinitionRegistry(final FilterDefinitionRegistry filterDefinitionRegistry) {
        // Removes only the first occurrence; removing a registry that is not present does nothing.
        filterDefinitionRegistries.remove(filterDefinitionRegistry);
    }

    @Override
    public Set<FilterDefinition> getFilterDefinitions(final IView dataAccessView) {
        final Set<FilterDefinition> filters = new HashSet<>();
        for (final FilterDefinitionRegistry registry : filterDefinitionRegistries) {
            // If two children hold definitions with the same id, HashSet.addAll keeps the one from
            // the earlier registry and ignores the later one.
            filters.addAll(registry.getFilterDefinitions(dataAccessView));
        }
        // The wrapped set is built fresh on each call, so callers cannot change any child registry
        // through it.
        return Collections.unmodifiableSet(filters);
    }

}

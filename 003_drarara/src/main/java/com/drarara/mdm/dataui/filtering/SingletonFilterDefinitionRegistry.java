/*
 * Holds at most one filter definition per view, in memory only. The set-based API of the mutable
 * registry is adapted to that single slot: an empty set clears the view's entry and a one-element
 * set stores that element. Reads wrap the slot as an empty or singleton set, and the inherited id
 * lookup scans it.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SingletonFilterDefinitionRegistry extends AbstractFilterDefinitionRegistry implements MutableFilterDefinitionRegistry {

    private final Map<IView, FilterDefinition> filterDefinitions;

    public SingletonFilterDefinitionRegistry() {
        filterDefinitions = new HashMap<>();
    }

    @Override
    public void setFilterDefinitions(final IView dataAccessView, final Set<FilterDefinition> filterDefinitions) {
        Assert.assertArgumentNotNull(dataAccessView, "dataAccessView");
        // A set with two or more elements is rejected; for example, size 2 fails this condition.
        Assert.assertArgumentCondition(filterDefinitions.size() <= 1, "filterDefinitions must not contains more than one element");
        // An empty set becomes null, which removes the entry instead of storing null.
        setFilterDefinition(dataAccessView, filterDefinitions.isEmpty() ? null : filterDefinitions.iterator().next());
    }

    public void setFilterDefinition(final IView dataAccessView, final FilterDefinition filterDefinition) {
        Assert.assertArgumentNotNull(dataAccessView, "dataAccessView");
        // Null means clear: the entry is removed, so later reads return an empty set.
        if (filterDefinition == null) {
            this.filterDefinitions.remove(dataAccessView);
        } else {
            this.filterDefinitions.put(dataAccessView, filterDefinition);
        }
    }

    @Override
    public Set<FilterDefinition> getFilterDefinitions(final IView dataAccessView) {
        final FilterDefinition filterDef = getSingletonFilterDefinition(dataAccessView);
        if (filterDef == null) {
            // Immutable, so callers cannot add a definition through the returned set.
            return Collections.emptySet();
        } else {
            // Also immutable; changes must go through the setters.
            return Collections.singleton(filterDef);
        }
    }

    /**
     * Returns null when nothing is set for the view.
     */
    public FilterDefinition getSingletonFilterDefinition(final IView dataAccessView) {
        return filterDefinitions.get(dataAccessView);
    }

}

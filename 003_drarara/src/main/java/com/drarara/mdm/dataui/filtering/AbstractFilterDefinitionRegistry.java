/*
 * Supplies lookup by id to registries: scans the definitions that the subclass returns for the
 * view and returns the first one whose id equals the given id.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.mdm.runtime.model.dataaccess.IView;

public abstract class AbstractFilterDefinitionRegistry implements FilterDefinitionRegistry {

    @Override
    public FilterDefinition getFilterDefinition(final IView dataAccessView, final FilterDefinitionId id) {
        for (final FilterDefinition filterDefinition : getFilterDefinitions(dataAccessView)) {
            if (filterDefinition.getId().equals(id)) {
                return filterDefinition;
            }
        }
        // Returns null when no definition for that view carries the id.
        return null;
    }

}

/*
 * Read access to filter definitions per view: either all of them or a single one looked up by id.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Set;

public interface FilterDefinitionRegistry {

    Set<FilterDefinition> getFilterDefinitions(IView dataAccessView);

    FilterDefinition getFilterDefinition(IView dataAccessView, FilterDefinitionId id);

}

/*
 * Adds replacing a view's whole set of filter definitions to the read-only registry contract.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Set;

public interface MutableFilterDefinitionRegistry extends FilterDefinitionRegistry {

    void setFilterDefinitions(IView dataAccessView, Set<FilterDefinition> filterDefinitions);

}

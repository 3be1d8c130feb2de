/*
 * Declares the load and store operations that a registry uses to persist filter definitions per
 * view and model edition, keeping the registry independent of the storage.
 */
package com.drarara.mdm.dataui.filtering;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.platform.ModelEditionID;

import java.util.Collection;

/**
 * Abstracts the preference store from the filter definition registry.
 */
public interface FilterDefinitionPreferenceStore {

    Collection<FilterDefinition> loadFilterDefinitions(IView view, ModelEditionID modelEditionID);

    void storeFilterDefinitions(Collection<FilterDefinition> filters, IView view, ModelEditionID modelEditionID);

}

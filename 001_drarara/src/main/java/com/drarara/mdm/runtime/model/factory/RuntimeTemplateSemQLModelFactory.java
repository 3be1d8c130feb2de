/*
 * Builds a SemQL model by handing the runtime template the logical model, a built-in registry and
 * that model's data access model.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.runtime.template.IRuntimeTemplate;

public class RuntimeTemplateSemQLModelFactory implements SemQLModelFactory {

    private final IRuntimeTemplate runtimeTemplate;
    private final DataAccessModelFactory dataAccessModelFactory;
    private final BuiltInMetadataRegistryFactory builtinMetadataRegistry;

    public RuntimeTemplateSemQLModelFactory(IRuntimeTemplate runtimeTemplate, BuiltInMetadataRegistryFactory builtinMetadataRegistry, DataAccessModelFactory dataAccessModelFactory) {
        // All three collaborators pass through Assert.assertArgumentNotNull before they are
        // stored.
        this.runtimeTemplate = Assert.assertArgumentNotNull(runtimeTemplate);
        this.builtinMetadataRegistry = Assert.assertArgumentNotNull(builtinMetadataRegistry);
        this.dataAccessModelFactory = Assert.assertArgumentNotNull(dataAccessModelFactory);
    }

    @Override
    public ISemQLModel createSemQLModel(IModel model) {
        // Both inputs are fetched on each call, so reuse across calls depends on the factories
        // given, such as the caching ones wired in RuntimeTemplateBasedModelsFactory.
        return runtimeTemplate.createSemQLModel(model, builtinMetadataRegistry.createBuiltinMetadataRegistry(), dataAccessModelFactory.createDataAccessModel(model));
    }

}

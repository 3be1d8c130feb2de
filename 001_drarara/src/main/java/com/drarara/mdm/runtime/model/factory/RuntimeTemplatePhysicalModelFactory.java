/*
 * Builds a physical model by passing the logical model and a built-in registry to the runtime
 * template.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.platform.runtime.template.IRuntimeTemplate;

/**
 * Package-private, and RuntimeTemplateBasedModelsFactory wraps it in CachingPhysicalModelFactory.
 */
class RuntimeTemplatePhysicalModelFactory implements PhysicalModelFactory {
    private final BuiltInMetadataRegistryFactory builtinMetadataRegistryFactory;
    private final IRuntimeTemplate runtimeTemplate;

    public RuntimeTemplatePhysicalModelFactory(IRuntimeTemplate runtimeTemplate, BuiltInMetadataRegistryFactory builtinMetadataRegistryFactory) {
        this.builtinMetadataRegistryFactory = builtinMetadataRegistryFactory;
        this.runtimeTemplate = Assert.assertArgumentNotNull(runtimeTemplate);
    }

    @Override
    public IPhysicalModel createPhysicalModel(IModel model) {
        // The registry is requested on every call, so whether models share one depends on the
        // registry factory given.
        return runtimeTemplate.createPhysicalModel(model, builtinMetadataRegistryFactory.createBuiltinMetadataRegistry());
    }

}

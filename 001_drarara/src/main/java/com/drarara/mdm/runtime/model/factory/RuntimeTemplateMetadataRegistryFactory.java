/*
 * Asks the runtime template for a metadata registry on every call, with no caching of its own.
 * RuntimeTemplateBasedModelsFactory wraps it in CachingBuiltInMetadataRegistryFactory so the
 * template is asked once.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.platform.runtime.template.IRuntimeTemplate;

public class RuntimeTemplateMetadataRegistryFactory implements BuiltInMetadataRegistryFactory{
    private final IRuntimeTemplate runtimeTemplate;
    
    public RuntimeTemplateMetadataRegistryFactory(IRuntimeTemplate runtimeTemplate) {
        this.runtimeTemplate = runtimeTemplate;
    }

    @Override
    public IBuiltInMetadataRegistry createBuiltinMetadataRegistry() {
        return runtimeTemplate.createMetadataRegistry();
    }
}

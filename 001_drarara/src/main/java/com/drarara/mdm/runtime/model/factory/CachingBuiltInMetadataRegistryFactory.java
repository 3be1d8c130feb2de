/*
 * Asks the delegate for a registry once, and every createBuiltinMetadataRegistry call returns that
 * same instance.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;

public class CachingBuiltInMetadataRegistryFactory implements BuiltInMetadataRegistryFactory {

    private final IBuiltInMetadataRegistry  cachedBuiltInMetadataRegistry;

    public CachingBuiltInMetadataRegistryFactory(BuiltInMetadataRegistryFactory delegateBuiltInMetadataRegistryFactory) {
        // The registry is built eagerly, so a delegate failure shows up here in the constructor.
        cachedBuiltInMetadataRegistry =  delegateBuiltInMetadataRegistryFactory.createBuiltinMetadataRegistry();
    }

    @Override
    public IBuiltInMetadataRegistry createBuiltinMetadataRegistry() {
        return cachedBuiltInMetadataRegistry;
    }



}

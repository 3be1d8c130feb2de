package com.drarara.platform.runtime.template.builtin;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;

/**
 * Builds a built in metadata registry.
 *
 */
public interface BuiltInMetadataRegistryFactory {
    /**
     * Implementations may build the registry once and return that same registry on later calls.
     */
    public IBuiltInMetadataRegistry createMetadataRegistry();
}

package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;

/**
 * Builds a registry of built-in metadata.
 *
 */

public interface BuiltInMetadataRegistryFactory {

	/**
	 * Creates an {@link IBuiltInMetadataRegistry}.
	 */
	IBuiltInMetadataRegistry createBuiltinMetadataRegistry();
}

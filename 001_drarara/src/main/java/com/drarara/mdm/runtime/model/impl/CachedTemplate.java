/*
 * Wraps a runtime template and builds its built-in metadata registry on the first request, so
 * every caller holding this wrapper gets the same registry.
 */
package com.drarara.mdm.runtime.model.impl;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.platform.runtime.template.IRuntimeTemplate;

public class CachedTemplate {

	private IRuntimeTemplate mTemplate;
	private IBuiltInMetadataRegistry mBuiltInRegistry;

	public CachedTemplate(IRuntimeTemplate pTemplate) {
		mTemplate = pTemplate;
	}

	/**
	 * Synchronized so that concurrent first calls create only one registry.
	 */
	public synchronized IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		if (mBuiltInRegistry == null) {
			mBuiltInRegistry = mTemplate.createMetadataRegistry();
		}
		return mBuiltInRegistry;
	}

	public IRuntimeTemplate getTemplate() {
		return mTemplate;
	}
}

/*
 * A plugin task definition that adds one reference, the plugin matcher, to the inherited plugin
 * settings. The matcher is set after construction and is null until then.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IPluginMatcherTaskDefinition;
import com.drarara.mdm.runtime.model.logical.IPluginMatcher;

public class PluginMatcherTaskDefinition extends AbstractPluginTaskDefinition
		implements IPluginMatcherTaskDefinition {

	private IPluginMatcher mPluginMatcher;

	public PluginMatcherTaskDefinition(String pName) {
		super(pName);
	}

	public void setPluginMatcher(IPluginMatcher pPluginMatcher) {
		mPluginMatcher = pPluginMatcher;
	}

	@Override
	public IPluginMatcher getPluginMatcher() {
		return mPluginMatcher;
	}

}

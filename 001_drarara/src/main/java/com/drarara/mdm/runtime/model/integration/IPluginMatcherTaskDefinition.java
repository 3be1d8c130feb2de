/*
 * A plugin task definition that carries the plugin matcher it belongs to.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IPluginMatcher;

public interface IPluginMatcherTaskDefinition extends IPluginTaskDefinition {
	IPluginMatcher getPluginMatcher();
}

/*
 * A match phase that narrows its matcher to a plugin matcher and adds a plugin task definition.
 */
package com.drarara.mdm.runtime.model.integration;

import com.drarara.mdm.runtime.model.logical.IPluginMatcher;

public interface IPluginMatcherPhase extends IMatchPhase {
	IPluginMatcher getMatcher();
	IPluginMatcherTaskDefinition getTask();
}

/*
 * A match phase backed by a plugin matcher. setMatcher writes the inherited mMatcher field,
 * getMatcher casts it back to the plugin type, and a plugin task definition is kept alongside.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IPluginMatcherPhase;
import com.drarara.mdm.runtime.model.integration.IPluginMatcherTaskDefinition;
import com.drarara.mdm.runtime.model.logical.IPluginMatcher;

public class PluginMatcherPhase extends AbstractMatchPhase implements IPluginMatcherPhase {
	
	private IPluginMatcherTaskDefinition mTask;

	public PluginMatcherPhase(String pName) {
		super(pName);
	}

	public void setMatcher(IPluginMatcher pMatcher) {
		mMatcher = pMatcher;
	}
	
	/**
	 * The cast holds only for a matcher set through setMatcher. Matcher and task are set
	 * independently, so either may still be null.
	 */
	@Override
	public IPluginMatcher getMatcher() {
		return (IPluginMatcher) super.getMatcher();
	}

	@Override
	public IPluginMatcherTaskDefinition getTask() {
		return mTask;
	}

	public void setTask(IPluginMatcherTaskDefinition pTask) {
		mTask = pTask;
	}

}

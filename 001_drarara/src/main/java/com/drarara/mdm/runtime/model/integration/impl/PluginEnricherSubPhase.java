/*
 * An enrich sub-phase backed by a plugin. It pairs the plugin enricher, kept in the inherited
 * mEnricher field, with its plugin task definition.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IPluginEnricherSubPhase;
import com.drarara.mdm.runtime.model.integration.IPluginEnricherTaskDefinition;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;

public class PluginEnricherSubPhase extends AbstractEnrichSubPhase implements IPluginEnricherSubPhase {

	private IPluginEnricherTaskDefinition mTask;

	public PluginEnricherSubPhase(String pName) {
		super(pName);
	}

	@Override
	public IPluginEnricherTaskDefinition getTask() {
		return mTask;
	}

	public void setTask(IPluginEnricherTaskDefinition pTask) {
		mTask = pTask;
	}

	/**
	 * Writes the parent's field directly. getEnricher then casts the value back to
	 * IPluginEnricher, which holds only when this setter supplied it.
	 */
	public void setEnricher(IPluginEnricher pEnricher) {
		mEnricher = pEnricher;
	}

	@Override
	public IPluginEnricher getEnricher() {
		return (IPluginEnricher) super.getEnricher();
	}

}

/*
 * Maps one named output of a plug-in enricher to the entity attribute that receives it. toString
 * shows the pair as output->attribute, for example score->SCORE.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;

public class PluginEnricherOutputImpl implements IPluginEnricherOutput {

	private String mOutputName;

	private String mAttributeName;

	@Override
	public String getOutputName() {
		return mOutputName;
	}

	public PluginEnricherOutputImpl(String pOutputName, String pAttributeName) {
		super();
		mOutputName = pOutputName;
		mAttributeName = pAttributeName;
	}

	@Override
	public String toString() {
		return mOutputName + "->" + mAttributeName;
	}

	@Override
	public String getAttributeName() {
		return mAttributeName;
	}

}

/*
 * Holds one plug-in parameter as a name and a string value, both fixed at construction. toString
 * shows it as name=value, for example threshold=5.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IPluginParam;

public class PluginParamImpl implements IPluginParam{
	private String mName;
	private String mValue;



	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getValue() {
		return mValue;
	}
	
	public PluginParamImpl(String pName, String pValue) {
		super();
		mName = pName;
		mValue = pValue;
	}

	@Override
	public String toString() {
		return mName+"="+mValue;
	}
}

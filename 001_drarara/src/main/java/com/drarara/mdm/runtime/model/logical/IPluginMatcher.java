/*
 * Extends a matcher with a plugin ID, named parameters and inputs, so a plugin can carry out
 * matching.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;

import java.io.Serializable;
import java.util.List;

public interface IPluginMatcher extends IMatcher, Serializable {

	public String getPluginID();

	public List<IPluginParam> getParams();

	/**
	 * Looks up one parameter by name and declares NoSuchPluginParamException for callers to
	 * handle.
	 */
	public IPluginParam getParam(final String pParamName) throws NoSuchPluginParamException;

	public List<IPluginInput> getInputs();

}

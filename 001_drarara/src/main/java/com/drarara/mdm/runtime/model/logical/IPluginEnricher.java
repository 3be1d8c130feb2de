/*
 * An enricher run by a plugin ID, with parameters found by name, inputs, outputs, a thread pool
 * size, a retry count and a behavior on error.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;

import java.io.Serializable;
import java.util.List;

public interface IPluginEnricher extends IEnricher, Serializable {
	public String getPluginID();
	public List<IPluginParam> getParams();
	public int getErrorMaxRetry();
	public OnErrorBehavior getOnErrorBehavior();
	public IPluginParam getParam(String name) throws NoSuchPluginParamException;
	public List<IPluginInput> getInputs();
	public List<IPluginEnricherOutput> getOutputs();
	public int getThreadPoolSize();
}

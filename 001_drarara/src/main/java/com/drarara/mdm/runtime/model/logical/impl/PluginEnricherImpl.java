/*
 * Configures an enricher that calls a plug-in: the plug-in ID, its inputs, outputs and named
 * parameters, plus settings for error handling and the thread pool. The lists come in through
 * setters and are stored and returned as given. Looking up a parameter by name goes through a
 * LazyMapFromCollection over the current parameter list.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;

import java.util.Collection;
import java.util.List;

public class PluginEnricherImpl extends EnricherImpl implements
		IPluginEnricher {

	private List<IPluginEnricherOutput> outputs;

	private List<IPluginInput> inputs;

	private List<IPluginParam> params;

	/**
	 * The error behavior stays null, and the retry count and thread pool size stay zero, until
	 * their setters run.
	 */
	private OnErrorBehavior errorBehavior;
	private int errorMaxRetry;

	private int threadPoolSize;


	/**
	 * Keys each parameter by getName and reads the params field whenever getElements is called. A
	 * missing key goes to noSuchKey, which throws NoSuchPluginParamException naming this enricher
	 * and the key.
	 */
	private final LazyMapFromCollection<String, IPluginParam> paramMap = new LazyMapFromCollection<String, IPluginParam>() {

		@Override
		protected void noSuchKey(final String pKey) {
			throw new NoSuchPluginParamException(PluginEnricherImpl.this, pKey);
		}

		@Override
		protected String getKey(final IPluginParam pElement) {
			return pElement.getName();
		}

		@Override
		protected Collection<IPluginParam> getElements() {
			return params;
		}
	};

	private String mPluginID;

	public PluginEnricherImpl(IEntity pDeclaringEntity, String pName,
			IEnricher.EnricherScope enricherExecutionScope) {
		super(pDeclaringEntity, pName, enricherExecutionScope);
	}

	@Override
	public String getPluginID() {
		return mPluginID;
	}

	@Override
	public List<IPluginParam> getParams() {
		return params;
	}

	/**
	 * Delegates to paramMap, whose noSuchKey hook throws NoSuchPluginParamException when the name
	 * is not found.
	 */
	@Override
	public IPluginParam getParam(String pName)
			throws NoSuchPluginParamException {
		return paramMap.get(pName);
	}

	public void setOutputs(List<IPluginEnricherOutput> pOutputs) {
		this.outputs = pOutputs;
	}

	public void setInputs(List<IPluginInput> pInputs) {
		this.inputs = pInputs;
	}

	public void setParams(List<IPluginParam> pParams) {
		this.params = pParams;
	}

	public void setPluginID(String pPluginID) {
		this.mPluginID = pPluginID;
	}

	@Override
	public List<IPluginInput> getInputs() {
		return this.inputs;
	}

	@Override
	public List<IPluginEnricherOutput> getOutputs() {
		return this.outputs;
	}

	/**
	 * Puts the Enricher. prefix before the unique name that comes from EnricherImpl.
	 */
	@Override
	public String getPrefixedUniqueName() {
		return new StringBuilder("Enricher.").append(getUniqueName())
				.toString();
	}

	@Override
	public int getErrorMaxRetry() {
		return this.errorMaxRetry;
	}

	public void setErrorMaxRetry(int errorRetryMax) {
		this.errorMaxRetry = errorRetryMax;
	}

	@Override
	public OnErrorBehavior getOnErrorBehavior() {
		return this.errorBehavior;
	}

	/**
	 * Converts the text with OnErrorBehavior.valueOf, so it must be a name that method accepts.
	 * Returns this so calls can be chained, as setThreadPoolSize also allows.
	 */
	public PluginEnricherImpl setOnErrorBehavior(String onErrorBehavior) {
		this.errorBehavior = OnErrorBehavior.valueOf(onErrorBehavior);
		return this;
	}

	@Override
	public int getThreadPoolSize() {
		return this.threadPoolSize;
	}

	public PluginEnricherImpl setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
		return this;
	}
}

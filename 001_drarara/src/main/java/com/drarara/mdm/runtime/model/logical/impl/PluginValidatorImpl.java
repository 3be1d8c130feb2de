/*
 * Configures a plug-in validator declared on an entity. Its name and entity are fixed at
 * construction, while its scope, plug-in ID, inputs, parameters, retry count, error behavior and
 * thread pool size are set through setters. Parameters can be fetched by name through a
 * LazyMapFromCollection over the current parameter list. Unique names join the entity's unique
 * name and the validator name with a dot.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.ValidationScope;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;

import java.util.Collection;
import java.util.List;

public class PluginValidatorImpl implements IPluginValidator{

	private IEntity mDeclaringEntity;



	private String mName;

	private ValidationScope mValidationScope;


	private List<IPluginParam> mParams;


	/**
	 * The error behavior stays null, and the retry count and thread pool size stay zero, until
	 * their setters run.
	 */
	private OnErrorBehavior onErrorBehavior;
	private int errorMaxRetry;

	private int threadPoolSize;

	/**
	 * Keys parameters by getName and reads mParams each time getElements is called. noSuchKey
	 * throws NoSuchPluginParamException naming this validator and the missing key.
	 */
	private LazyMapFromCollection<String, IPluginParam> mParamMap=
			new LazyMapFromCollection<String, IPluginParam>() {

			@Override
			protected void noSuchKey(String pKey) {
				throw new NoSuchPluginParamException(PluginValidatorImpl.this, pKey);
			}

			@Override
			protected String getKey(IPluginParam pElement) {
				return pElement.getName();
			}

			@Override
			protected Collection<IPluginParam> getElements() {
				return mParams;
			}
		};


  private List<IPluginInput> mInputs;




	private String mPluginID;

	@Override
	public IEntity getDeclaringEntity() {
		return mDeclaringEntity;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public ValidationScope getValidationScope() {

		return mValidationScope;
	}

	public PluginValidatorImpl(IEntity pDeclaringEntity, String pName) {
		super();
		mDeclaringEntity = pDeclaringEntity;
		mName = pName;
	}

	@Override
	public int getThreadPoolSize() {
		return this.threadPoolSize;
	}

	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}

	public void setValidationScope(ValidationScope pValidationScope) {
		mValidationScope = pValidationScope;
	}

	@Override
	public String getPluginID() {
		
		return mPluginID;
	}

	@Override
	public List<IPluginParam> getParams() {
		return mParams;
	}

	/**
	 * Delegates to mParamMap, so an unknown name ends in NoSuchPluginParamException from its
	 * noSuchKey hook.
	 */
	@Override
	public IPluginParam getParam(String pName)
			throws NoSuchPluginParamException {
		return mParamMap.get(pName);
	}

	@Override
	public List<IPluginInput> getInputs() {
		
		return mInputs;
	}

	public void setParams(List<IPluginParam> pParams) {
		mParams=pParams;
	}


	public void setInputs(List<IPluginInput> pInputs) {
		mInputs=pInputs;
	}

	public void setPluginID(String pPluginID) {
		mPluginID=pPluginID;
	}

	/**
	 * Returns the short name only, without the entity prefix that getUniqueName adds.
	 */
	@Override
	public String toString() {
		return mName;
	}

	/**
	 * For validator CheckZip on entity Customer this gives Customer.CheckZip, and
	 * getPrefixedUniqueName gives PluginValidator.Customer.CheckZip.
	 */
	@Override
	public String getUniqueName() {
		return this.getDeclaringEntity().getUniqueName()+"."+this.getName();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "PluginValidator."+this.getUniqueName();
	}

	@Override
	public int getErrorMaxRetry() {
		return this.errorMaxRetry;
	}

	@Override
	public OnErrorBehavior getOnErrorBehavior() {
		return this.onErrorBehavior;
	}

	/**
	 * Converts the text with OnErrorBehavior.valueOf, so it must be a name that method accepts.
	 * Unlike the enricher's setter, this one returns nothing and cannot be chained.
	 */
	public void setOnErrorBehavior(String onErrorBehavior) {
		this.onErrorBehavior = OnErrorBehavior.valueOf(onErrorBehavior);
	}

	public void setErrorMaxRetry(int errorMaxRetry) {
		this.errorMaxRetry = errorMaxRetry;
	}
}

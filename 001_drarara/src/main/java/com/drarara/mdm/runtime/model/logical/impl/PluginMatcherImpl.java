/*
 * Holds a matcher's plugin ID, inputs and parameters, which are filled in through setters after
 * construction. It also resolves a parameter by name through a map keyed on each parameter's name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginMatcher;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;

import java.util.Collection;
import java.util.List;

public class PluginMatcherImpl extends MatcherImpl implements IPluginMatcher {
	private List<IPluginInput> mInputs;
	private List<IPluginParam> mParams;

	/**
	 * Builds its keys from getName of each element that getElements supplies.
	 */
	private LazyMapFromCollection<String, IPluginParam> mParamMap = new LazyMapFromCollection<String, IPluginParam>() {
		@Override
		protected void noSuchKey(final String pKey) {
			// A missing name raises an exception that names this matcher and the requested key.
			throw new NoSuchPluginParamException(PluginMatcherImpl.this, pKey);
		}

		@Override
		protected String getKey(final IPluginParam pElement) {
			return pElement.getName();
		}

		@Override
		protected Collection<IPluginParam> getElements() {
			// Reads the field when called, so the elements are whatever list setParams last
			// stored.
			return mParams;
		}
	};

	private String mPluginID;

	public PluginMatcherImpl(final IEntity pDeclaringEntity) {
		super(pDeclaringEntity);
	}

	@Override
	public String getPluginID() {
		return mPluginID;
	}

	@Override
	public List<IPluginParam> getParams() {
		// Returns the stored list itself, which is null until setParams is called.
		return mParams;
	}

	@Override
	public IPluginParam getParam(final String pName) throws NoSuchPluginParamException {
		// Delegates to mParamMap, so a name not among the parameters ends in noSuchKey's
		// exception.
		return mParamMap.get(pName);
	}

	public void setInputs(final List<IPluginInput> pInputs) {
		this.mInputs = pInputs;
	}

	public void setParams(final List<IPluginParam> pParams) {
		this.mParams = pParams;
	}

	public void setPluginID(final String pPluginID) {
		mPluginID = pPluginID;
	}

	@Override
	public List<IPluginInput> getInputs() {
		return mInputs;
	}

}

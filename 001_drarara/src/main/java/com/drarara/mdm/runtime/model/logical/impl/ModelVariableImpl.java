/*
 * Describes a model variable. Its name and data type are fixed at construction, while an on-error
 * value, a query string and a provider name are set later through setters. The unique name is just
 * the variable name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.DataType;
import com.drarara.mdm.runtime.model.logical.IModelVariable;

public class ModelVariableImpl implements IModelVariable {

	private String mName;

	private DataType mType;

	/**
	 * Null until setOnErrorValue is called. It is held as a plain Object and is not checked
	 * against mType.
	 */
	private Object mOnErrorValue;

	private String mQueryString;

	private String mProviderName;

	public ModelVariableImpl(final String pName, final DataType pRtType) {
		mName = pName;
		mType = pRtType;
	}

	@Override
	public String getUniqueName() {
		return getName();
	}

	/**
	 * For a variable named RATE this gives ModelVariable.RATE.
	 */
	@Override
	public String getPrefixedUniqueName() {
		return new StringBuilder("ModelVariable.").append(getUniqueName())
				.toString();
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public DataType getType() {
		return mType;
	}

	public void setOnErrorValue(Object pOnErrorValue) {
		this.mOnErrorValue = pOnErrorValue;
	}

	@Override
	public Object getOnErrorValue() {
		return mOnErrorValue;
	}

	@Override
	public String getProviderName() {
		return mProviderName;
	}

	public void setProviderName(String pProviderName) {
		this.mProviderName = pProviderName;
	}

	public void setQueryString(String pQueryString) {
		this.mQueryString = pQueryString;
	}

	@Override
	public String getQueryString() {
		return mQueryString;
	}

	@Override
	public String toString() {
		return getUniqueName();
	}

}

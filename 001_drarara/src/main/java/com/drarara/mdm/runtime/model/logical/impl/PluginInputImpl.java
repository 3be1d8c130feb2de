/*
 * Binds an expression to a named plug-in input. toString puts the expression first, as
 * expression->input, which is the reverse of the constructor's argument order.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IPluginInput;

public class PluginInputImpl implements IPluginInput {

	private String mExpression;

	private String mInputName;

	@Override
	public String getInputName() {
		return mInputName;
	}

	public PluginInputImpl(String pInputName, String pExpression) {
		super();
		mInputName = pInputName;
		mExpression = pExpression;
	}

	@Override
	public String getExpression() {
		return mExpression;
	}

	@Override
	public String toString() {
		return mExpression + "->" + mInputName ;
	}
}

/*
 * A plugin task definition for a validator. Alongside the inherited plugin settings, it stores the
 * validator, an error SQL string and two boolean flags, all filled by setters after construction.
 * Flags start false and object fields start null.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IPluginValidatorTaskDefinition;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;

public class PluginValidatorTaskDefinition extends AbstractPluginTaskDefinition
		implements IPluginValidatorTaskDefinition {

	private IPluginValidator mPluginValidator;
	/**
	 * Only stored here; this class never reads the flags itself.
	 */
	private boolean mErrorCounter;
	private String mErrorSQL;
	private boolean mCommitPostExecute;

	public PluginValidatorTaskDefinition(String pName) {
		super(pName);
	}

	public void setPluginValidator(IPluginValidator pPluginValidator) {
		mPluginValidator = pPluginValidator;
	}

	@Override
	public IPluginValidator getPluginValidator() {
		return mPluginValidator;
	}

	@Override
	public boolean isErrorCounter() {
		return mErrorCounter;
	}

	public void setErrorCounter(boolean pErrorCounter) {
		mErrorCounter = pErrorCounter;
	}

	@Override
	public String getErrorSQL() {
		return mErrorSQL;
	}

	@Override
	public boolean isCommitPostExecute() {
		return mCommitPostExecute;
	}

	/**
	 * Held exactly as given, with no check of its content.
	 */
	public void setErrorSQL(String pErrorSQL) {
		mErrorSQL = pErrorSQL;
	}

	public void setCommitPostExecute(boolean pCommitPostExecute) {
		mCommitPostExecute = pCommitPostExecute;
	}

}

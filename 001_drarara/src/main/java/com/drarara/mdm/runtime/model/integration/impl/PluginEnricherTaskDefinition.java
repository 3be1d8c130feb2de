/*
 * A plugin task definition for an enricher. On top of the inherited plugin settings, it stores the
 * enricher, an output update SQL string and two flags. All are plain fields filled by setters
 * after construction: the flags default to false, and the SQL and enricher stay null until set.
 */
package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IPluginEnricherTaskDefinition;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;

public class PluginEnricherTaskDefinition extends AbstractPluginTaskDefinition
		implements IPluginEnricherTaskDefinition {

	private String mOutputUpdateSQL;
	private IPluginEnricher mPluginEnricher;
	/**
	 * This class only stores these flags and applies no logic to them.
	 */
	private boolean mCommitPostExecute;
	private boolean mUpdateCounter;

	public PluginEnricherTaskDefinition(String pName) {
		super(pName);
	}

	/**
	 * Stored as given; no check of the SQL text happens here.
	 */
	public void setOutputUpdateSQL(String pOutputUpdateSQL) {
		mOutputUpdateSQL = pOutputUpdateSQL;
	}

	public void setPluginEnricher(IPluginEnricher pPluginEnricher) {
		mPluginEnricher = pPluginEnricher;
	}

	@Override
	public String getOutputUpdateSQL() {
		return mOutputUpdateSQL;
	}

	@Override
	public IPluginEnricher getPluginEnricher() {
		return mPluginEnricher;
	}

	@Override
	public boolean isCommitPostExecute() {
		return mCommitPostExecute;
	}

	@Override
	public boolean isUpdateCounter() {
		return mUpdateCounter;
	}

	public void setCommitPostExecute(boolean pCommitPostExecute) {
		mCommitPostExecute = pCommitPostExecute;
	}

	public void setUpdateCounter(boolean pUpdateCounter) {
		mUpdateCounter = pUpdateCounter;
	}

}

package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.IPluginTaskDefinition;
import com.drarara.mdm.runtime.model.integration.OnErrorBehavior;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Base for plugin tasks: maps plugin inputs to columns and holds retry, error and thread pool
 * settings.
 */
public abstract class AbstractPluginTaskDefinition extends AbstractTaskDefinition implements IPluginTaskDefinition {

	
	/** Mapping from the plugin input name to the corresponding column name */
	private Map<String, String> mInputMapping;
	
	/** The name of the input record id columns */
	private Set<String> mIDColumnNames;
	
	/** The SQL which provides the input for the plugin */
	private String mInputSelectSQL;
	
	/** Whether a counter should be returned */
	private boolean mSelectCounter;
	
	/**
	 * Retry, error behaviour and pool size default to 0, 0 and null when never set.
	 */
	private int NumberOfRetry;
	private OnErrorBehavior onErrorBehavior;
	private int threadPoolSize;
	/**
	 * @see AbstractTaskDefinition#AbstractTaskDefinition(String)
	 */
	public AbstractPluginTaskDefinition(String pName) {
		super(pName);
		// Only the input mapping is created here; the ID column set stays null until set.
		mInputMapping = new HashMap<String, String>();
	}
	
	
	/**
	 * Sets the mapping of a plugin input.
	 *  
	 * @param pInputName The plugin input name
	 * @param pColumnName The column name
	 */
	public void setInputMapping(String pInputName, String pColumnName) {
		// A repeated input name replaces the earlier column.
		mInputMapping.put(pInputName, pColumnName);
	}
	
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IPluginTaskDefinition#getColumnName(String)
	 */
	@Override
	public String getColumnName(String pInputName) {
		// Returns null for an input with no mapping.
		return mInputMapping.get(pInputName);
	}

	/**
	 * @param pIDColumnNames the IDColumnNames to set
	 */
	public void setIDColumnNames(Set<String> pIDColumnNames) {
		// The set is kept as given, not copied.
		this.mIDColumnNames = pIDColumnNames;
	}

	/**
	 * @param pInputSelectSQL the inputSelectSQL to set
	 */
	public void setInputSelectSQL(String pInputSelectSQL) {
		this.mInputSelectSQL = pInputSelectSQL;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.integration.IPluginTaskDefinition#getIDColumnNames()
	 */
	@Override
	public Set<String> getIDColumnNames() {
		return mIDColumnNames;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.integration.IPluginTaskDefinition#getInputSelectSQL()
	 */
	@Override
	public String getInputSelectSQL() {
		return mInputSelectSQL;
	}
	
	/**
	 * @see com.drarara.mdm.runtime.model.integration.IPluginTaskDefinition#isSelectCounter()
	 */
	@Override
	public boolean isSelectCounter() {
		return mSelectCounter;
	}

	/**
	 * @param pSelectCounter the selectCounter to set
	 */
	public void setSelectCounter(boolean pSelectCounter) {
		this.mSelectCounter = pSelectCounter;
	}


	@Override
	public int getNumberOfRetry() {
		return NumberOfRetry;
	}
	public void setNumberOfRetry(int numberOfRetry) {
		NumberOfRetry = numberOfRetry;
	}


	@Override
	public OnErrorBehavior getOnErrorBehavior() {
		// Null when never set; callers must choose their own default.
		return onErrorBehavior;
	}
	public void setOnErrorBehavior(OnErrorBehavior onErrorBehavior) {
		this.onErrorBehavior = onErrorBehavior;
	}


	@Override
	public int getThreadPoolSize() {
		return threadPoolSize;
	}
	public void setThreadPoolSize(int threadPoolSize) {
		this.threadPoolSize = threadPoolSize;
	}
	
	
	
}

package com.drarara.mdm.runtime.model.integration.impl;

import com.drarara.mdm.runtime.model.integration.ITaskDefinition;

/**
 * The base implementation class for task definition
 */
public abstract class AbstractTaskDefinition implements ITaskDefinition {

	/** The condition */
	private String mExecuteWhenCondition;

	/** The task name*/
	private String mName;
	
	/** The post execute action */
	private String mPostExecuteAction;

	/** errorOK flag */
	private boolean mErrorOK = false;
	
	/**
	 * Creates a task definition with the given name
	 * 
	 * @param pName The task name
	 */
	public AbstractTaskDefinition(String pName) {
		// The condition and post-execute action stay null until set; errorOK starts false.
		this.mName = pName;
	}

	

	/**
	 * @param pExecuteWhenCondition the condition to set
	 */
	public void setExecuteWhenCondition(String pExecuteWhenCondition) {
		this.mExecuteWhenCondition = pExecuteWhenCondition;
	}

	/**
	 * @param pPostExecuteAction the postExecuteAction to set
	 */
	public void setPostExecuteAction(String pPostExecuteAction) {
		this.mPostExecuteAction = pPostExecuteAction;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.integration.ITaskDefinition#getExecuteWhenCondition()
	 */
	@Override
	public String getExecuteWhenCondition() {
		return mExecuteWhenCondition;
	}


	/**
	 * @see com.drarara.mdm.runtime.model.integration.ITaskDefinition#getName()
	 */
	@Override
	public String getName() {
		return mName;
	}

	/**
	 * @see com.drarara.mdm.runtime.model.integration.ITaskDefinition#getPostExecuteAction()
	 */
	@Override
	public String getPostExecuteAction() {
		return mPostExecuteAction;
	}
	
	/**
	 * @see com.drarara.mdm.runtime.model.integration.ITaskDefinition#isErrorOK
	 */
	@Override
	public boolean isErrorOK() {
		return mErrorOK;
	}



	/**
	 * @param pErrorOK the errorOK flag to set
	 */
	public void setErrorOK(boolean pErrorOK) {
		this.mErrorOK = pErrorOK;
	}
	
}

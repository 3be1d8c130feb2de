/*
 * Holds a task's name and id, fixed at construction, plus three settings that start as null, null
 * and false until a setter is called. Each setter returns this, so settings can be chained while a
 * job is built.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.mdm.runtime.model.integration.ITaskDefinition;

import java.util.UUID;

/**
 * A task of an engine job, identified by a UUID, with its execute-when condition, post-execute
 * action and error-OK flag. The setters return the task.
 */
public abstract class AbstractEngineTaskDefinition implements ITaskDefinition {

	private final String mName;
	private final UUID mTaskDefinitionUUID;
	private String mExecuteWhenCondition;
	private String mPostExecuteAction;
	private boolean mErrorOK;

	protected AbstractEngineTaskDefinition(final String pName, final UUID pTaskDefinitionUUID) {
		mName = pName;
		mTaskDefinitionUUID = pTaskDefinitionUUID;
	}

	/**
	 * Not declared by ITaskDefinition; JobDefinition.getTaskDefinitionUUID reads it instead of
	 * deriving an id from the job name and the task's position.
	 */
	public UUID getTaskDefinitionUUID() {
		return mTaskDefinitionUUID;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getExecuteWhenCondition() {
		return mExecuteWhenCondition;
	}

	/**
	 * The setters return the base type, so in a chain subclass setters such as
	 * setCommitPostExecute must come before any of these.
	 */
	public AbstractEngineTaskDefinition setExecuteWhenCondition(final String pCondition) {
		mExecuteWhenCondition = pCondition;
		return this;
	}

	@Override
	public String getPostExecuteAction() {
		return mPostExecuteAction;
	}

	public AbstractEngineTaskDefinition setPostExecuteAction(final String pPostExecuteAction) {
		mPostExecuteAction = pPostExecuteAction;
		return this;
	}

	@Override
	public boolean isErrorOK() {
		return mErrorOK;
	}

	public AbstractEngineTaskDefinition setErrorOK(final boolean pErrorOK) {
		mErrorOK = pErrorOK;
		return this;
	}
}

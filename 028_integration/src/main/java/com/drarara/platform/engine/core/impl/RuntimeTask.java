/*
 * Holds a task definition of any type together with the job instance being run, as a fixed pair;
 * both getters return the references given to the constructor, which may be null.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.domain.IJobInstance;

/**
 * A task definition of a job instance being run.
 */
class RuntimeTask<T> implements IRuntimeTask<T> {

	private final T mTaskDefinition;
	private final IJobInstance mJobInstance;

	RuntimeTask(final T pTaskDefinition, final IJobInstance pJobInstance) {
		mTaskDefinition = pTaskDefinition;
		mJobInstance = pJobInstance;
	}

	@Override
	public T getTaskDefinition() {
		return mTaskDefinition;
	}

	@Override
	public IJobInstance getJobInstance() {
		return mJobInstance;
	}
}

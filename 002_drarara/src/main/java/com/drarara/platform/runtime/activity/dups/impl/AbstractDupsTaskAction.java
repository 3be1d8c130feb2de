/*
 * Base for dups task actions: it binds the database action to the task service's data-location
 * data source and keeps that service for subclasses.
 */
package com.drarara.platform.runtime.activity.dups.impl;

public abstract class AbstractDupsTaskAction<T> extends DBBasedDataAction<T> {
	private DupsTaskServiceImpl mServiceImpl;

	public AbstractDupsTaskAction(DupsTaskServiceImpl pServiceImpl) {
		super(pServiceImpl.getDataAccessContext().getDataLocationDataSource());
		mServiceImpl = pServiceImpl;
	}

	protected DupsTaskServiceImpl getTaskService() {
		return mServiceImpl;
	}

	@Override
	public void commitDataChanges() {
		super.commitDataChanges();
	}
}

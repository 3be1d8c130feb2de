package com.drarara.commons.mda.workunit;

/**
 * A work unit was closed.
 */
public class CloseEvent {

	/**
	 * The work unit is already marked closed when listeners get this event.
	 */
	private final IWorkUnit mWorkUnit;

	public CloseEvent(IWorkUnit pWorkUnit) {
		mWorkUnit = pWorkUnit;
	}

	public IWorkUnit getWorkUnit() {
		return mWorkUnit;
	}
}

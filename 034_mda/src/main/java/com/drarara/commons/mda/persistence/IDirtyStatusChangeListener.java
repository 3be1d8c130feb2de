package com.drarara.commons.mda.persistence;

/**
 * Listens to the dirty status of a work unit.
 */
public interface IDirtyStatusChangeListener {
	/**
	 * Receives the old and new dirty status of the work unit.
	 */
	void dirtyStatusChange(DirtyStatusChangeEvent pEvt);
}

package com.drarara.commons.mda.workunit;

/**
 * Told when a work unit closes, to release what was built on its objects.
 */
public interface ICloseListener {
	/**
	 * This is called once, after any nested work unit has closed. The listeners are dropped
	 * afterwards.
	 */
	void handleClose(CloseEvent pEvent);
}

package com.drarara.commons.mda.workunit;

/**
 * Creates work units.
 */
public interface IWorkUnitFactory {

	/**
	 * @param pUser the user recorded as creator or updator of the persisted changes
	 */
	IWorkUnit createWorkUnit(String pUser);
}

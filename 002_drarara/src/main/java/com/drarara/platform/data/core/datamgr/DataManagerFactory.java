package com.drarara.platform.data.core.datamgr;

/**
 * Creates the data managers of a data application: on the data of the edition, or on the data of
 * a load being edited.
 */
public interface DataManagerFactory {

	/**
	 * Returns a data manager on the data of the edition, without any load's data.
	 */
	IDataManager createDataManager();

	/**
	 * @return a data manager that also sees the data of the load pLoadId
	 */
	IDataManager createDataManager(long pLoadId);
}

package com.drarara.platform.runtime.activity.dao;

import com.drarara.mdm.runtime.platform.DataEditionID;

import java.util.UUID;

/**
 * Reads the data editions of the repository.
 */
public interface DataEditionDao {

	/**
	 * @return the internal ID of the data branch of the edition, whose activities the edition shows
	 */
	UUID getDataBranchUUID(DataEditionID pDataEditionID);
}

/*
 * Maps a data edition to the internal ID of its data branch by finding the data location named in
 * the edition ID and taking its branch with the edition's branch number.
 */
package com.drarara.platform.runtime.activity.dao;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitUtil;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.repository.domain.repository.DataLocation;

import java.util.UUID;

/**
 * Reads the data editions from the repository realm of the MDA domain.
 */
public class MdaDataEditionDao implements DataEditionDao {

	private final IMDARealm mRepositoryRealm;

	public MdaDataEditionDao(final IMDARealm pRepositoryRealm) {
		mRepositoryRealm = pRepositoryRealm;
	}

	@Override
	public UUID getDataBranchUUID(final DataEditionID pDataEditionID) {
		// The work unit is opened read-only and closed by try-with-resources on every path,
		// including the throw below.
		try (IWorkUnit unit = mRepositoryRealm.createWorkUnit("READONLY")) {
			final DataLocation location = WorkUnitUtil.getUniqueObject(unit, DataLocation.class,
					new PropFilter("Name", pDataEditionID.getDataLocationName()));
			if (location == null) {
				throw new IllegalArgumentException("No data location named " + pDataEditionID.getDataLocationName());
			}
			// The branch number is narrowed to int because getDataBranch takes an int.
			return location.getDataBranch((int) pDataEditionID.getBranchNumber()).getInternalID();
		}
	}
}

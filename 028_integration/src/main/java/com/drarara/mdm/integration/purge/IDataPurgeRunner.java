package com.drarara.mdm.integration.purge;

import com.drarara.platform.repository.domain.repository.DataBranch;

/**
 * Runs the purge job of a data branch: the data-purge phases that the retention policies of the
 * branch's deployed model give. The runtime side provides it.
 */
@FunctionalInterface
public interface IDataPurgeRunner {

	/**
	 * @return the number of rows purged
	 */
	long purge(DataBranch pDataBranch);
}

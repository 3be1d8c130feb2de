package com.drarara.mdm.datahub.datanotif;

import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;

import java.util.Collection;

/**
 * Reads, in the repository of a data location, the objects that data notifications refer to.
 */
public class MDARepositorySupport {

	/**
	 * @return the integration batch with this ID, null when there is none
	 */
	public IntegrationBatch getIntegrationBatch(IWorkUnit workUnit, long batchId) {
		// When several batches match the ID, the first one the work unit returns is taken.
		Collection<IntegrationBatch> batches = workUnit.getObjects(IntegrationBatch.class, new PropFilter("BatchID", batchId));
		return batches.isEmpty() ? null : batches.iterator().next();
	}

}

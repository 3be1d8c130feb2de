/*
 * Declares the queue reads: list and count by filter, a filter for unfinished batches, and a
 * default lookup of a load's job.
 */
package com.drarara.platform.runtime.certifqueue;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.platform.runtime.certifqueue.impl.CertifQueueElement;

import java.util.List;

public interface ICertifQueueRepository {
	List<CertifQueueElement> listJobs(DAOQuery daoQuery);

	long countJobs(IFilterDefinition daoQuery);

	IFilterDefinition getNotFinishedFilter();

	/**
	 * @return the queued batch of the load, or null when the load has none
	 */
	default ICertifQueueElement getJob(final long pLoadID) {
		final List<CertifQueueElement> jobs = listJobs(new DAOQuery(new PropFilter(ICertifQueueElement.LOAD_ID, pLoadID)));
		// Only the first match is kept; under CertifQueueRepository's ordering, that is the row
		// with the highest batch ID.
		return jobs.isEmpty() ? null : jobs.get(0);
	}
}

package com.drarara.platform.runtime.certifqueue;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.platform.runtime.certifqueue.impl.CertifQueueElement;

import java.util.List;

public interface ICertifQueueRepository {
	/**
	 * Results are limited to the repository's own data location, branch and editions, on top of
	 * the caller's filter and order.
	 */
	List<CertifQueueElement> listJobs(DAOQuery daoQuery);

	long countJobs(IFilterDefinition daoQuery);

	/**
	 * Filter that matches batches whose status is not finished.
	 */
	IFilterDefinition getNotFinishedFilter();
}

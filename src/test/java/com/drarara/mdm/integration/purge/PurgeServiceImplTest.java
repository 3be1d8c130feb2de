/*
 * Tests PurgeServiceImpl without an engine, and through it the repository it purges. Its static
 * helpers come first: SQL-like name matching, and since, which moves a date back by a count of
 * time units. Two purges then run on a repository built by TestRepositories, which is unregistered
 * in finally. One removes job logs by filter and then by id, removing each job instance left
 * without logs unless an integration batch points to it. The other removes deployment histories of
 * a data location up to a date.
 */
package com.drarara.mdm.integration.purge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.datahub.TestRepositories;
import com.drarara.mdm.runtime.admin.JobLogFilter;
import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.mdm.ws.admin.Unit;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PurgeServiceImplTest {

	@Test
	void matchesLikePatternsAndTimeFrames() {
		// The checks show how like reads a pattern: % matches any run of characters and _ matches
		// exactly one, while a dot is only a literal dot, so axb does not match a.b.
		assertTrue(PurgeServiceImpl.like("INTEGRATE_ALL", "INTEGRATE%"));
		assertTrue(PurgeServiceImpl.like("a.b", "a_b"));
		assertFalse(PurgeServiceImpl.like("axb", "a.b"));
		// A null name matches only a null pattern; even % does not match null.
		assertTrue(PurgeServiceImpl.like(null, null));
		assertFalse(PurgeServiceImpl.like(null, "%"));

		// now is day 10 counted from the epoch, so one week back is day 3 (10 minus 7).
		final Date now = new Date(10L * 24 * 3600 * 1000);
		assertEquals(new Date(3L * 24 * 3600 * 1000), PurgeServiceImpl.since(now, Unit.WEEK, 1));
		assertEquals(new Date(now.getTime() - 90_000), PurgeServiceImpl.since(now, Unit.SECOND, 90));
		// NUMBER is not a time unit, so since rejects it.
		assertThrows(IllegalArgumentException.class, () -> PurgeServiceImpl.since(now, Unit.NUMBER, 1));

		// A service built with no domains and no runner throws IllegalStateException when asked to
		// purge a branch.
		assertThrows(IllegalStateException.class, () -> new PurgeServiceImpl(null, null).purgeDataBranch("CustomerData", 0, false));
	}

	/**
	 * The purges of job logs of the console: the old logs of the integration jobs, by filter, then
	 * the last one by its id; a job instance goes with its last log unless a batch refers to it.
	 */
	@Test
	void purgesJobLogsAndTheJobInstancesLeftWithoutLog() throws Exception {
		final MDADomainManager domains = TestRepositories.createRepository();
		try {
			final long day = 24L * 3600 * 1000;
			final UUID recent;
			try (IWorkUnit unit = domains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
				// The integration instance gets one old log and one recent log. The batch job's
				// instance has a single old log and is referred to by an IntegrationBatch.
				final JobInstance integration = new JobInstance(unit.getObjMgr());
				final JobInstance batchJob = new JobInstance(unit.getObjMgr());
				new IntegrationBatch(unit.getObjMgr()).setJobInstance(batchJob);
				log(unit, integration, "INTEGRATE_ALL", new Date(System.currentTimeMillis() - 10 * day));
				recent = log(unit, integration, "INTEGRATE_ALL", new Date()).getInternalID();
				log(unit, batchJob, "INTEGRATE_ALL", new Date(System.currentTimeMillis() - 10 * day));
				// This old PURGE_Root log lies outside the INTEGRATE% filter, so it survives both
				// purges.
				log(unit, new JobInstance(unit.getObjMgr()), "PURGE_Root", new Date(System.currentTimeMillis() - 10 * day));
				unit.persist();
			}
			// Purging logs needs no runner, so it is null here.
			final PurgeServiceImpl service = new PurgeServiceImpl(domains, null);
			final JobLogFilter olderThanADay = JobLogFilter.instance().jobNameLike("INTEGRATE%").sinceDay(1);
			// setAfter(false) turns the one-day timeframe around, so the filter keeps only logs
			// that started more than a day ago.
			olderThanADay.internalAs(JobLogFilterType.class).getTimeframe().setAfter(false);

			// The two old INTEGRATE_ALL logs go (2). No instance is removed (0): the integration
			// instance still has its recent log, and the batch job's instance is kept because an
			// IntegrationBatch refers to it.
			assertEquals(new PurgeResult(2, 0), service.purgeJobLogs(olderThanADay));
			// Removing the recent log leaves the integration instance with no log, so it goes too:
			// 1 log and 1 instance.
			assertEquals(new PurgeResult(1, 1), service.purgeJobLogs(Set.of(recent)));
			try (IWorkUnit unit = domains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
				final List<JobLog> left = unit.getObjects(JobLog.class, null);
				assertEquals(List.of("PURGE_Root"), left.stream().map(JobLog::getName).toList());
				// The 2 instances left are the batch job's and the PURGE_Root one.
				assertEquals(2, unit.getObjects(JobInstance.class, null).size());
			}
		} finally {
			domains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
		}
	}

	/** The purge of the deployment history of a data location (admin's Purge Deployment History). */
	@Test
	void purgesTheDeploymentHistoryUpToADate() throws Exception {
		final MDADomainManager domains = TestRepositories.createRepository();
		try {
			try (IWorkUnit unit = domains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
				final DataLocation location = new DataLocation(unit.getObjMgr());
				location.setName("CustomerData");
				// Three histories at 1000, 2000 and 3000 ms, each referred to by a data location
				// job.
				for (long date = 1000; date <= 3000; date += 1000) {
					final DeploymentHistory history = new DeploymentHistory(unit.getObjMgr());
					history.setDataLocation(location);
					history.setDeploymentDate(new Date(date));
					// the jobs deployed with an edition of the model refer to its history
					location.addDataLocationJob().setDeploymentHistory(history);
				}
				unit.persist();
			}
			// The bound is inclusive: the histories at 1000 and 2000 are removed even though jobs
			// refer to them, and only 3000 is left.
			new PurgeServiceImpl(domains, null).purgeDeploymentHistory(DataLocationName.valueOf("CustomerData"), new Date(2000));
			try (IWorkUnit unit = domains.getRealm(RepositoryRealm.REALM_ID).createWorkUnit("alice")) {
				assertEquals(List.of(new Date(3000)),
						unit.getObjects(DeploymentHistory.class, null).stream().map(DeploymentHistory::getDeploymentDate).toList());
			}
		} finally {
			domains.unregisterDomain(RepositoryDomain.DOMAIN_ID);
		}
	}

	/**
	 * Builds a job log in the unit's object manager; it is stored only when the caller persists
	 * the unit.
	 */
	private static JobLog log(final IWorkUnit pUnit, final JobInstance pInstance, final String pName, final Date pStart) {
		final JobLog log = new JobLog(pUnit.getObjMgr());
		log.setName(pName);
		log.setStartDate(pStart);
		log.setJobInstance(pInstance);
		return log;
	}
}

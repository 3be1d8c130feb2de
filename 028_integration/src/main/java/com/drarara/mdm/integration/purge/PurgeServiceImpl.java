/*
 * Removes repository records, each purge in its own work unit opened as the Purge user: job logs
 * chosen by UUID or by a filter, the deployment history of a data location up to a date, and a
 * branch's data through the runner. Every log removal goes through remove, which also drops the
 * job instances whose logs are all removed and that no integration batch refers to. Filters are
 * evaluated in memory by select, which relies on like for the name patterns and since for relative
 * time frames.
 */
package com.drarara.mdm.integration.purge;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.admin.JobLogFilter;
import com.drarara.mdm.ws.admin.JobLogFilterType;
import com.drarara.mdm.ws.admin.TimeFrameType;
import com.drarara.mdm.ws.admin.Unit;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeploymentHistory;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The purge service over the repository domain. Job logs are removed with their task logs and
 * parameters; a job instance left without log is removed too, unless an integration batch still
 * refers to it. The data of a data branch is purged by the bound {@link IDataPurgeRunner}.
 */
public class PurgeServiceImpl implements IPurgeService {

	/**
	 * The user of the work units opened here; DataPurgeRunnerImpl opens its own work unit under
	 * this name as well.
	 */
	static final String USER = "Purge";

	private final MDADomainManager mDomainManager;

	private final IDataPurgeRunner mDataPurgeRunner;

	/**
	 * @param pDataPurgeRunner runs the purge jobs of data branches; null when none is available,
	 *            in which case purgeDataBranch fails
	 */
	public PurgeServiceImpl(final MDADomainManager pDomainManager, final IDataPurgeRunner pDataPurgeRunner) {
		mDomainManager = pDomainManager;
		// A null runner is accepted here, and purgeDataBranch checks for it.
		mDataPurgeRunner = pDataPurgeRunner;
	}

	@Override
	public PurgeResult purgeJobLogs(final Set<UUID> pJobLogUUIDs) {
		// The unit is closed on return or on exception, and it is persisted only when the removal
		// finished without throwing.
		try (IWorkUnit unit = workUnit()) {
			final List<JobLog> logs = new ArrayList<>();
			// Every job log of the repository is loaded and tested against the set, so the cost
			// grows with the whole log table; UUIDs that match no log are ignored.
			for (final JobLog log : unit.getObjects(JobLog.class, null)) {
				if (pJobLogUUIDs.contains(log.getInternalID())) {
					logs.add(log);
				}
			}
			final PurgeResult result = remove(unit, logs);
			unit.persist();
			return result;
		}
	}

	@Override
	public PurgeResult purgeJobLogs(final JobLogFilter pJobLogFilter) {
		final JobLogFilterType filter = pJobLogFilter.internalAs(JobLogFilterType.class);
		try (IWorkUnit unit = workUnit()) {
			// The current time is read once, so every relative time frame is measured from the
			// same instant.
			final PurgeResult result = remove(unit, select(unit.getObjects(JobLog.class, null), filter, new Date()));
			unit.persist();
			return result;
		}
	}

	@Override
	public long purgeDataBranch(final String pDataLocationName, final long pDataBranchID, final boolean pPurgeRepositoryLogs) {
		// Fails before any work unit is opened.
		if (mDataPurgeRunner == null) {
			throw new IllegalStateException("No runner of data purge jobs is bound: the data branch " + pDataLocationName + "/" + pDataBranchID
					+ " cannot be purged");
		}
		try (IWorkUnit unit = workUnit()) {
			final DataBranch branch = findBranch(unit, pDataLocationName, pDataBranchID);
			// The branch data is purged first; if the runner throws, no repository log is removed
			// and nothing is persisted.
			final long purged = mDataPurgeRunner.purge(branch);
			if (pPurgeRepositoryLogs) {
				final List<JobLog> logs = new ArrayList<>();
				for (final IntegrationBatch batch : unit.getObjects(IntegrationBatch.class, null)) {
					// Only logs of finished batches of this branch are taken, with the branch
					// compared by reference to the one found in this unit; batches without an
					// edition or a status are skipped.
					if (batch.getDataEdition() != null && batch.getDataEdition().getDataBranch() == branch && batch.getStatus() != null
							&& batch.getStatus().isFinishedStatus()) {
						logs.addAll(batch.getJobLogs());
					}
				}
				// The counts returned by remove are dropped; the method reports only the rows the
				// runner deleted.
				remove(unit, logs);
				unit.persist();
			}
			return purged;
		}
	}

	@Override
	public void purgeDeploymentHistory(final DataLocationName pDataLocationName, final Date pUntil) {
		try (IWorkUnit unit = workUnit()) {
			// findLocation throws IllegalArgumentException when no location has that name.
			final DataLocation location = findLocation(unit, pDataLocationName.nameString());
			// A copy is iterated, so the loop does not run over the live collection while entries
			// are removed.
			for (final DeploymentHistory history : new ArrayList<>(location.getDeploymentHistories())) {
				// Histories dated on or before pUntil are removed, as are those with no date; with
				// pUntil at noon, a noon deployment goes and one at 12:01 stays.
				if (history.getDeploymentDate() == null || !history.getDeploymentDate().after(pUntil)) {
					history.remove();
				}
			}
			unit.persist();
		}
	}

	/**
	 * @return the logs that the filter selects at pNow: name and creator like its patterns (SQL
	 *         LIKE, % and _), status among its statuses, and in its time frame (the N latest by
	 *         start date, or started within the last N units; with after false, the others)
	 */
	static List<JobLog> select(final List<JobLog> pLogs, final JobLogFilterType pFilter, final Date pNow) {
		final List<JobLog> selected = new ArrayList<>();
		for (final JobLog log : pLogs) {
			// A null filter selects every log; a null or empty pattern matches any value.
			if (pFilter == null || (like(log.getName(), pFilter.getJobName()) && like(log.getInternalCreationUser(), pFilter.getCreatedBy())
					&& statusMatches(log, pFilter))) {
				selected.add(log);
			}
		}
		final TimeFrameType timeFrame = pFilter == null ? null : pFilter.getTimeframe();
		// Without a complete time frame, the name, creator and status tests alone decide.
		if (timeFrame == null || timeFrame.getUnit() == null || timeFrame.getNumber() == null) {
			return selected;
		}
		final int number = timeFrame.getNumber().intValue();
		if (timeFrame.getUnit() == Unit.NUMBER) {
			// Sorted by start date with the newest first and the logs with no start date last.
			selected.sort(Comparator.comparing(JobLog::getStartDate, Comparator.nullsLast(Comparator.reverseOrder())));
			final int limit = Math.min(number, selected.size());
			// For 10 logs and N = 3, after true keeps the 3 newest and after false keeps the other
			// 7; when N is above the size, all logs or none are kept. Copies are returned rather
			// than subList views.
			return timeFrame.isAfter() ? new ArrayList<>(selected.subList(0, limit)) : new ArrayList<>(selected.subList(limit, selected.size()));
		}
		// The other units become a cut-off instant measured back from pNow.
		final Date since = since(pNow, timeFrame.getUnit(), number);
		final List<JobLog> result = new ArrayList<>();
		for (final JobLog log : selected) {
			// A log is recent when it started at or after the cut-off; a log with no start date
			// counts as old, so it is kept only when after is false.
			final boolean recent = log.getStartDate() != null && !log.getStartDate().before(since);
			if (recent == timeFrame.isAfter()) {
				result.add(log);
			}
		}
		return result;
	}

	static Date since(final Date pNow, final Unit pUnit, final int pNumber) {
		// Calendar arithmetic follows calendar rules in the default time zone: one MONTH back from
		// 31 March lands on the last day of February.
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(pNow);
		switch (pUnit) {
		case MONTH:
			calendar.add(Calendar.MONTH, -pNumber);
			break;
		case WEEK:
			// A week is seven days, as in the SQL that JobLogFilterUtils builds.
			calendar.add(Calendar.DAY_OF_MONTH, -7 * pNumber);
			break;
		case DAY:
			calendar.add(Calendar.DAY_OF_MONTH, -pNumber);
			break;
		case HOUR:
			calendar.add(Calendar.HOUR_OF_DAY, -pNumber);
			break;
		case MINUTE:
			calendar.add(Calendar.MINUTE, -pNumber);
			break;
		case SECOND:
			calendar.add(Calendar.SECOND, -pNumber);
			break;
		// NUMBER ends up here, which is why select deals with it before calling this method.
		default:
			throw new IllegalArgumentException("Not a unit of time: " + pUnit);
		}
		return calendar.getTime();
	}

	static boolean like(final String pValue, final String pPattern) {
		if (pPattern == null || pPattern.isEmpty()) {
			return true;
		}
		if (pValue == null) {
			return false;
		}
		// % becomes any run of characters, _ becomes one character, and every other character is
		// quoted literally; 'LOAD_%' matches 'LOADX_1' but not 'LOAD'.
		final StringBuilder regex = new StringBuilder();
		for (final char c : pPattern.toCharArray()) {
			if (c == '%') {
				regex.append(".*");
			} else if (c == '_') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		// DOTALL lets % and _ match line breaks, and matches() requires the whole value to fit, as
		// LIKE does.
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(pValue).matches();
	}

	private static boolean statusMatches(final JobLog pLog, final JobLogFilterType pFilter) {
		if (pFilter.getStatus() == null || pFilter.getStatus().getStatus().isEmpty()) {
			return true;
		}
		final Set<String> names = new HashSet<>();
		for (final Object status : pFilter.getStatus().getStatus()) {
			// Statuses are compared by enum constant name, so the filter's enum and the log's
			// status type only need to share names.
			names.add(((Enum<?>) status).name());
		}
		// A log with no status never matches a non-empty status list.
		return pLog.getStatus() != null && names.contains(pLog.getStatus().name());
	}

	private static PurgeResult remove(final IWorkUnit pUnit, final List<JobLog> pLogs) {
		// The set holds each instance once, even when several of its logs are purged, and keeps
		// the order in which their logs came.
		final Set<JobInstance> instances = new LinkedHashSet<>();
		for (final JobLog log : pLogs) {
			if (log.getJobInstance() != null) {
				instances.add(log.getJobInstance());
			}
			// The logs are removed before the instances are checked, so the allMatch below sees
			// them as removed.
			log.remove();
		}
		final Set<JobInstance> referenced = new HashSet<>();
		// An instance that any integration batch refers to is kept, whatever the batch's status.
		for (final IntegrationBatch batch : pUnit.getObjects(IntegrationBatch.class, null)) {
			if (batch.getJobInstance() != null) {
				referenced.add(batch.getJobInstance());
			}
		}
		long removedInstances = 0;
		for (final JobInstance instance : instances) {
			// An instance goes only when every one of its logs is removed, including logs outside
			// pLogs; an instance with three logs, two of them purged here, stays.
			if (!referenced.contains(instance) && instance.getJobLogs().stream().allMatch(JobLog::isRemoved)) {
				instance.remove();
				removedInstances++;
			}
		}
		// The log count is the size of the given list, duplicates included.
		return new PurgeResult(pLogs.size(), removedInstances);
	}

	/**
	 * @throws IllegalArgumentException when the repository has no data location of that name
	 */
	public static DataLocation findLocation(final IWorkUnit pUnit, final String pDataLocationName) {
		// The location is looked up by its name property, and when several match, the first one
		// returned is used.
		final List<DataLocation> locations = pUnit.getObjects(DataLocation.class, new PropFilter("name", pDataLocationName));
		if (locations.isEmpty()) {
			throw new IllegalArgumentException("No data location " + pDataLocationName);
		}
		return locations.get(0);
	}

	/**
	 * @throws IllegalArgumentException when the data location has no such branch
	 */
	public static DataBranch findBranch(final IWorkUnit pUnit, final String pDataLocationName, final long pDataBranchID) {
		for (final DataBranch branch : findLocation(pUnit, pDataLocationName).getDataBranches()) {
			// The first branch of the location with that ID is returned.
			if (branch.getBranchID() == pDataBranchID) {
				return branch;
			}
		}
		throw new IllegalArgumentException("No data branch " + pDataBranchID + " in the data location " + pDataLocationName);
	}

	private IWorkUnit workUnit() {
		// Each call opens a new unit in the repository realm, which the caller must close.
		return mDomainManager.getRealm(RepositoryRealm.REALM_ID).createWorkUnit(USER);
	}
}

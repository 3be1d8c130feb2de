/*
 * Runs one job instance and returns the log it records. call() first creates the job log through
 * the log manager and keeps a local JobLog mirroring every write, so the caller gets a complete
 * log whatever the manager keeps. It then walks the task definitions in order: skip checks, a
 * savepoint, runTask (plain SQL through execute, or runPluginTask), counters folded into the job
 * totals, and the post-execute script. The job parameter map is shared by all of these steps, so a
 * script's variables are visible to later conditions, SQL binds and plug-in output rows.
 * Notification policies run last, after the log manager has been disposed.
 */
package com.drarara.platform.engine.core.impl;

import com.drarara.devtools.etl.engine.SqlQueryParser;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.extensionpoint.IRowValidator;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.mdm.runtime.model.integration.IDBQueryTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.integration.ITaskDefinition;
import com.drarara.platform.engine.core.IExecutionMonitor;
import com.drarara.platform.engine.core.IRuntimeJobNotificationPolicy;
import com.drarara.platform.engine.core.JobConfig;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IBaseLog;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.domain.ITaskLog;
import com.drarara.platform.engine.domain.impl.InMemoryJobLogMgr;
import com.drarara.platform.engine.jobdefimpl.PluginTaskDefinition;
import com.drarara.platform.engine.joblogimpl.JobLog;
import com.drarara.platform.engine.joblogimpl.TaskLog;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one job instance: its SQL and plug-in tasks in order, on one connection of the configured
 * data source, with the job parameters bound by name (:NAME). A task runs unless its execute-when condition (a
 * Groovy expression over the job parameters) is false, or it ended DONE in the previous
 * execution being resumed. A failed task fails the job, unless it is marked error-OK: the job then
 * goes on and ends in WARNING. Everything is recorded through the job log manager and reported to
 * the execution monitor.
 */
class JobExecution implements Callable<IJobLog> {

	private static final Logger LOGGER = LoggerFactory.getLogger(JobExecution.class);

	private final IJobInstance mJobInstance;
	private final JobConfig mConfig;
	private final IJobLogMgr mLogMgr;
	private final IExecutionMonitor mMonitor;

	JobExecution(final IJobInstance pJobInstance, final JobConfig pConfig) {
		mJobInstance = pJobInstance;
		mConfig = pConfig;
		// With no log manager configured, each execution gets its own new InMemoryJobLogMgr.
		mLogMgr = pConfig.getJobLogMgr() != null ? pConfig.getJobLogMgr() : new InMemoryJobLogMgr();
		// May be null; notify() checks for it before every message.
		mMonitor = pConfig.getExecutionMonitor();
	}

	@Override
	public IJobLog call() {
		final IJobDefinition definition = mJobInstance.getJobDefinition();
		// A copy, so post-execute scripts change only this execution's parameters, not the map
		// returned by asMap().
		final Map<String, Object> params = new HashMap<>(mJobInstance.getJobParams().asMap());
		final UUID jobLogId = mLogMgr.createJobLog(definition.getName(), mJobInstance.getJobInstanceUUID(),
				mJobInstance.getJobParams());
		// Uses the ID the manager returned, so this JobLog and the stored log share one job log
		// UUID.
		final JobLog jobLog = new JobLog(jobLogId, definition.getName(), mJobInstance.getJobInstanceUUID());
		// Empty when there is no previous log, so every task is then eligible to run.
		final Set<UUID> doneBefore = doneTasks(mConfig.getPreviousExecutionLog());
		// the select, update, insert, merge, delete and error counts, and the rows of every statement
		final long[] counts = new long[7];
		// Set only when an error-OK task fails; turns the final DONE into WARNING.
		boolean warning = false;
		try {
			jobLog.setStartDate(new Date());
			mLogMgr.setJobLogStartDate(jobLogId, jobLog.getStartDate());
			setJobStatus(jobLog, ExecutionLogStatus.RUNNING);
			notify(null, jobLog, 1, "Job {0} started", definition.getName());
			// All tasks share this one connection with auto-commit off, so their work is committed
			// together at the end, apart from update tasks flagged to commit after execution.
			try (Connection connection = mConfig.getDefaultDataSource().getConnection()) {
				connection.setAutoCommit(false);
				for (final ITaskDefinition task : definition.getTaskDefinitions()) {
					final UUID taskDefId = definition.getTaskDefinitionUUID(task);
					if (doneBefore.contains(taskDefId)) {
						notify(task, jobLog, 2, "Task {0} skipped: done in the previous execution", task.getName());
						continue;
					}
					// The condition is evaluated outside the task's try, so a Groovy error here
					// fails the whole job through the outer catch, even for an error-OK task.
					if (!mConfig.isDisableExecuteWhen() && !isConditionTrue(task.getExecuteWhenCondition(), params)) {
						notify(task, jobLog, 2, "Task {0} skipped: its condition is false", task.getName());
						continue;
					}
					final TaskLog taskLog = startTask(task, taskDefId, jobLog);
					// Taken before each task, so a failing error-OK task loses only its own work
					// and the earlier tasks' work is kept for the final commit.
					final Savepoint savepoint = connection.setSavepoint();
					try {
						final long count = runTask(connection, task, params);
						// For example, an update task flagged as insert that wrote 5 rows gives
						// [null, null, 5, null, null, null, 5], which adds 5 to counts[2] and
						// counts[6].
						final Long[] taskCounts = counters(task, count);
						for (int i = 0; i < taskCounts.length; i++) {
							counts[i] += taskCounts[i] == null ? 0 : taskCounts[i];
						}
						// If the script throws, the task is handled as failed below, although its
						// rows have already been added to the job totals.
						runPostExecuteAction(task.getPostExecuteAction(), params, count);
						endTask(taskLog, task, taskCounts, ExecutionLogStatus.DONE, null);
					} catch (final SQLException | RuntimeException e) {
						if (task.isErrorOK()) {
							connection.rollback(savepoint);
						} else {
							// A non-error-OK failure rolls back everything not yet committed on
							// the connection, not just this task.
							connection.rollback();
						}
						// A failed task records all-null counters.
						endTask(taskLog, task, new Long[7], ExecutionLogStatus.ERROR, e.getMessage());
						if (!task.isErrorOK()) {
							// Leaves the try-with-resources, so the connection closes without the
							// final commit; caught below to build the job message.
							throw new TaskFailedException(task, e);
						}
						warning = true;
					}
				}
				// Reached only when every task either succeeded or failed with error-OK.
				connection.commit();
			}
			jobLog.setMessage(null);
			endJob(jobLog, warning ? ExecutionLogStatus.WARNING : ExecutionLogStatus.DONE, counts);
		} catch (final TaskFailedException e) {
			// For example: "Task Load failed: " followed by the cause's message.
			jobLog.setMessage("Task " + e.mTask.getName() + " failed: " + e.getCause().getMessage());
			endJob(jobLog, ExecutionLogStatus.ERROR, counts);
		} catch (final SQLException | RuntimeException e) {
			LOGGER.error("Job {} failed", definition.getName(), e);
			jobLog.setMessage(e.getMessage());
			endJob(jobLog, ExecutionLogStatus.ERROR, counts);
		} finally {
			// Runs on every path before the policies are notified; the policies receive the local
			// JobLog.
			mLogMgr.dispose();
		}
		for (final IRuntimeJobNotificationPolicy policy : mConfig.getNotificationPolicies()) {
			// Each policy's failure is logged and skipped, so the remaining policies still run.
			try {
				policy.jobEnded(mJobInstance, jobLog);
			} catch (final RuntimeException e) {
				LOGGER.warn("Notification policy {} failed for job {}", policy.getName(), definition.getName(), e);
			}
		}
		return jobLog;
	}

	/**
	 * Collects the task definition UUIDs whose status was DONE in the given log; failed, skipped
	 * or unlogged tasks run again.
	 */
	private static Set<UUID> doneTasks(final IJobLog pPreviousLog) {
		final Set<UUID> done = new HashSet<>();
		if (pPreviousLog != null) {
			final List<ITaskLog> taskLogs = pPreviousLog.getTaskLogs();
			for (final ITaskLog taskLog : taskLogs) {
				if (taskLog.getStatus() == ExecutionLogStatus.DONE) {
					done.add(taskLog.getTaskDefinitionUUID());
				}
			}
		}
		return done;
	}

	private TaskLog startTask(final ITaskDefinition pTask, final UUID pTaskDefId, final JobLog pJobLog) {
		// At log level 0 the manager gets no task log at all; a random UUID identifies the task
		// only in the local JobLog.
		final UUID taskLogId = mConfig.getLogLevel() > 0
				? mLogMgr.createTaskLog(pTask.getName(), pTaskDefId, pJobLog.getJobLogUUID(), null)
				: UUID.randomUUID();
		final TaskLog taskLog = new TaskLog(taskLogId, pTask.getName(), pTaskDefId, pJobLog);
		// Attached to the job log before it starts, so the returned log lists every task that ran,
		// including failed ones.
		pJobLog.addTaskLog(taskLog);
		taskLog.setStartDate(new Date());
		taskLog.setStatus(ExecutionLogStatus.RUNNING);
		if (mConfig.getLogLevel() > 0) {
			mLogMgr.setTaskLogStartDate(taskLogId, taskLog.getStartDate());
			mLogMgr.setTaskLogStatus(taskLogId, ExecutionLogStatus.RUNNING);
		}
		notify(pTask, taskLog, 1, "Task {0} started", pTask.getName());
		return taskLog;
	}

	/**
	 * Ends the task's log with its counts (as {@link #counters}; all null when the task failed).
	 */
	private void endTask(final TaskLog pTaskLog, final ITaskDefinition pTask, final Long[] pCounts,
			final ExecutionLogStatus pStatus, final String pMessage) {
		pTaskLog.setCounters(pCounts[0], pCounts[1], pCounts[2], pCounts[3], pCounts[4], pCounts[5], pCounts[6]);
		pTaskLog.setMessage(pMessage);
		pTaskLog.setEndDate(new Date());
		pTaskLog.setStatus(pStatus);
		if (mConfig.getLogLevel() > 0) {
			final UUID id = pTaskLog.getTaskLogUUID();
			// Written even when all are null, so the stored task shows no counts after a failure.
			mLogMgr.setTaskLogCounters(id, pCounts[0], pCounts[1], pCounts[2], pCounts[3], pCounts[4], pCounts[5], pCounts[6]);
			if (pMessage != null) {
				mLogMgr.setTaskLogMessage(id, pMessage);
			}
			mLogMgr.setTaskLogEndDate(id, pTaskLog.getEndDate());
			mLogMgr.setTaskLogStatus(id, pStatus);
		}
		notify(pTask, pTaskLog, 1, "Task {0} ended {1}", pTask.getName(), pStatus);
	}

	private void endJob(final JobLog pJobLog, final ExecutionLogStatus pStatus, final long[] pCounts) {
		final UUID id = pJobLog.getJobLogUUID();
		// Unlike the task logs, the job log is written to the manager at every log level. The
		// status goes last, after the counters, message and end date.
		pJobLog.setCounters(pCounts[0], pCounts[1], pCounts[2], pCounts[3], pCounts[4], pCounts[5], pCounts[6]);
		pJobLog.setEndDate(new Date());
		mLogMgr.setJobLogCounters(id, pCounts[0], pCounts[1], pCounts[2], pCounts[3], pCounts[4], pCounts[5], pCounts[6]);
		if (pJobLog.getMessage() != null) {
			mLogMgr.setJobLogMessage(id, pJobLog.getMessage());
		}
		mLogMgr.setJobLogEndDate(id, pJobLog.getEndDate());
		setJobStatus(pJobLog, pStatus);
		notify(null, pJobLog, 1, "Job {0} ended {1}", pJobLog.getJobName(), pStatus);
	}

	/**
	 * @return the task's rows as the counters it is flagged for (select, update, insert, merge, delete,
	 *         error; null for the others), and as its rows: a query's are selected, an update task's go
	 *         to the counters of its flags, a plug-in validator's rejected rows are errors, and any
	 *         other task's rows are updated
	 */
	private static Long[] counters(final ITaskDefinition pTask, final long pCount) {
		// Index 6 always holds the row count. Indexes 0 to 5 follow the task type, and each stays
		// null unless it is chosen.
		final Long[] counts = new Long[7];
		if (pTask instanceof IDBQueryTaskDefinition) {
			counts[0] = pCount;
		} else if (pTask instanceof IDBUpdateTaskDefinition) {
			final IDBUpdateTaskDefinition task = (IDBUpdateTaskDefinition) pTask;
			// Several flags may be set, and each one gets the same count: an update task flagged
			// both update and insert with 3 rows gives counts[1] = counts[2] = 3.
			counts[1] = task.isUpdateCounter() ? pCount : null;
			counts[2] = task.isInsertCounter() ? pCount : null;
			counts[3] = task.isMergeCounter() ? pCount : null;
			counts[4] = task.isDeleteCounter() ? pCount : null;
			counts[5] = task.isErrorCounter() ? pCount : null;
		} else if (pTask instanceof PluginTaskDefinition && ((PluginTaskDefinition) pTask).isValidator()) {
			// For a validator, pCount is the number of rows the output SQL wrote for rejected
			// rows, so they go to errors.
			counts[5] = pCount;
		} else {
			counts[1] = pCount;
		}
		counts[6] = pCount;
		return counts;
	}

	private void setJobStatus(final JobLog pJobLog, final ExecutionLogStatus pStatus) {
		pJobLog.setStatus(pStatus);
		mLogMgr.setJobLogStatus(pJobLog.getJobLogUUID(), pStatus);
	}

	/**
	 * @return the number of rows updated (or read, for a query task)
	 */
	private long runTask(final Connection pConnection, final ITaskDefinition pTask, final Map<String, Object> pParams)
			throws SQLException {
		// Plug-in tasks are checked first; only other tasks must be DB tasks with SQL.
		if (pTask instanceof PluginTaskDefinition) {
			return runPluginTask(pConnection, (PluginTaskDefinition) pTask, pParams);
		}
		if (!(pTask instanceof IDBTaskDefinition)) {
			// A RuntimeException, so call() handles it like any other task failure, honouring
			// error-OK.
			throw new IllegalArgumentException("The engine cannot run the task " + pTask.getName() + " of type "
					+ pTask.getClass().getName());
		}
		final String sql = ((IDBTaskDefinition) pTask).getSQL();
		notify(pTask, null, 3, "Executing {0}", sql);
		final long count = execute(pConnection, sql, pParams);
		if (pTask instanceof IDBUpdateTaskDefinition && ((IDBUpdateTaskDefinition) pTask).isCommitPostExecute()) {
			// Work committed here survives a later rollback of the job.
			pConnection.commit();
		}
		return count;
	}

	/**
	 * Runs a statement with the values bound by name.
	 *
	 * @return the number of rows updated (or read, for a query)
	 */
	private static long execute(final Connection pConnection, final String pSQL, final Map<String, Object> pValues)
			throws SQLException {
		// The parser rewrites :NAME bind variables into JDBC placeholders and records their
		// positions.
		final SqlQueryParser parser = new SqlQueryParser(pSQL);
		final Set<String> names = parser.getBindVariables().getVariableNames();
		if (names.isEmpty()) {
			// Without bind variables the original SQL runs on a plain Statement, so no placeholder
			// rewriting is involved.
			try (Statement stmt = pConnection.createStatement()) {
				// execute() returns true for a result set, whose rows are then counted by reading
				// them all. Otherwise the update count is used, and its -1 for no count becomes 0.
				return stmt.execute(pSQL) ? countRows(stmt.getResultSet()) : Math.max(stmt.getUpdateCount(), 0);
			}
		}
		try (PreparedStatement stmt = pConnection.prepareStatement(parser.getJdbcSql())) {
			return execute(stmt, parser, pValues);
		}
	}

	/**
	 * Runs a prepared statement with the values bound by name.
	 *
	 * @return the number of rows updated (or read, for a query)
	 */
	private static long execute(final PreparedStatement pStmt, final SqlQueryParser pParser,
			final Map<String, Object> pValues) throws SQLException {
		bind(pStmt, pParser, pValues);
		return pStmt.execute() ? countRows(pStmt.getResultSet()) : Math.max(pStmt.getUpdateCount(), 0);
	}

	private static void bind(final PreparedStatement pStmt, final SqlQueryParser pParser,
			final Map<String, Object> pValues) throws SQLException {
		// A name used at several positions is set at each one; a name missing from the map binds
		// null, because Map.get returns null.
		for (final String name : pParser.getBindVariables().getVariableNames()) {
			for (final Integer position : pParser.getBindVariables().getVariablePositionsInStatement(name)) {
				pStmt.setObject(position, pValues.get(name));
			}
		}
	}

	/**
	 * Runs the plug-in over the rows of the task's input SQL, one row at a time, and its output SQL
	 * for each enriched row or for each row that the validator rejects, with the row's ID columns,
	 * the enricher's outputs and the job parameters bound by name.
	 *
	 * @return the number of rows that the output SQL wrote
	 */
	private long runPluginTask(final Connection pConnection, final PluginTaskDefinition pTask,
			final Map<String, Object> pParams) throws SQLException {
		notify(pTask, null, 3, "Executing {0}", pTask.getInputSQL());
		// The input rows are all read into memory, so the input result set is closed before any
		// output statement runs.
		final List<Map<String, Object>> rows = new ArrayList<>();
		final SqlQueryParser inputParser = new SqlQueryParser(pTask.getInputSQL());
		try (PreparedStatement stmt = pConnection.prepareStatement(inputParser.getJdbcSql())) {
			bind(stmt, inputParser, pParams);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					final Map<String, Object> row = new HashMap<>();
					for (final String id : pTask.getIDColumnNames()) {
						row.put(id, rs.getObject(id));
					}
					for (final Map.Entry<String, String> input : pTask.getInputMapping().entrySet()) {
						// The mapping's key is the plug-in field name and its value the result-set
						// column it is read from.
						row.put(input.getKey(), rs.getObject(input.getValue()));
					}
					rows.add(row);
				}
			}
		}
		if (rows.isEmpty()) {
			// With no input rows the plug-in is never looked up, set up or torn down.
			return 0;
		}
		final IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(pTask.getPluginID(),
				mConfig.getDefaultDataSource());
		setup.getParameters().putAll(pTask.getParams());
		setup.getMappedInputFields().addAll(pTask.getInputMapping().keySet());
		setup.getMappedOutputFields().addAll(pTask.getOutputNames());
		// Exactly one of validator and transformer is non-null, chosen by isValidator().
		final IRowValidator validator = pTask.isValidator() ? RowValidatorRegistry.getNewRowValidatorInstance(pTask.getPluginID()) : null;
		final IRowTransformer transformer = pTask.isValidator() ? null : RowTransformerRegistry.getNewRowTransformerInstance(pTask.getPluginID());
		if (validator != null) {
			validator.setUp(setup);
		} else {
			transformer.setUp(setup);
		}
		long count = 0;
		final SqlQueryParser outputParser = new SqlQueryParser(pTask.getOutputSQL());
		try (PreparedStatement outputStmt = pConnection.prepareStatement(outputParser.getJdbcSql())) {
			for (final Map<String, Object> row : rows) {
				// The plug-in sees only the mapped input fields, not the ID columns.
				final DataRow input = new DataRow();
				for (final String name : pTask.getInputMapping().keySet()) {
					input.setValue(name, row.get(name));
				}
				final List<IDataRow> in = Collections.<IDataRow>singletonList(input);
				final Map<String, Object> values = new HashMap<>(pParams);
				// Row values override job parameters of the same name, and enricher outputs, put
				// in below, override both.
				values.putAll(row);
				if (validator != null) {
					// Only Boolean.TRUE accepts a row; false or null counts as rejected and sends
					// the row to the output SQL.
					if (Boolean.TRUE.equals(validator.isValid(in).get(0))) {
						continue;
					}
				} else {
					final IDataRow out = transformer.transform(in).get(0);
					for (final String output : pTask.getOutputNames()) {
						values.put(output, out.getValue(output));
					}
				}
				// The sum of the output statement's update counts; a skipped, valid row adds
				// nothing.
				count += execute(outputStmt, outputParser, values);
			}
		} finally {
			// Torn down even when the output SQL fails.
			if (validator != null) {
				validator.tearDown();
			} else {
				transformer.tearDown();
			}
		}
		return count;
	}

	private static long countRows(final ResultSet pResultSet) throws SQLException {
		long count = 0;
		// Closes the result set it has counted.
		try (ResultSet rs = pResultSet) {
			while (rs.next()) {
				count++;
			}
		}
		return count;
	}

	private static boolean isConditionTrue(final String pCondition, final Map<String, Object> pParams) {
		// No condition, or a blank one, means the task always runs.
		if (pCondition == null || pCondition.trim().isEmpty()) {
			return true;
		}
		// The binding gets a copy, so the condition cannot change the job parameters. Only a
		// Boolean true runs the task; a script result such as 1 or "yes" skips it.
		final Object result = new GroovyShell(new Binding(new HashMap<>(pParams))).evaluate(pCondition);
		return Boolean.TRUE.equals(result);
	}

	/**
	 * Runs the task's post-execute action, a Groovy script over the job parameters and the row
	 * count (ROW_COUNT); the variables it sets become job parameters for the next tasks.
	 */
	@SuppressWarnings("unchecked")
	private static void runPostExecuteAction(final String pAction, final Map<String, Object> pParams, final long pCount) {
		if (pAction == null || pAction.trim().isEmpty()) {
			return;
		}
		final Binding binding = new Binding(new HashMap<>(pParams));
		binding.setVariable("ROW_COUNT", pCount);
		new GroovyShell(binding).evaluate(pAction);
		// Every binding variable is copied back, including unchanged parameters, so new variables
		// become parameters and reassigned ones replace old values.
		pParams.putAll(binding.getVariables());
		// Keeps ROW_COUNT from becoming a job parameter; a job parameter that was itself named
		// ROW_COUNT is removed too.
		pParams.remove("ROW_COUNT");
	}

	private void notify(final ITaskDefinition pTask, final IBaseLog pLog, final int pLevel, final String pMessage,
			final Object... pArgs) {
		if (mMonitor != null) {
			// Job-level messages pass a null task; task messages wrap the definition with this job
			// instance.
			mMonitor.notify(pTask == null ? null : new RuntimeTask<>(pTask, mJobInstance), pLog, pLevel, pMessage, pArgs);
		}
	}

	/**
	 * Carries the failed task out of the task loop so call() can name it in the job message; the
	 * original exception is its cause.
	 */
	private static final class TaskFailedException extends RuntimeException {

		private static final long serialVersionUID = 1L;

		private final transient ITaskDefinition mTask;

		TaskFailedException(final ITaskDefinition pTask, final Exception pCause) {
			super(pCause);
			mTask = pTask;
		}
	}
}

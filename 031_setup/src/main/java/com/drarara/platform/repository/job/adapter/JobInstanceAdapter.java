/*
 * Adapts a repository JobInstance to the engine's IJobInstance. The constructor turns the job
 * definition into an engine Definition, whose tasks keep the definition's child order, and turns
 * each stored parameter text into a typed value in a JobParams. The getters then return both
 * unchanged. getLastExecutionLog wraps the most recent JobLog in a JobLogAdapter bound to the log
 * manager given here.
 */
package com.drarara.platform.repository.job.adapter;

import com.drarara.mdm.runtime.model.integration.ITaskDefinition;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IJobInstance;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.engine.domain.IJobLogMgr;
import com.drarara.platform.engine.jobdefimpl.AbstractDBTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.AbstractEngineTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.DBDDLTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.DBQueryTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.DBUpdateTaskDefinition;
import com.drarara.platform.engine.jobdefimpl.PluginTaskDefinition;
import com.drarara.platform.engine.joblogimpl.JobParams;
import com.drarara.platform.repository.domain.repository.AbstractTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobInstance;
import com.drarara.platform.repository.domain.repository.JobInstanceParam;
import com.drarara.platform.repository.domain.repository.JobLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * A job instance of the repository, as the engine runs it: its definition's SQL and plug-in tasks,
 * in order, and its parameter values. The definition and parameters are read when the adapter is built.
 */
public class JobInstanceAdapter implements IJobInstance {

	/**
	 * ParamValueHelper has no fields, so one instance serves every adapter.
	 */
	private static final ParamValueHelper PARAM_HELPER = new ParamValueHelper();

	private final JobInstance mJobInstance;
	private final IJobLogMgr mJobLogMgr;
	private final Definition mDefinition;
	private final JobParams mParams = new JobParams();

	/**
	 * Parameters are converted here. A stored value that does not parse for its type, such as LONG
	 * with the text "4x", throws from the constructor. " 42 " becomes 42L because the text is
	 * trimmed.
	 */
	public JobInstanceAdapter(final JobInstance pJobInstance, final IJobLogMgr pJobLogMgr) {
		mJobInstance = pJobInstance;
		mJobLogMgr = pJobLogMgr;
		mDefinition = new Definition(pJobInstance.getJobDefinition());
		for (final JobInstanceParam param : pJobInstance.getJobInstanceParams()) {
			mParams.setParamValue(param.getParamName(), PARAM_HELPER.convertToObject(param.getParamType(), param.getParamValue()));
		}
	}

	@Override
	public UUID getJobInstanceUUID() {
		return mJobInstance.getInternalID();
	}

	@Override
	public IJobDefinition getJobDefinition() {
		return mDefinition;
	}

	@Override
	public JobParams getJobParams() {
		return mParams;
	}

	/**
	 * @return the log of the latest execution, or null
	 */
	@Override
	public IJobLog getLastExecutionLog() {
		// Keeps the log with the latest start date. An undated log is kept only until a dated one
		// comes, and on equal dates the earlier one in the list wins. For logs started at 10:00,
		// at no date and at 09:00, the 10:00 log is returned.
		JobLog last = null;
		for (final JobLog log : mJobInstance.getJobLogs()) {
			if (last == null || (log.getStartDate() != null && (last.getStartDate() == null || log.getStartDate().after(last.getStartDate())))) {
				last = log;
			}
		}
		// A job instance with no logs gives null rather than an adapter.
		return last == null ? null : new JobLogAdapter(last, mJobLogMgr);
	}

	/**
	 * The tasks of a job definition of the repository, as engine tasks identified by the ids of
	 * the repository tasks.
	 */
	private static final class Definition implements IJobDefinition {

		private final String mName;
		private final UUID mUUID;
		private final List<ITaskDefinition> mTasks = new ArrayList<>();

		/**
		 * Keeps the order of getOrderedChildTaskDefinitions. A task that is neither a repository
		 * PluginTaskDefinition nor a DBTaskDefinition throws IllegalArgumentException, so the
		 * whole adapter fails to build.
		 */
		Definition(final JobDefinition pDefinition) {
			mName = pDefinition.getName();
			mUUID = pDefinition.getInternalID();
			for (final AbstractTaskDefinition task : pDefinition.getOrderedChildTaskDefinitions()) {
				// The repository and the engine each have a class named PluginTaskDefinition, so
				// the repository one is written in full.
				if (task instanceof com.drarara.platform.repository.domain.repository.PluginTaskDefinition) {
					mTasks.add(toEngineTask((com.drarara.platform.repository.domain.repository.PluginTaskDefinition) task));
					continue;
				}
				if (!(task instanceof DBTaskDefinition)) {
					throw new IllegalArgumentException("The engine cannot run the task " + task.getName() + " of "
							+ mName);
				}
				mTasks.add(toEngineTask((DBTaskDefinition) task));
			}
		}

		private static AbstractDBTaskDefinition toEngineTask(final DBTaskDefinition pTask) {
			final AbstractDBTaskDefinition task;
			// DDL and QUERY tasks take only a name and an id. Any other type becomes an update
			// task, the only kind that gets the commit flag and the insert, update, delete, merge
			// and error counter switches.
			switch (pTask.getDbTaskType()) {
			case DDL:
				task = new DBDDLTaskDefinition(pTask.getName(), pTask.getInternalID());
				break;
			case QUERY:
				task = new DBQueryTaskDefinition(pTask.getName(), pTask.getInternalID());
				break;
			default:
				task = new DBUpdateTaskDefinition(pTask.getName(), pTask.getInternalID())
						.setCommitPostExecute(pTask.isCommitPostExecute()).setCounters(pTask.isInsertCounter(),
								pTask.isUpdateCounter(), pTask.isDeleteCounter(), pTask.isMergeCounter(), pTask.isErrorCounter());
				break;
			}
			task.setSQL(pTask.getSql()).setExecuteWhenCondition(pTask.getExecuteWhenCondition())
					.setPostExecuteAction(pTask.getPostExecuteAction()).setErrorOK(pTask.isErrorOK());
			return task;
		}

		private static PluginTaskDefinition toEngineTask(
				final com.drarara.platform.repository.domain.repository.PluginTaskDefinition pTask) {
			final PluginTaskDefinition task = new PluginTaskDefinition(pTask.getName(), pTask.getInternalID(),
					pTask.getPluginID(), pTask.isValidator());
			// Each mapping is split at its first ';' into a key and a value of the input mapping.
			// For example, "ID;CUST_ID" maps ID to CUST_ID.
			for (final String mapping : split(pTask.getInputMapping())) {
				final int separator = mapping.indexOf(';');
				task.getInputMapping().put(mapping.substring(0, separator), mapping.substring(separator + 1));
			}
			task.getIDColumnNames().addAll(split(pTask.getIdColumnNames()));
			task.getOutputNames().addAll(split(pTask.getOutputNames()));
			// The plug-in parameters are text in java.util.Properties format, such as lines of
			// "timeout=30". A null text counts as no parameters. The IOException that load
			// declares is rethrown unchecked.
			final Properties params = new Properties();
			try {
				params.load(new StringReader(pTask.getPluginParams() == null ? "" : pTask.getPluginParams()));
			} catch (final IOException e) {
				throw new IllegalStateException(e);
			}
			for (final String name : params.stringPropertyNames()) {
				task.getParams().put(name, params.getProperty(name));
			}
			task.setInputSQL(pTask.getInputSql()).setOutputSQL(pTask.getOutputSql())
					.setExecuteWhenCondition(pTask.getExecuteWhenCondition()).setPostExecuteAction(pTask.getPostExecuteAction())
					.setErrorOK(pTask.isErrorOK());
			return task;
		}

		/**
		 * @return the names of a comma-separated list, none for an empty one
		 */
		private static List<String> split(final String pNames) {
			// Splits on commas without trimming, so "id, code" gives "id" and " code".
			// String.split drops trailing empty entries. The list from Arrays.asList cannot change
			// size.
			return pNames == null || pNames.isEmpty() ? List.of() : Arrays.asList(pNames.split(","));
		}

		@Override
		public String getName() {
			return mName;
		}

		@Override
		public UUID getJobDefUUID() {
			return mUUID;
		}

		@Override
		public List<ITaskDefinition> getTaskDefinitions() {
			// Callers get a read-only view of the list built in the constructor.
			return Collections.unmodifiableList(mTasks);
		}

		@Override
		public UUID getTaskDefinitionUUID(final ITaskDefinition pTaskDefinition) {
			// The task must be an AbstractEngineTaskDefinition, or the cast throws
			// ClassCastException.
			return ((AbstractEngineTaskDefinition) pTaskDefinition).getTaskDefinitionUUID();
		}
	}
}

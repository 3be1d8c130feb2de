/*
 * Turns runtime job models into a repository JobDefinition built against the given object manager.
 * Each add method appends to the same definition, so tasks land in call order, and within a call
 * in the order of the model's phases, sub-phases and task lists. Database tasks get a type (DDL,
 * query or update), a commit flag, a condition, a post action and, for updates, counter flags.
 * Plug-in enricher and validator steps become plug-in tasks whose parameters, input mapping and
 * output names are flattened into strings. Any enrich sub-phase or phase kind without a branch
 * below is not written and only raises the skipped counter.
 */
package com.drarara.platform.md.core.dataedition;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.integration.IConstraintValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IDBDDLTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBQueryTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IEnrichPhase;
import com.drarara.mdm.runtime.model.integration.IEnrichSubPhase;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IIntegrationTask;
import com.drarara.mdm.runtime.model.integration.IPhase;
import com.drarara.mdm.runtime.model.integration.IPluginEnricherSubPhase;
import com.drarara.mdm.runtime.model.integration.IPluginEnricherTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPluginTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPluginValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IPluginValidatorTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPurgeDataPhase;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.integration.ISemQLEnricherSubPhase;
import com.drarara.mdm.runtime.model.integration.ISemQLMatcherPhase;
import com.drarara.mdm.runtime.model.integration.IValidationPhase;
import com.drarara.mdm.runtime.model.integration.IConsolidatePhase;
import com.drarara.mdm.runtime.model.integration.IFinalPhase;
import com.drarara.mdm.runtime.model.integration.IInitPhase;
import com.drarara.mdm.runtime.model.integration.IIntegrationPhase;
import com.drarara.mdm.runtime.model.integration.IWriteGoldPhase;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.platform.repository.domain.repository.DBTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBTaskType;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.PluginTaskDefinition;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Writes the jobs of the runtime model (integration jobs, purge jobs, and DDL scripts) as job
 * definitions of the repository, which the execution engine runs: one database task per SQL
 * statement, in the order the runtime gives them, phase by phase.
 * <p>
 * The tasks of plug-in enrichers and validators become plug-in tasks; those of plug-in matchers are
 * not written (they are counted in {@link #getSkippedTaskCount()}).
 */
public class JobDefinitionBuilder {

	/**
	 * Created once per builder. The add methods append to it and getJobDefinition hands out this
	 * same instance, so tasks added after it is taken still land in it.
	 */
	private final JobDefinition mJobDefinition;
	/**
	 * Counts the sub-phases and phases that could not be mapped to tasks; nothing ever decreases
	 * it.
	 */
	private int mSkippedTaskCount;

	/**
	 * Starts a new job definition in an object manager.
	 */
	public JobDefinitionBuilder(final ObjMgr pObjMgr, final String pName, final String pDescription) {
		// The definition is built against the object manager as soon as the builder is made,
		// before any task is added.
		mJobDefinition = new JobDefinition(pObjMgr);
		mJobDefinition.setName(pName);
		mJobDefinition.setDescription(pDescription);
	}

	/**
	 * @return the job definition built
	 */
	public JobDefinition getJobDefinition() {
		return mJobDefinition;
	}

	/**
	 * @return the number of tasks that could not be written as database tasks
	 */
	public int getSkippedTaskCount() {
		return mSkippedTaskCount;
	}

	/**
	 * Adds a DDL task per statement.
	 */
	public JobDefinitionBuilder addDDLStatements(final List<DDLStatement> pStatements) {
		// Each statement becomes a DDL task committed after it runs, with no condition, no post
		// action and errors not tolerated; the statement label names the task, and a null label
		// gets a generated name.
		for (final DDLStatement statement : pStatements) {
			addTask(statement.getLabel(), statement.getSQL(), DBTaskType.DDL, true, null, null, false);
		}
		return this;
	}

	/**
	 * Adds the tasks of an integration job, task after task (one per entity of the model job) and
	 * phase after phase.
	 */
	public JobDefinitionBuilder addIntegrationJob(final IIntegrationJob pJob) {
		// Phases are added in a fixed order for each task: init, enrich, source validation,
		// integration, match, consolidate, post-consolidation validation, write gold, final. Null
		// phases are skipped by addPhase, so a task that has only some phases still works.
		for (final IIntegrationTask task : pJob.getTasks()) {
			addPhase(task.getInitPhase());
			addPhase(task.getEnrichPhase());
			addPhase(task.getSourceValidationPhase());
			addPhase(task.getIntegrationPhase());
			addPhase(task.getMatchPhase());
			addPhase(task.getConsolidatePhase());
			addPhase(task.getPostConsoValidationPhase());
			addPhase(task.getWriteGoldPhase());
			addPhase(task.getFinalPhase());
		}
		return this;
	}

	/**
	 * Adds the tasks of a purge job.
	 */
	public JobDefinitionBuilder addPurgeJob(final IPurgeJob pJob) {
		// The repository purge init task comes first, and only when both it and its parent task
		// exist; then the tasks of each data purge phase; then the finish task when present.
		if (pJob.getPurgeRepositoryTask() != null && pJob.getPurgeRepositoryTask().getInitTask() != null) {
			addTask(pJob.getPurgeRepositoryTask().getInitTask());
		}
		for (final IPurgeDataPhase phase : pJob.getDataPurgePhases()) {
			addTasks(phase.getDataPurgeTasks());
		}
		if (pJob.getFinishPurgeTask() != null) {
			addTask(pJob.getFinishPurgeTask());
		}
		return this;
	}

	/**
	 * Every phase contributes its pre-tasks, then a body chosen by its runtime type, then its
	 * post-tasks. The instanceof chain is tested in order, so a phase implementing several of
	 * these interfaces takes the first matching branch.
	 */
	private void addPhase(final IPhase pPhase) {
		if (pPhase == null) {
			return;
		}
		addTasks(pPhase.getPreTasks());
		if (pPhase instanceof IInitPhase) {
			addTasks(((IInitPhase) pPhase).getTasks());
		} else if (pPhase instanceof IEnrichPhase) {
			for (final IEnrichSubPhase subPhase : ((IEnrichPhase) pPhase).getEnrichSubPhases()) {
				addTasks(subPhase.getPreTasks());
				// Each enrich sub-phase has the same pre, body, post layout. SemQL enrichers give
				// database tasks, plug-in enrichers give one plug-in task whose outputs are
				// written back by the task's update SQL, and any other kind is counted as skipped
				// while its pre and post tasks are still written.
				if (subPhase instanceof ISemQLEnricherSubPhase) {
					addTasks(((ISemQLEnricherSubPhase) subPhase).getTasks());
				} else if (subPhase instanceof IPluginEnricherSubPhase) {
					final IPluginEnricherTaskDefinition task = ((IPluginEnricherSubPhase) subPhase).getTask();
					final IPluginEnricher enricher = task.getPluginEnricher();
					final List<String> outputs = new ArrayList<>();
					for (final IPluginEnricherOutput output : enricher.getOutputs()) {
						outputs.add(output.getOutputName());
					}
					addPluginTask(task, enricher.getPluginID(), false, enricher.getParams(), enricher.getInputs(), outputs,
							task.getOutputUpdateSQL());
				} else {
					mSkippedTaskCount++;
				}
				addTasks(subPhase.getPostTasks());
			}
		} else if (pPhase instanceof IValidationPhase) {
			final IValidationPhase validation = (IValidationPhase) pPhase;
			// Validations are written in this order: mandatory, LOV, check, foreign, unique key,
			// then plug-in validators. Each validator becomes a plug-in task flagged as a
			// validator, with no output names and its error SQL as output SQL.
			addSubPhases(validation.getMandatoryValidationSubPhases());
			addSubPhases(validation.getLovValidationSubPhases());
			addSubPhases(validation.getCheckValidationSubPhases());
			addSubPhases(validation.getForeignValidationSubPhases());
			addSubPhases(validation.getUniqueKeyValidationSubPhases());
			for (final IPluginValidationSubPhase subPhase : validation.getPluginValidationSubPhases()) {
				addTasks(subPhase.getPreTasks());
				final IPluginValidatorTaskDefinition task = subPhase.getTask();
				final IPluginValidator validator = task.getPluginValidator();
				addPluginTask(task, validator.getPluginID(), true, validator.getParams(), validator.getInputs(),
						List.of(), task.getErrorSQL());
				addTasks(subPhase.getPostTasks());
			}
		} else if (pPhase instanceof IIntegrationPhase) {
			addTasks(((IIntegrationPhase) pPhase).getTasks());
		} else if (pPhase instanceof ISemQLMatcherPhase) {
			addTasks(((ISemQLMatcherPhase) pPhase).getTasks());
		} else if (pPhase instanceof IConsolidatePhase) {
			addTasks(((IConsolidatePhase) pPhase).getTasks());
		} else if (pPhase instanceof IWriteGoldPhase) {
			addTasks(((IWriteGoldPhase) pPhase).getTasks());
		} else if (pPhase instanceof IFinalPhase) {
			addTasks(((IFinalPhase) pPhase).getTasks());
		} else {
			// a plug-in matcher phase: its task is run by the plug-in
			mSkippedTaskCount++;
		}
		addTasks(pPhase.getPostTasks());
	}

	/**
	 * Constraint sub-phases all share the pre, body, post layout, so this one loop covers all five
	 * kinds.
	 */
	private void addSubPhases(final Collection<? extends IConstraintValidationSubPhase> pSubPhases) {
		for (final IConstraintValidationSubPhase subPhase : pSubPhases) {
			addTasks(subPhase.getPreTasks());
			addTasks(subPhase.getTasks());
			addTasks(subPhase.getPostTasks());
		}
	}

	/**
	 * Adds a task running a plug-in: its inputs are read from the columns that the task maps them to.
	 */
	private void addPluginTask(final IPluginTaskDefinition pTask, final String pPluginID, final boolean pValidator,
			final List<IPluginParam> pParams, final List<IPluginInput> pInputs, final List<String> pOutputNames,
			final String pOutputSQL) {
		// Added first so that, when the model gives no name, the fallback name can use the new
		// task's position in its parent.
		final PluginTaskDefinition task = mJobDefinition.addPluginTaskDefinition();
		task.setName(pTask.getName() == null ? "PLUGIN " + task.getPosInParent() : pTask.getName());
		task.setExecuteWhenCondition(pTask.getExecuteWhenCondition());
		task.setPostExecuteAction(pTask.getPostExecuteAction());
		task.setErrorOK(pTask.isErrorOK());
		task.setPluginID(pPluginID);
		task.setValidator(pValidator);
		task.setInputSql(pTask.getInputSelectSQL());
		task.setOutputSql(pOutputSQL);
		// Each input is paired with its column as name;column and the pairs are joined by commas.
		// Example: inputs A and B on columns C1 and C2 give A;C1,B;C2. ID column names and output
		// names are comma-joined the same way.
		final List<String> mapping = new ArrayList<>();
		for (final IPluginInput input : pInputs) {
			mapping.add(input.getInputName() + ";" + pTask.getColumnName(input.getInputName()));
		}
		task.setInputMapping(String.join(",", mapping));
		task.setIdColumnNames(String.join(",", pTask.getIDColumnNames()));
		task.setOutputNames(String.join(",", pOutputNames));
		// Parameters without a value are dropped. The rest are stored in java.util.Properties text
		// format, which starts with a timestamp comment line, and saved as one string. store
		// declares IOException even for a StringWriter, so it is wrapped unchecked.
		final Properties params = new Properties();
		for (final IPluginParam param : pParams) {
			if (param.getValue() != null) {
				params.setProperty(param.getName(), param.getValue());
			}
		}
		final StringWriter text = new StringWriter();
		try {
			params.store(text, null);
		} catch (final IOException e) {
			throw new IllegalStateException(e);
		}
		task.setPluginParams(text.toString());
	}

	/**
	 * A null list adds nothing; the list is iterated through a copy.
	 */
	private void addTasks(final List<? extends IDBTaskDefinition> pTasks) {
		if (pTasks == null) {
			return;
		}
		for (final IDBTaskDefinition task : new ArrayList<IDBTaskDefinition>(pTasks)) {
			addTask(task);
		}
	}

	/**
	 * DDL tasks always commit after running and queries never do. Every other kind is an update
	 * whose commit flag comes from the model only when it is an IDBUpdateTaskDefinition; otherwise
	 * it stays false.
	 */
	private void addTask(final IDBTaskDefinition pTask) {
		final DBTaskType type;
		boolean commit = false;
		if (pTask instanceof IDBDDLTaskDefinition) {
			type = DBTaskType.DDL;
			commit = true;
		} else if (pTask instanceof IDBQueryTaskDefinition) {
			type = DBTaskType.QUERY;
		} else {
			type = DBTaskType.UPDATE;
			commit = pTask instanceof IDBUpdateTaskDefinition && ((IDBUpdateTaskDefinition) pTask).isCommitPostExecute();
		}
		final DBTaskDefinition task = addTask(pTask.getName(), pTask.getSQL(), type, commit, pTask.getExecuteWhenCondition(),
				pTask.getPostExecuteAction(), pTask.isErrorOK());
		// Only update task definitions carry the insert, update, delete, merge and error counter
		// flags; other types leave the repository task's own defaults.
		if (pTask instanceof IDBUpdateTaskDefinition) {
			final IDBUpdateTaskDefinition update = (IDBUpdateTaskDefinition) pTask;
			task.setInsertCounter(update.isInsertCounter());
			task.setUpdateCounter(update.isUpdateCounter());
			task.setDeleteCounter(update.isDeleteCounter());
			task.setMergeCounter(update.isMergeCounter());
			task.setErrorCounter(update.isErrorCounter());
		}
	}

	/**
	 * Appends one database task at the end of the definition. The task is added before it is
	 * named, so a missing name can fall back to the type and its position, such as QUERY followed
	 * by that position.
	 */
	private DBTaskDefinition addTask(final String pName, final String pSQL, final DBTaskType pType, final boolean pCommit,
			final String pExecuteWhen, final String pPostExecute, final boolean pErrorOK) {
		final DBTaskDefinition task = mJobDefinition.addDBTaskDefinition();
		task.setName(pName == null ? pType.name() + " " + task.getPosInParent() : pName);
		task.setSql(pSQL);
		task.setDbTaskType(pType);
		task.setCommitPostExecute(pCommit);
		task.setExecuteWhenCondition(pExecuteWhen);
		task.setPostExecuteAction(pPostExecute);
		task.setErrorOK(pErrorOK);
		return task;
	}
}

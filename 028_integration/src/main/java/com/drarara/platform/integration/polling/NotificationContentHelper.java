/*
 * Names the variables a job notification offers, groups them by value kind, gives sample texts,
 * and fills them in for one integration batch. The current*Properties methods return the typed
 * lists without the deprecated names. buildContent walks the batch, its data edition, model
 * edition job, load, job instance and last job log. getJobParameters reads the name;TYPE;value
 * text into the same kind of name-to-value map that buildContent stores under JobParameters, and
 * both convert through one shared ParamValueHelper.
 */
package com.drarara.platform.integration.polling;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.platform.repository.domain.repository.Activity;
import com.drarara.platform.repository.domain.repository.ActivityTask;
import com.drarara.platform.repository.domain.repository.DeployedModelEditionJob;
import com.drarara.platform.repository.domain.repository.IntegrationBatch;
import com.drarara.platform.repository.domain.repository.IntegrationLoad;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.repository.domain.repository.JobLogParam;
import com.drarara.platform.repository.domain.repository.JobParamType;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.job.IntegrationJobDefinitionFactory;
import com.drarara.platform.repository.job.adapter.ParamValueHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The content of an integration job notification: the variables that the criteria and the
 * substitutions of a notification policy use, their kinds, sample values, and their values for an
 * integration batch.
 */
public final class NotificationContentHelper {

	/** Status of the notified batch, as a String. */
	public enum BatchStatus {
		/**
		 * Only DONE is read in this class, for the sample; buildContent stores the name of the
		 * batch's own status value rather than one of these constants.
		 */
		PENDING, SCHEDULED, RUNNING, SUSPENDED, WARNING, DONE, ERROR, STOPPED
	}

	/** Priority of the notified activity (deprecated variable), as a String. */
	public enum ActivityPriority {
		/**
		 * Not read in this class: buildContent never sets ActivityPriority, so that variable is
		 * always null there, and its sample is empty.
		 */
		LOW, NORMAL, HIGH
	}

	/** Every variable, in display order. */
	public static final String[] ALL_PROPERTIES = { "BatchId", "BatchStatus", "BatchSubmitter", "DataLocationName", "DataEdition",
			"ModelName", "ModelBranch", "ModelEdition", "JobName", "QueueName", "JobParameters", "JobRestartNumber", "EntityNames", "LoadId",
			"LoadDescription", "ProgramName", "StartDate", "EndDate", "TotalRowCount", "InsertCount", "UpdateCount", "DeleteCount",
			"MergeCount", "ErrorCount", "WorkflowName", "ActivityLabel", "ActivityPriority", "ActivityInitiator", "ActivityLastComment",
			"ServerBaseUrl" };

	/** Variables kept for the criteria written for former versions; they are no longer shown. */
	public static final String[] DEPRECATED_PROPERTIES = { "DataEdition", "WorkflowName", "ActivityLabel", "ActivityPriority",
			"ActivityInitiator", "ActivityLastComment" };

	/** String variables. */
	public static final List<String> STRING_PROPERTIES = List.of("BatchSubmitter", "DataLocationName", "ModelName", "JobName", "QueueName",
			"LoadDescription", "ProgramName", "WorkflowName", "ActivityLabel", "ActivityInitiator", "ActivityLastComment", "ServerBaseUrl");

	/** Long variables. */
	public static final List<String> NUMBER_PROPERTIES = List.of("BatchId", "DataEdition", "ModelBranch", "ModelEdition", "JobRestartNumber",
			"LoadId", "TotalRowCount", "InsertCount", "UpdateCount", "DeleteCount", "MergeCount", "ErrorCount");

	/** Date variables. */
	public static final List<String> DATE_PROPERTIES = List.of("StartDate", "EndDate");

	/** Variables whose values may hold several lines. */
	public static final List<String> MULTILINE_PROPERTIES = List.of("LoadDescription", "JobParameters", "ActivityLastComment");

	/**
	 * One instance serves getJobParameters and buildContent for every text-to-value conversion.
	 */
	private static final ParamValueHelper PARAM_HELPER = new ParamValueHelper();

	/**
	 * Keyed by variable name in ALL_PROPERTIES order; StartDate and EndDate have no entry, so
	 * getSampleValue returns an empty string for them.
	 */
	private static final Map<String, String> SAMPLES = new LinkedHashMap<>();

	static {
		SAMPLES.put("BatchId", "1");
		SAMPLES.put("BatchStatus", BatchStatus.DONE.name());
		SAMPLES.put("BatchSubmitter", "admin");
		SAMPLES.put("DataLocationName", "CustomerData");
		SAMPLES.put("DataEdition", "0");
		SAMPLES.put("ModelName", "CustomerModel");
		SAMPLES.put("ModelBranch", "0");
		SAMPLES.put("ModelEdition", "1");
		SAMPLES.put("JobName", "INTEGRATE_ALL");
		SAMPLES.put("QueueName", "DEFAULT");
		// Written in the name;TYPE;value form that getJobParameters reads.
		SAMPLES.put("JobParameters", "PARAM_NAME;STRING;value");
		SAMPLES.put("JobRestartNumber", "0");
		// Comma-separated text here, while buildContent stores a set of names for this variable.
		SAMPLES.put("EntityNames", "Customer,Contact");
		SAMPLES.put("LoadId", "1");
		SAMPLES.put("LoadDescription", "Sample load");
		SAMPLES.put("ProgramName", "ETL");
		SAMPLES.put("TotalRowCount", "100");
		SAMPLES.put("InsertCount", "60");
		SAMPLES.put("UpdateCount", "30");
		SAMPLES.put("DeleteCount", "0");
		SAMPLES.put("MergeCount", "10");
		SAMPLES.put("ErrorCount", "0");
		SAMPLES.put("WorkflowName", "");
		SAMPLES.put("ActivityLabel", "");
		SAMPLES.put("ActivityPriority", "");
		SAMPLES.put("ActivityInitiator", "");
		SAMPLES.put("ActivityLastComment", "");
		SAMPLES.put("ServerBaseUrl", "http://localhost:8080/drarara");
	}

	private NotificationContentHelper() {
	}

	public static List<String> currentStringProperties() {
		// Of the 12 string variables, the 4 workflow and activity ones are deprecated, leaving 8.
		return current(STRING_PROPERTIES);
	}

	public static List<String> currentNumberProperties() {
		// Drops DataEdition, the only deprecated number variable, leaving 11 of 12.
		return current(NUMBER_PROPERTIES);
	}

	public static List<String> currentDateProperties() {
		return current(DATE_PROPERTIES);
	}

	/**
	 * BatchStatus, JobParameters, EntityNames and ActivityPriority are in none of the typed lists,
	 * so no current*Properties method returns them.
	 */
	private static List<String> current(final List<String> pProperties) {
		// Copies first because the List.of constants cannot be modified and removeAll would throw
		// on them.
		final List<String> result = new ArrayList<>(pProperties);
		result.removeAll(Arrays.asList(DEPRECATED_PROPERTIES));
		return Collections.unmodifiableList(result);
	}

	/**
	 * @return a sample value of the variable, as text; empty for dates and unknown variables
	 */
	public static String getSampleValue(final String pProperty) {
		final String sample = SAMPLES.get(pProperty);
		// Maps a missing entry, including an unknown name, to an empty string, so callers never
		// get null.
		return sample == null ? "" : sample;
	}

	/**
	 * Reads job parameters written as name;TYPE;value entries joined by commas (the TYPE being a
	 * {@link JobParamType} name and an empty value meaning null).
	 *
	 * @throws IllegalArgumentException for an entry without its three parts or of an unknown type
	 */
	public static Map<String, Object> getJobParameters(final String pText) {
		final Map<String, Object> result = new LinkedHashMap<>();
		// Null or blank text gives an empty, modifiable map rather than an error.
		if (pText == null || pText.isBlank()) {
			return result;
		}
		// A value cannot contain a comma because the comma would split the entry; blank pieces
		// from text such as a,,b are skipped.
		for (final String entry : pText.split(",")) {
			if (entry.isBlank()) {
				continue;
			}
			// The limit of 3 keeps any further semicolons in the value: x;TYPE;a;b gives the value
			// a;b.
			final String[] parts = entry.split(";", 3);
			// Only an entry with no semicolon fails here; an entry of just name;TYPE passes with
			// an empty value.
			if (parts.length < 2) {
				throw new IllegalArgumentException("Invalid job parameter " + entry + ", expected name;TYPE;value");
			}
			final String value = parts.length > 2 ? parts[2] : "";
			// Name and type are trimmed but the value is not. An empty value stores null without
			// looking up the type, a repeated name replaces the earlier value in its first
			// position, and an unknown type name makes valueOf throw IllegalArgumentException.
			result.put(parts[0].trim(), value.isEmpty() ? null : PARAM_HELPER.convertToObject(JobParamType.valueOf(parts[1].trim()), value));
		}
		return result;
	}

	/**
	 * @return the content of the notification of the batch's job: every variable, null when the
	 *         batch does not give it
	 */
	public static Map<String, Object> buildContent(final IntegrationBatch pBatch, final String pServerBaseUrl) {
		final Map<String, Object> content = new LinkedHashMap<>();
		// Putting every variable in first fixes the map's key order to ALL_PROPERTIES and makes
		// each key present even when the batch lacks it.
		for (final String property : ALL_PROPERTIES) {
			content.put(property, null);
		}
		// DataEdition defaults to 0 when the batch has no data edition.
		content.put("DataEdition", 0L);
		content.put("ServerBaseUrl", pServerBaseUrl);
		// pBatch must be non-null; the values are stored as the batch returns them, possibly null.
		content.put("BatchId", pBatch.getBatchID());
		content.put("BatchStatus", pBatch.getStatus() == null ? null : pBatch.getStatus().name());
		content.put("BatchSubmitter", pBatch.getInternalCreationUser());
		if (pBatch.getDataEdition() != null) {
			content.put("DataEdition", pBatch.getDataEdition().getEditionID());
			content.put("DataLocationName", pBatch.getDataEdition().getDataLocationName());
		}
		final DeployedModelEditionJob modelEditionJob = pBatch.getDeployedModelEditionJob();
		if (modelEditionJob != null) {
			content.put("QueueName", modelEditionJob.getQueueName());
			if (modelEditionJob.getDeployedModelEdition() != null) {
				final ModelEdition modelEdition = modelEditionJob.getDeployedModelEdition().getModelEdition();
				if (modelEdition != null) {
					content.put("ModelName", modelEdition.getModelName());
					content.put("ModelBranch", modelEdition.getBranchID());
					content.put("ModelEdition", modelEdition.getEditionID());
				}
			}
		}
		final IntegrationLoad load = pBatch.getIntegrationLoad();
		if (load != null) {
			content.put("LoadId", load.getLoadID());
			content.put("LoadDescription", load.getDescription());
			content.put("ProgramName", load.getProgramName());
			if (load instanceof Activity) {
				final Activity activity = (Activity) load;
				content.put("WorkflowName", activity.getWorkflowName());
				content.put("ActivityLabel", activity.getLabel());
				content.put("ActivityInitiator", activity.getInternalCreationUser());
				final ActivityTask lastTask = activity.getLastActivityTask();
				if (lastTask != null) {
					content.put("ActivityLastComment", lastTask.getCompletionComments());
				}
			}
		}
		if (pBatch.getJobInstance() != null) {
			// A job instance with three job logs gives 2, and one with one or none gives 0, stored
			// as a Long.
			content.put("JobRestartNumber", (long) Math.max(0, pBatch.getJobInstance().getJobLogs().size() - 1));
			if (pBatch.getJobInstance().getJobDefinition() != null) {
				// The set drops repeated entity names and keeps their first order; the set itself,
				// not joined text, becomes the value.
				final Set<String> entityNames = new LinkedHashSet<>();
				for (final EntityName name : new IntegrationJobDefinitionFactory().listProcessedEntities(pBatch.getJobInstance().getJobDefinition())) {
					entityNames.add(name.nameString());
				}
				content.put("EntityNames", entityNames);
			}
		}
		final List<JobLog> logs = pBatch.getJobLogs();
		// getJobLogs must not return null; with no job log, JobName, the dates, the counts and
		// JobParameters stay null.
		if (!logs.isEmpty()) {
			// Only the last job log in the batch's list feeds these variables.
			final JobLog jobLog = logs.get(logs.size() - 1);
			// Falls back to the log's own name when it has no job definition.
			content.put("JobName", jobLog.getJobDefinition() == null ? jobLog.getName() : jobLog.getJobDefinition().getName());
			content.put("StartDate", jobLog.getStartDate());
			content.put("EndDate", jobLog.getEndDate());
			content.put("TotalRowCount", jobLog.getRowCount());
			content.put("InsertCount", jobLog.getInsertCount());
			content.put("UpdateCount", jobLog.getUpdateCount());
			content.put("DeleteCount", jobLog.getDeleteCount());
			content.put("MergeCount", jobLog.getMergeCount());
			content.put("ErrorCount", jobLog.getErrorCount());
			final Map<String, Object> parameters = new LinkedHashMap<>();
			for (final JobLogParam param : jobLog.getJobLogParams()) {
				// A parameter with a null value stays null; others are converted from their stored
				// text by their parameter type.
				parameters.put(param.getParamName(),
						param.getParamValue() == null ? null : PARAM_HELPER.convertToObject(param.getParamType(), param.getParamValue()));
			}
			content.put("JobParameters", parameters);
		}
		return content;
	}
}

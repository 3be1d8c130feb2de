/*
 * Declares how the pulse metrics code obtains its two pivot sources, one of record counts and one
 * of activity tasks. It also fixes, as shared constants, the pivot field names and the known
 * values some of those fields take. The database-backed factory and the demo CSV factory in this
 * package both implement it, so either can supply the same pair of sources.
 */
package com.drarara.pulse.metrics.meta;

import com.drarara.pulse.pivot.query.PivotSource;

public interface PulseMetricsPivotSourcesFactory {

	/* Pivot field names */
	static final String BATCH_CREATED_ON_FIELD = "Batch Created On";
	/**
	 * Interface fields are implicitly public, static and final, so these are compile-time
	 * constants shared by every implementation. They are plain strings, so a difference in case or
	 * spacing from the source data is not caught at compile time.
	 */
	static final String BATCH_MONTH_FIELD = "Batch Month";
	static final String BATCH_WEEK_FIELD = "Batch Week";
	static final String BATCH_YEAR_FIELD = "Batch Year";
	static final String BATCH_ID_FIELD = "Batch ID";
	static final String DATA_EDITION_FULL_NAME_FIELD = "Data Edition Full Name";
	static final String DATA_LOCATION_NAME_FIELD = "Data Location Name";
	static final String ENTITY_FIELD = "Entity";
	static final String ERROR_LABEL_FIELD = "Error Label";
	static final String ERROR_TYPE_FIELD = "Error Type";
	static final String METRIC_NAME_FIELD = "Metric Name";
	static final String LOAD_TYPE_FIELD = "Load Type";
	static final String PERFORMED_BY_FIELD = "Performed By";
	static final String PUBLISHER_LABEL_FIELD = "Publisher Label";
	static final String PULSE_DATE_FIELD = "Pulse Date";
	static final String PULSE_MONTH_FIELD = "Pulse Month";
	static final String PULSE_YEAR_FIELD = "Pulse Year";
	static final String NUMBER_OF_RECORDS_FIELD = "Number of Records";
	static final String TASK_ID_FIELD = "Task ID";
	static final String TASK_NAME_FIELD = "Task Name";
	static final String WORKFLOW_NAME_FIELD = "Workflow Name";
	static final String WORKFLOW_START_DATE_FIELD = "Workflow Start Date";
	static final String WORKFLOW_START_MONTH_FIELD = "Workflow Start Month";
	static final String WORKFLOW_START_WEEK_FIELD = "Workflow Start Week";
	static final String WORKFLOW_START_YEAR_FIELD = "Workflow Start Year";
	static final String WORKFLOW_STATUS_FIELD = "Workflow Status";

	/* Well-known values taken by those fields */
	static final String LOAD_TYPES_DATA_ENTRY = "DATA_ENTRY";
	/**
	 * Values of the metric-name field, spelled exactly as they are expected to appear in the data.
	 */
	static final String METRICS_NAME_ACCEPTED_SOURCE_RECORDS = "Accepted source records";
	static final String METRICS_NAME_ALL_SOURCE_RECORDS = "All source records";
	static final String METRICS_NAME_GOLDEN_ERRORS = "Golden errors";
	static final String METRICS_NAME_GOLDEN_RECORDS = "Golden records";
	static final String METRICS_NAME_GOLDEN_WITH_DUPLICATES = "Golden with duplicates";
	static final String METRICS_NAME_MASTER_DUPLICATES = "Master duplicates";
	static final String METRICS_NAME_MASTER_DUPLICATES_WITHIN_A_PUBLISHER = "Master duplicates within a publisher";
	static final String METRICS_NAME_MASTER_RECORDS = "Master records";
	static final String METRICS_NAME_REJECTED_SOURCE_RECORDS = "Rejected source records";
	static final String METRICS_NAME_SOURCE_ERRORS = "Source errors";

	/**
	 * Both implementations in this package build a new source on each call instead of keeping one.
	 */
	PivotSource createRecordCountsPivotSource();

	PivotSource createActivityTaskPivotSource();

}

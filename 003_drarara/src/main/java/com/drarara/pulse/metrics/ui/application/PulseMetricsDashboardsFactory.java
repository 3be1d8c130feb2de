/*
 * Builds the pivot dashboards of the metrics UI. Each dashboard is assembled from a pivot source
 * taken from the injected sources factory, a list of hard-coded filters, row and column fields,
 * one measure and a list of slicer controls. createDashboard is the only public entry point: it
 * switches on the dashboard type and hands the stored data location name to one of nine private
 * builders. Every builder pins its query to that one location with an inclusion filter, so
 * setDataLocationName should be called before createDashboard. Slicers are always built after the
 * dashboard model, because createSlicer reads the field values through the model to compute each
 * slicer's preselection with one of the two shared comparators.
 */
package com.drarara.pulse.metrics.ui.application;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.pulse.metrics.meta.PulseMetricsPivotSourcesFactory;
import com.drarara.pulse.metrics.ui.dashboard.ChartType;
import com.drarara.pulse.metrics.ui.dashboard.DashboardModel;
import com.drarara.pulse.metrics.ui.dashboard.DefaultDashboardModel;
import com.drarara.pulse.metrics.ui.dashboard.GenericDashboard;
import com.drarara.pulse.pivot.meta.Aggregator;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.pulse.pivot.query.QueryField;
import com.drarara.pulse.pivot.query.QueryFilter;
import com.drarara.pulse.pivot.query.QueryMeasure;
import com.drarara.pulse.pivot.query.SimpleQueryField;
import com.drarara.pulse.pivot.ui.slicer.SlicerControlManager;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Each createDashboard call asks the sources factory for a pivot source again and builds a new
 * model and slicer list. A later setDataLocationName therefore only reaches dashboards created
 * after it, because each filter copies the name into its own list.
 */
public class PulseMetricsDashboardsFactory {

	/**
	 * Copied into the Data Location Name filter of every dashboard. It is null until
	 * setDataLocationName is called, and a null here becomes a one-element list holding null in
	 * that filter.
	 */
	private String dataLocationName;
	/**
	 * Supplies the pivot sources. Its record-counts source backs eight dashboards, and its
	 * activity-task source backs only the workflow task count dashboard.
	 */
	private final PulseMetricsPivotSourcesFactory pulsePivotSourceFactory;

	/**
	 * Shared by every slicer whose values run ascending. It is passed to the slicer and also used
	 * by createSlicer to sort the values before FIRST or LAST picks one.
	 */
	private Comparator<Object> ASC = ObjectUtils.createNullSafeDefaultComparator();
	/**
	 * Reverse of ASC, and paired with Preselection.FIRST on the time and edition slicers, so the
	 * selected value is the one ASC would put last. If ASC orders years 2022, 2023, 2024
	 * ascending, DESC puts 2024 first and that year is selected.
	 */
	private Comparator<Object> DESC = ObjectUtils.reverseComparator(ASC);

	/**
	 * Becomes the slicer's boolean multi-selection argument: MONO passes false and MULTI passes
	 * true.
	 */
	private enum SelectionType {
		MONO, MULTI
	};

	/**
	 * Chooses which of a field's values createSlicer selects at creation. NONE selects nothing;
	 * the Set-based overload uses it before applying its own selection.
	 */
	private enum Preselection {
		ALL, NONE, FIRST, LAST
	};

	/**
	 * Shared by every dashboard and slicer built here. Unlike the sources factory, neither format
	 * is checked for null.
	 */
	private final NumberFormat numberFormat;
	private final DateFormat dateFormat;

	/**
	 * Package-private, so only code in this package can create the factory. Only the sources
	 * factory is null-checked, and the value returned by the assertion is the one stored.
	 */
	PulseMetricsDashboardsFactory(final PulseMetricsPivotSourcesFactory pulsePivotSourceFactory,
			final NumberFormat numberFormat, final DateFormat dateFormat) {
		super();
		this.pulsePivotSourceFactory = Assert.assertArgumentNotNull(pulsePivotSourceFactory);
		this.numberFormat = numberFormat;
		this.dateFormat = dateFormat;
	}

	/**
	 * Affects only dashboards created after this call, because each builder copies the current
	 * value into a new filter list.
	 */
	public void setDataLocationName(final String dataLocationName) {
		this.dataLocationName = dataLocationName;
	}

	/**
	 * Each call builds a new dashboard. A null dashboardType makes the switch throw
	 * NullPointerException, and any constant not listed here falls back to the overview dashboard.
	 */
	public GenericDashboard createDashboard(final DashboardType dashboardType) {
		switch (dashboardType) {
		case OVERVIEW:
			return createOverviewDashboard(dataLocationName);
		case TIMELINE:
			return createTimelineDashboard(dataLocationName);
		case DATA_QUALITY:
			return createDataQualityDashboard(dataLocationName);
		case DATA_QUALITY_BY_SOURCE:
			return createDataQualityBySourceDashboard(dataLocationName);
		case DUPLICATES:
			return createDuplicatesDashboard(dataLocationName);
		case DUPLICATES_BY_SOURCE:
			return createDuplicatesBySourceDashboard(dataLocationName);
		case BATCHES:
			return createBatchesDashboard(dataLocationName);
		case WORKFLOWS:
			return createWorkflowsDashboard(dataLocationName);
		case WORKFLOWS_NB_TASKS:
			return createWorkflowsNbTasksDashboard(dataLocationName);
		default:
			return createOverviewDashboard(dataLocationName);
		}
	}

	/**
	 * Sums accepted source records per batch. Rows drill down from batch year to the individual
	 * batch ID, and columns are split by publisher.
	 */
	private GenericDashboard createBatchesDashboard(final String datalocationName) {
		// The metadata of this source resolves the display names below into pivot fields, so each
		// name must match a field the record-counts source exposes.
		final PivotSource pivotSource = pulsePivotSourceFactory.createRecordCountsPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows. Year -> Month -> Week -> Date -> Batch Id
		final PivotField batchYearField = metadata.getPivotField("Batch Year");
		final PivotField batchMonthField = metadata.getPivotField("Batch Month");
		final PivotField batchWeekField = metadata.getPivotField("Batch Week");
		final PivotField batchCreatedOnField = metadata.getPivotField("Batch Created On");
		final PivotField batchIdField = metadata.getPivotField("Batch ID");

		// Columns
		final PivotField publisherLabelField = metadata.getPivotField("Publisher Label");

		// Measure
		final PivotField numberOfRecordsField = metadata.getPivotField("Number of Records");

		// Hard coded filter and slicers
		final PivotField metricNameField = metadata.getPivotField("Metric Name");
		final PivotField entityField = metadata.getPivotField("Entity");
		final PivotField dataEditionFullNameField = metadata
				.getPivotField("Data Edition Full Name");
		// Only the accepted-records metric passes this filter. Metric Name is on neither rows nor
		// columns, so adding metric names here would add their counts into the same cells.
		final QueryFilter metricFilter = QueryFilter.in(metricNameField,
				Arrays.asList("Accepted source records"));
		// Limits the query to the configured location. Arrays.asList with a single String argument
		// yields a one-element list.
		final QueryFilter datalocationFilter = QueryFilter
				.in(metadata.getPivotField("Data Location Name"), Arrays.asList(datalocationName));

		// Rows nest in list order, with year outermost and batch ID innermost, so reordering this
		// list changes the drill-down hierarchy.
		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(batchYearField),
				new SimpleQueryField(batchMonthField), new SimpleQueryField(batchWeekField),
				new SimpleQueryField(batchCreatedOnField), new SimpleQueryField(batchIdField));
		final List<QueryField> cols = Arrays.asList(new SimpleQueryField(publisherLabelField));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(numberOfRecordsField, Aggregator.SUM));
		// These filters are fixed inside the model and kept apart from the slicers added below.
		final List<QueryFilter> hardCodedFilters = Arrays.asList(metricFilter, datalocationFilter);

		// Built before any slicer, because createSlicer reads each field's values through this
		// model.
		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		final List<SlicerControlManager> slicers = new ArrayList<>();
		// Time slicers come first and include the week level here, since Batch Week is one of this
		// dashboard's rows.
		slicers.addAll(createBatchTimeSlicers(dashboardModel, true));
		// Preselects one data edition: the value sorted first under DESC.
		slicers.add(createSlicer(dashboardModel, dataEditionFullNameField, SelectionType.MULTI, Preselection.FIRST,
				DESC));
		// Entity and publisher slicers start with every value the model returns for them.
		slicers.add(createSlicer(dashboardModel, entityField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, publisherLabelField, SelectionType.MULTI, Preselection.ALL, ASC));

		// Uses the constructor without a chart type list; only the timeline dashboard passes one.
		return new GenericDashboard(dashboardModel, slicers, numberFormat, dateFormat);
	}

	/**
	 * Year and month slicers preselect their first value under DESC. Week and date slicers
	 * preselect the model's possible values, read when they are built, which is after the year and
	 * month slicers exist. A false includeWeek drops the week slicer; the data-quality dashboards
	 * pass false, and they have no week row.
	 */
	private Collection<? extends SlicerControlManager> createBatchTimeSlicers(final DashboardModel dashboardModel,
			final boolean includeWeek) {
		final List<SlicerControlManager> slicers = new ArrayList<>();
		// These names must be the same batch fields the callers use as rows, so that the slicers
		// and rows refer to the same metadata fields.
		final PivotSourceMetaData meta = dashboardModel.getSourceMetaData();
		final PivotField yearField = meta.getPivotField("Batch Year");
		final PivotField monthField = meta.getPivotField("Batch Month");
		final PivotField weekField = meta.getPivotField("Batch Week");
		final PivotField dateField = meta.getPivotField("Batch Created On");

		// Built in this order, so the week and date preselections are read after the year and
		// month slicers are created.
		slicers.add(createSlicer(dashboardModel, yearField, SelectionType.MULTI, Preselection.FIRST, DESC));
		slicers.add(createSlicer(dashboardModel, monthField, SelectionType.MULTI, Preselection.FIRST, DESC));
		if (includeWeek) {
			slicers.add(createSlicerWithPossibleValuesPreselected(dashboardModel, weekField, SelectionType.MULTI,
					DESC));
		}
		// The date slicer is built last in every case, whether or not the week slicer was added.
		slicers.add(createSlicerWithPossibleValuesPreselected(dashboardModel, dateField, SelectionType.MULTI, DESC));
		return slicers;
	}

	/**
	 * Sums source and golden error counts per publisher, entity, error label, error type and batch
	 * date, for the one configured location.
	 */
	private GenericDashboard createDataQualityBySourceDashboard(final String datalocationName) {
		final PivotSource pivotSource = pulsePivotSourceFactory.createRecordCountsPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows
		final PivotField publisherLabelField = metadata.getPivotField("Publisher Label");
		final PivotField entityField = metadata.getPivotField("Entity");
		final PivotField errorLabelField = metadata.getPivotField("Error Label");
		final PivotField errorTypeField = metadata.getPivotField("Error Type");
		// Batch Created On is the innermost row, so errors are broken down to the batch date.
		final PivotField batchCreatedOnField = metadata.getPivotField("Batch Created On");

		// Measure
		final PivotField numberOfRecordsField = metadata.getPivotField("Number of Records");

		// Slicers
		final PivotField metricNameField = metadata.getPivotField("Metric Name");
		final PivotField dataEditionFullNameField = metadata
				.getPivotField("Data Edition Full Name");
		// Hard coded filter
		final QueryFilter metricFilter = QueryFilter.in(metricNameField,
				Arrays.asList("Source errors", "Golden errors"));
		// Both error metrics pass the filter, and Metric Name is not on an axis. The summed counts
		// therefore add source and golden errors together in the same cells, while the metric
		// slicer below starts with all of its values selected.
		final QueryFilter datalocationFilter = QueryFilter
				.in(metadata.getPivotField("Data Location Name"), Arrays.asList(datalocationName));

		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(publisherLabelField),
				new SimpleQueryField(entityField), new SimpleQueryField(errorLabelField),
				new SimpleQueryField(errorTypeField), new SimpleQueryField(batchCreatedOnField));
		// The only column field is the location, which the filter above limits to one name, so at
		// most one column group appears.
		final List<QueryField> cols = Arrays
				.asList(new SimpleQueryField(metadata.getPivotField("Data Location Name")));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(numberOfRecordsField, Aggregator.SUM));
		final List<QueryFilter> hardCodedFilters = Arrays.asList(metricFilter, datalocationFilter);

		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		final List<SlicerControlManager> slicers = new ArrayList<>();
		// No week slicer, since the rows go from entity down to Batch Created On with no week
		// level.
		slicers.addAll(createBatchTimeSlicers(dashboardModel, false));
		slicers.add(createSlicer(dashboardModel, dataEditionFullNameField, SelectionType.MULTI, Preselection.FIRST,
				DESC));
		slicers.add(createSlicer(dashboardModel, entityField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, publisherLabelField, SelectionType.MULTI, Preselection.ALL, ASC));
		// Unlike the plain data-quality dashboard, this one has a publisher slicer, because
		// publisher is one of its rows.
		slicers.add(createSlicer(dashboardModel, metricNameField, SelectionType.MULTI, Preselection.ALL, ASC));

		return new GenericDashboard(dashboardModel, slicers, numberFormat, dateFormat);
	}

	/**
	 * Runs the same query as the by-source variant, minus the Publisher Label row and its slicer.
	 */
	private GenericDashboard createDataQualityDashboard(final String datalocationName) {
		final PivotSource pivotSource = pulsePivotSourceFactory.createRecordCountsPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows
		final PivotField entityField = metadata.getPivotField("Entity");
		final PivotField errorLabelField = metadata.getPivotField("Error Label");
		final PivotField errorTypeField = metadata.getPivotField("Error Type");
		final PivotField batchCreatedOnField = metadata.getPivotField("Batch Created On");

		// Measure
		final PivotField numberOfRecordsField = metadata.getPivotField("Number of Records");

		// Slicers
		final PivotField metricNameField = metadata.getPivotField("Metric Name");
		final PivotField dataEditionFullNameField = metadata
				.getPivotField("Data Edition Full Name");
		// Hard coded filter
		final QueryFilter metricFilter = QueryFilter.in(metricNameField,
				Arrays.asList("Source errors", "Golden errors"));
		final QueryFilter datalocationFilter = QueryFilter
				.in(metadata.getPivotField("Data Location Name"), Arrays.asList(datalocationName));

		// Structure
		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(entityField),
				new SimpleQueryField(errorLabelField), new SimpleQueryField(errorTypeField),
				new SimpleQueryField(batchCreatedOnField));
		final List<QueryField> cols = Arrays
				.asList(new SimpleQueryField(metadata.getPivotField("Data Location Name")));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(numberOfRecordsField, Aggregator.SUM));
		final List<QueryFilter> hardCodedFilters = Arrays.asList(metricFilter, datalocationFilter);

		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		final List<SlicerControlManager> slicers = new ArrayList<>();
		slicers.addAll(createBatchTimeSlicers(dashboardModel, false));
		slicers.add(createSlicer(dashboardModel, dataEditionFullNameField, SelectionType.MULTI, Preselection.FIRST,
				DESC));
		slicers.add(createSlicer(dashboardModel, entityField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, metricNameField, SelectionType.MULTI, Preselection.ALL, ASC));

		return new GenericDashboard(dashboardModel, slicers, numberFormat, dateFormat);
	}

	/**
	 * Sums master records and master duplicate counts over pulse dates, per publisher, with one
	 * column per metric name.
	 */
	private GenericDashboard createDuplicatesBySourceDashboard(final String datalocationName) {
		final PivotSource pivotSource = pulsePivotSourceFactory.createRecordCountsPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows
		final PivotField pulseYearField = metadata.getPivotField("Pulse Year");
		final PivotField pulseMonthField = metadata.getPivotField("Pulse Month");
		final PivotField pulseDateField = metadata.getPivotField("Pulse Date");
		final PivotField publisherLabelField = metadata.getPivotField("Publisher Label");

		// Columns
		final PivotField metricNameField = metadata.getPivotField("Metric Name");

		// Measure
		final PivotField numberOfRecordsField = metadata.getPivotField("Number of Records");

		// Slicers and hard coded filter
		final PivotField dataEditionFullNameField = metadata
				.getPivotField("Data Edition Full Name");
		final PivotField entityField = metadata.getPivotField("Entity");
		// Three metrics pass. Metric Name is the column field, so each metric gets its own column
		// instead of being summed with the others.
		final QueryFilter metricFilter = QueryFilter.in(metricNameField,
				Arrays.asList("Master records", "Master duplicates",
						"Master duplicates within a publisher"));
		final QueryFilter datalocationFilter = QueryFilter
				.in(metadata.getPivotField("Data Location Name"), Arrays.asList(datalocationName));

		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(pulseYearField),
				new SimpleQueryField(pulseMonthField), new SimpleQueryField(pulseDateField),
				new SimpleQueryField(publisherLabelField));
		final List<QueryField> cols = Arrays.asList(new SimpleQueryField(metricNameField));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(numberOfRecordsField, Aggregator.SUM));
		final List<QueryFilter> hardCodedFilters = Arrays.asList(metricFilter, datalocationFilter);

		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		final List<SlicerControlManager> slicers = new ArrayList<>();
		// The pulse time slicers cover the same Pulse Year, Month and Date fields that form the
		// rows.
		slicers.addAll(createPulseTimeSlicers(dashboardModel));
		slicers.add(createSlicer(dashboardModel, dataEditionFullNameField, SelectionType.MULTI, Preselection.FIRST,
				DESC));
		slicers.add(createSlicer(dashboardModel, entityField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, publisherLabelField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, metricNameField, SelectionType.MULTI, Preselection.ALL, ASC));

		return new GenericDashboard(dashboardModel, slicers, numberFormat, dateFormat);
	}

	/**
	 * Like the by-source variant, but without the publisher row or slicer, and with two golden
	 * metrics added to the filter.
	 */
	private GenericDashboard createDuplicatesDashboard(final String datalocationName) {
		final PivotSource pivotSource = pulsePivotSourceFactory.createRecordCountsPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows
		final PivotField pulseYearField = metadata.getPivotField("Pulse Year");
		final PivotField pulseMonthField = metadata.getPivotField("Pulse Month");
		final PivotField pulseDateField = metadata.getPivotField("Pulse Date");

		// Columns
		final PivotField metricNameField = metadata.getPivotField("Metric Name");

		// Measure
		final PivotField numberOfRecordsField = metadata.getPivotField("Number of Records");

		// Slicers and hard coded filter
		final PivotField dataEditionFullNameField = metadata
				.getPivotField("Data Edition Full Name");
		final PivotField entityField = metadata.getPivotField("Entity");
		// Five metric names pass, and each lands in its own column under the Metric Name column
		// field.
		final QueryFilter metricFilter = QueryFilter.in(metricNameField,
				Arrays.asList("Golden records", "Master records",
						"Golden with duplicates", "Master duplicates",
						"Master duplicates within a publisher"));
		final QueryFilter datalocationFilter = QueryFilter
				.in(metadata.getPivotField("Data Location Name"), Arrays.asList(datalocationName));

		// Rows stop at pulse date, so each cell sums all publishers for that date and metric.
		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(pulseYearField),
				new SimpleQueryField(pulseMonthField), new SimpleQueryField(pulseDateField));
		final List<QueryField> cols = Arrays.asList(new SimpleQueryField(metricNameField));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(numberOfRecordsField, Aggregator.SUM));
		final List<QueryFilter> hardCodedFilters = Arrays.asList(metricFilter, datalocationFilter);

		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		final List<SlicerControlManager> slicers = new ArrayList<>();
		slicers.addAll(createPulseTimeSlicers(dashboardModel));
		slicers.add(createSlicer(dashboardModel, dataEditionFullNameField, SelectionType.MULTI, Preselection.FIRST,
				DESC));
		slicers.add(createSlicer(dashboardModel, entityField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, metricNameField, SelectionType.MULTI, Preselection.ALL, ASC));

		return new GenericDashboard(dashboardModel, slicers, numberFormat, dateFormat);
	}

	/**
	 * Sums golden and master record counts per entity and publisher, filtered down to one pulse
	 * date by its slicer.
	 */
	private GenericDashboard createOverviewDashboard(final String datalocationName) {
		final PivotSource pivotSource = pulsePivotSourceFactory.createRecordCountsPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows
		final PivotField entityField = metadata.getPivotField("Entity");
		final PivotField publisherLabelField = metadata.getPivotField("Publisher Label");
		// Columns
		final PivotField metricNameField = metadata.getPivotField("Metric Name");
		// Measure
		final PivotField numberOfRecordsField = metadata.getPivotField("Number of Records");
		// Slicers and filters
		final PivotField pulseDateField = metadata.getPivotField("Pulse Date");
		// Pulse Date is on neither rows nor columns, so it narrows the data only through the
		// slicer built below.
		final PivotField dataLocationNameField = metadata.getPivotField("Data Location Name");
		final PivotField dataEditionFullNameField = metadata
				.getPivotField("Data Edition Full Name");
		// Hard coded filter
		final QueryFilter metricFilter = QueryFilter.in(metricNameField,
				Arrays.asList("Golden records", "Master records"));
		final QueryFilter datalocationFilter = QueryFilter.in(dataLocationNameField, Arrays.asList(datalocationName));

		final List<QueryFilter> hardCodedFilters = Arrays.asList(metricFilter, datalocationFilter);

		// Structure
		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(entityField),
				new SimpleQueryField(publisherLabelField));
		final List<QueryField> cols = Arrays.asList(new SimpleQueryField(metricNameField));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(numberOfRecordsField, Aggregator.SUM));
		// Created before the slicers, because they read the field values through it.
		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		// MONO with FIRST under DESC selects a single pulse date, the one sorted first under DESC.
		// If the field has no values, nothing is selected.
		final SlicerControlManager pulseDateSlicer = createSlicer(dashboardModel, pulseDateField, SelectionType.MONO,
				Preselection.FIRST, DESC);
		final SlicerControlManager dataEditionSlicer = createSlicer(dashboardModel, dataEditionFullNameField,
				SelectionType.MULTI, Preselection.FIRST, DESC);
		final SlicerControlManager entitySlicer = createSlicer(dashboardModel, entityField, SelectionType.MULTI,
				Preselection.ALL, ASC);
		final SlicerControlManager publisherSlicer = createSlicer(dashboardModel, publisherLabelField,
				SelectionType.MULTI, Preselection.ALL, ASC);
		final SlicerControlManager metricsSlicer = createSlicer(dashboardModel, metricNameField, SelectionType.MULTI,
				Preselection.ALL, ASC);

		// Arrays.asList gives a fixed-size list, unlike the ArrayList the other builders fill. The
		// order of this list is the slicer order handed to the dashboard.
		final List<SlicerControlManager> slicers = Arrays.asList(pulseDateSlicer, dataEditionSlicer, entitySlicer,
				publisherSlicer, metricsSlicer);

		return new GenericDashboard(dashboardModel, slicers, numberFormat, dateFormat);
	}

	/**
	 * Year and month preselect their first value under DESC. The date slicer is built last, so its
	 * possible-values preselection is read after the other two exist. The timeline and both
	 * duplicates dashboards call this method.
	 */
	private Collection<? extends SlicerControlManager> createPulseTimeSlicers(final DashboardModel dashboardModel) {
		final PivotSourceMetaData meta = dashboardModel.getSourceMetaData();
		final PivotField yearField = meta.getPivotField("Pulse Year");
		final PivotField monthField = meta.getPivotField("Pulse Month");
		final PivotField dateField = meta.getPivotField("Pulse Date");

		final SlicerControlManager yearSlicer = createSlicer(dashboardModel, yearField, SelectionType.MULTI,
				Preselection.FIRST, DESC);
		final SlicerControlManager monthSlicer = createSlicer(dashboardModel, monthField, SelectionType.MULTI,
				Preselection.FIRST, DESC);
		final SlicerControlManager dateSlicer = createSlicerWithPossibleValuesPreselected(dashboardModel, dateField,
				SelectionType.MULTI, DESC);
		return Arrays.asList(yearSlicer, monthSlicer, dateSlicer);
	}

	/**
	 * Builds a slicer bound to the model and applies a preselection. FIRST and LAST pick from
	 * getAllFieldValues sorted by the given comparator. For values B, A, C with ASC ordering them
	 * A, B, C, FIRST under DESC selects C and LAST selects A. An empty value list leaves the
	 * slicer unselected, whatever presel says.
	 */
	private SlicerControlManager createSlicer(final DashboardModel dashboardModel, final PivotField field,
			final SelectionType type, final Preselection presel, final Comparator<Object> comparator) {

		SlicerControlManager slicer;
		// MONO or MULTI mode
		switch (type) {
		case MONO:
			slicer = new SlicerControlManager(dashboardModel, field, false, comparator, numberFormat, dateFormat);
			break;
		case MULTI:
			slicer = new SlicerControlManager(dashboardModel, field, true, comparator, numberFormat, dateFormat);
			break;
		default:
			slicer = new SlicerControlManager(dashboardModel, field, true, comparator, numberFormat, dateFormat);
		}
		// Preselection, applied on a copy of the values sorted with the slicer's comparator
		final List<Object> list = ListUtil.sortedCopy(dashboardModel.getAllFieldValues(field), comparator);
		if (!list.isEmpty()) {
			switch (presel) {
			case ALL:
				// ALL passes the model's values as returned, not the sorted copy, so the
				// comparator does not affect what is selected.
				slicer.setSelectedValues(dashboardModel.getAllFieldValues(field));
				break;
			case FIRST:
				slicer.setSelectedValue(list.get(0));
				break;
			case LAST:
				slicer.setSelectedValue(list.get(list.size() - 1));
				break;
			// NONE ends up here and leaves the selection as the constructor set it.
			default:
				break;
			}
		}
		return slicer;

	}

	/**
	 * Selects an explicit set of values. The slicer is first built with NONE, so nothing is picked
	 * from the sorted list, and then the given set is applied as is; the code does not check it
	 * against the field's values.
	 */
	private SlicerControlManager createSlicer(final DashboardModel dashboardModel, final PivotField field,
			final SelectionType type, final Set<Object> presel, final Comparator<Object> comparator) {

		final SlicerControlManager slicer = createSlicer(dashboardModel, field, type, Preselection.NONE, comparator);
		// Applied after construction, so it replaces whatever selection the NONE pass left, which
		// is none.
		slicer.setSelectedValues(presel);
		return slicer;

	}

	/**
	 * Preselects whatever getPossibleFieldValues returns at the moment of the call. In the three
	 * time-slicer helpers it is always called after the year and month slicers are built.
	 */
	private SlicerControlManager createSlicerWithPossibleValuesPreselected(final DashboardModel dashboardModel,
			final PivotField field, final SelectionType type, final Comparator<Object> comparator) {
		return createSlicer(dashboardModel, field, type, dashboardModel.getPossibleFieldValues(field), comparator);
	}

	/**
	 * Sums golden, master, accepted and rejected record counts over pulse dates, per publisher,
	 * and offers four bar chart types.
	 */
	private GenericDashboard createTimelineDashboard(final String datalocationName) {
		final PivotSource pivotSource = pulsePivotSourceFactory.createRecordCountsPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows
		final PivotField pulseYearField = metadata.getPivotField("Pulse Year");
		final PivotField pulseMonthField = metadata.getPivotField("Pulse Month");
		final PivotField pulseDateField = metadata.getPivotField("Pulse Date");
		final PivotField publisherLabelField = metadata.getPivotField("Publisher Label");

		// Columns
		final PivotField metricNameField = metadata.getPivotField("Metric Name");

		// Measure
		final PivotField numberOfRecordsField = metadata.getPivotField("Number of Records");
		// Slicers and hard coded filter
		final PivotField dataEditionFullNameField = metadata
				.getPivotField("Data Edition Full Name");
		final PivotField entityField = metadata.getPivotField("Entity");
		final QueryFilter metricFilter = QueryFilter.in(metricNameField,
				Arrays.asList("Golden records", "Master records",
						"Accepted source records", "Rejected source records"));
		final QueryFilter datalocationFilter = QueryFilter
				.in(metadata.getPivotField("Data Location Name"), Arrays.asList(datalocationName));

		// Publisher sits below pulse date, giving one row per publisher per date.
		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(pulseYearField),
				new SimpleQueryField(pulseMonthField), new SimpleQueryField(pulseDateField),
				new SimpleQueryField(publisherLabelField));
		final List<QueryField> cols = Arrays.asList(new SimpleQueryField(metricNameField));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(numberOfRecordsField, Aggregator.SUM));
		final List<QueryFilter> hardCodedFilters = Arrays.asList(metricFilter, datalocationFilter);

		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		final List<SlicerControlManager> slicers = new ArrayList<>();
		slicers.addAll(createPulseTimeSlicers(dashboardModel));
		// With DESC ordering, FIRST preselects the latest edition name, as in the other
		// dashboards.
		slicers.add(createSlicer(dashboardModel, dataEditionFullNameField, SelectionType.MULTI, Preselection.FIRST,
				DESC));
		slicers.add(createSlicer(dashboardModel, entityField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, publisherLabelField, SelectionType.MULTI, Preselection.ALL, ASC));
		// Four metrics pass the hard filter, but only golden and master records start selected
		// here, so the accepted and rejected metrics start unselected.
		slicers.add(createSlicer(dashboardModel, metricNameField, SelectionType.MULTI,
				SetUtil.asSet(new Object[] { "Golden records", "Master records" }), ASC));

		// The only builder that passes an explicit chart type list to the dashboard.
		return new GenericDashboard(dashboardModel, slicers,
				Arrays.asList(ChartType.BAR_GROUPED, ChartType.BAR_STACKED, ChartType.HBAR_GROUPED,
						ChartType.HBAR_STACKED),
				numberFormat, dateFormat);
	}

	/**
	 * Sums accepted, rejected and all source records of data-entry loads per workflow start week,
	 * with columns split by metric and then by workflow status.
	 */
	private GenericDashboard createWorkflowsDashboard(final String datalocationName) {
		final PivotSource pivotSource = pulsePivotSourceFactory.createRecordCountsPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows
		final PivotField workflowStartYearField = metadata.getPivotField("Workflow Start Year");
		final PivotField workflowStartMonthField = metadata.getPivotField("Workflow Start Month");
		final PivotField workflowStartWeekField = metadata.getPivotField("Workflow Start Week");

		// Columns
		final PivotField metricNameField = metadata.getPivotField("Metric Name");
		final PivotField workflowStatusField = metadata.getPivotField("Workflow Status");

		// Measure
		final PivotField numberOfRecordsField = metadata.getPivotField("Number of Records");

		// Slicers and hard coded filters
		final PivotField workflowNameField = metadata.getPivotField("Workflow Name");
		final PivotField entityField = metadata.getPivotField("Entity");
		final PivotField loadTypeField = metadata.getPivotField("Load Type");
		final QueryFilter metricFilter = QueryFilter.in(metricNameField,
				Arrays.asList("Accepted source records", "All source records",
						"Rejected source records"));
		// Load type is fixed by this filter here, while the task count dashboard offers it as a
		// slicer instead.
		final QueryFilter loadTypeFilter = QueryFilter.in(loadTypeField,
				Arrays.asList("DATA_ENTRY"));
		final QueryFilter datalocationFilter = QueryFilter
				.in(metadata.getPivotField("Data Location Name"), Arrays.asList(datalocationName));

		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(workflowStartYearField),
				new SimpleQueryField(workflowStartMonthField), new SimpleQueryField(workflowStartWeekField));
		// Metric is the outer column level and status the inner one, so each metric is split by
		// workflow status.
		final List<QueryField> cols = Arrays.asList(new SimpleQueryField(metricNameField),
				new SimpleQueryField(workflowStatusField));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(numberOfRecordsField, Aggregator.SUM));
		final List<QueryFilter> hardCodedFilters = Arrays.asList(metricFilter, loadTypeFilter, datalocationFilter);

		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		final List<SlicerControlManager> slicers = new ArrayList<>();
		// Name and entity slicers come before the time slicers here, unlike in the record-count
		// dashboards.
		slicers.add(createSlicer(dashboardModel, workflowNameField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, entityField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.addAll(createWorkflowTimeSlicers(dashboardModel));

		return new GenericDashboard(dashboardModel, slicers, numberFormat, dateFormat);
	}

	/**
	 * Counts tasks per workflow start week and workflow status, using the activity-task source and
	 * filtering only by data location.
	 */
	private GenericDashboard createWorkflowsNbTasksDashboard(final String datalocationName) {
		final PivotSource pivotSource = pulsePivotSourceFactory.createActivityTaskPivotSource();
		final PivotSourceMetaData metadata = pivotSource.getMetaData();

		// Rows
		final PivotField workflowStartYearField = metadata.getPivotField("Workflow Start Year");
		final PivotField workflowStartMonthField = metadata.getPivotField("Workflow Start Month");
		final PivotField workflowStartWeekField = metadata.getPivotField("Workflow Start Week");
		metadata.getPivotField("Workflow Start Date");

		// Slicers, column and measure
		final PivotField taskNameField = metadata.getPivotField("Task Name");
		final PivotField performedByField = metadata.getPivotField("Performed By");
		final PivotField workflowStatusField = metadata.getPivotField("Workflow Status");
		// The measure is a COUNT over this field rather than a SUM of Number of Records, so each
		// cell holds a count of task entries.
		final PivotField taskId = metadata.getPivotField("Task ID");

		// Slicers and hard coded filter
		final PivotField workflowNameField = metadata.getPivotField("Workflow Name");
		final PivotField loadTypeField = metadata.getPivotField("Load Type");
		final QueryFilter datalocationFilter = QueryFilter
				.in(metadata.getPivotField("Data Location Name"), Arrays.asList(datalocationName));

		final List<QueryField> rows = Arrays.asList(new SimpleQueryField(workflowStartYearField),
				new SimpleQueryField(workflowStartMonthField), new SimpleQueryField(workflowStartWeekField));
		// The only column field is workflow status, so task counts are split by status.
		final List<QueryField> cols = Arrays.asList(new SimpleQueryField(workflowStatusField));
		final List<QueryMeasure> measures = Arrays
				.asList(new QueryMeasure(taskId, Aggregator.COUNT));
		// Only the location is fixed; load type is offered as a slicer with all its values
		// selected.
		final List<QueryFilter> hardCodedFilters = Arrays.asList(datalocationFilter);

		final DefaultDashboardModel dashboardModel = new DefaultDashboardModel(pivotSource, hardCodedFilters, rows,
				cols, measures);

		final List<SlicerControlManager> slicers = new ArrayList<>();
		slicers.add(createSlicer(dashboardModel, workflowNameField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, taskNameField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.addAll(createWorkflowTimeSlicers(dashboardModel));
		slicers.add(createSlicer(dashboardModel, performedByField, SelectionType.MULTI, Preselection.ALL, ASC));
		slicers.add(createSlicer(dashboardModel, loadTypeField, SelectionType.MULTI, Preselection.ALL, ASC));
		return new GenericDashboard(dashboardModel, slicers, numberFormat, dateFormat);
	}

	/**
	 * Builds year, month, week and date slicers over the workflow start fields, in that order.
	 * Year and month preselect their first value under DESC. Week and date preselect the model's
	 * possible values, read after the year and month slicers are created. Both workflow dashboards
	 * call it, so both sources are asked for all four field names.
	 */
	private Collection<? extends SlicerControlManager> createWorkflowTimeSlicers(final DashboardModel dashboardModel) {
		final List<SlicerControlManager> slicers = new ArrayList<>();
		final PivotSourceMetaData meta = dashboardModel.getSourceMetaData();
		final PivotField yearField = meta.getPivotField("Workflow Start Year");
		final PivotField monthField = meta.getPivotField("Workflow Start Month");
		final PivotField weekField = meta.getPivotField("Workflow Start Week");
		final PivotField dateField = meta.getPivotField("Workflow Start Date");

		final SlicerControlManager yearSlicer = createSlicer(dashboardModel, yearField, SelectionType.MULTI,
				Preselection.FIRST, DESC);
		final SlicerControlManager monthSlicer = createSlicer(dashboardModel, monthField, SelectionType.MULTI,
				Preselection.FIRST, DESC);
		final SlicerControlManager weekSlicer = createSlicerWithPossibleValuesPreselected(dashboardModel, weekField,
				SelectionType.MULTI, DESC);
		final SlicerControlManager dateSlicer = createSlicerWithPossibleValuesPreselected(dashboardModel, dateField,
				SelectionType.MULTI, DESC);
		// Added in creation order, which is the order in which they reach the dashboard.
		slicers.add(yearSlicer);
		slicers.add(monthSlicer);
		slicers.add(weekSlicer);
		slicers.add(dateSlicer);
		return slicers;
	}

}

/*
 * Checks the demo pivot sources that the factory builds from the CSV data. The record counts
 * source must hold a single data location and type its count field as a number and its batch date
 * as a date, and the activity task source must type its workflow start date as a date. A dashboard
 * built with the measures on the row axis must read each measure's value from the pivot result's
 * column totals.
 */
package com.drarara.pulse.metrics.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.drarara.pulse.metrics.ui.dashboard.Axis;
import com.drarara.pulse.metrics.ui.dashboard.DashboardData;
import com.drarara.pulse.metrics.ui.dashboard.DashboardHeader.DashboardHeaderNode;
import com.drarara.pulse.pivot.meta.Aggregator;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotFieldType;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.PivotHeaderNode;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.pulse.pivot.query.Query;
import com.drarara.pulse.pivot.query.QueryMeasure;
import com.drarara.pulse.pivot.query.SimpleQueryField;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The sources of the pulse metrics page with demodata=true, read from the CSV data beside the
 * factory: the data location the page lists first, and the types that the dashboards slice,
 * measure and date by.
 */
public class DemoDataPivotSourcesFactoryTest {

	@Test
	void demoSourcesGiveTheDashboardsFieldsTypedFromTheCSV() {
		final DemoDataPivotSourcesFactory factory = new DemoDataPivotSourcesFactory();
		final PivotSource counts = factory.createRecordCountsPivotSource();
		final PivotSourceMetaData meta = counts.getMetaData();
		// The distinct values are copied into a list so they compare with List.of, and a second
		// location, or none at all, fails the check.
		assertEquals(List.of("CustomerAndFinancialMDM"),
				List.copyOf(counts.queryDistinctValues(meta.getPivotField(PulseMetricsPivotSourcesFactory.DATA_LOCATION_NAME_FIELD))));
		assertEquals(PivotFieldType.NUMBER, meta.getPivotField(PulseMetricsPivotSourcesFactory.NUMBER_OF_RECORDS_FIELD).getFieldType());
		assertEquals(PivotFieldType.DATE, meta.getPivotField(PulseMetricsPivotSourcesFactory.BATCH_CREATED_ON_FIELD).getFieldType());
		assertEquals(PivotFieldType.DATE, factory.createActivityTaskPivotSource().getMetaData()
				.getPivotField(PulseMetricsPivotSourcesFactory.WORKFLOW_START_DATE_FIELD).getFieldType());
	}

	@Test
	void measuresInRowsWithNoRowDimensionReadTheColumnTotals() {
		final PivotSource counts = new DemoDataPivotSourcesFactory().createRecordCountsPivotSource();
		final PivotField records = counts.getMetaData().getPivotField(PulseMetricsPivotSourcesFactory.NUMBER_OF_RECORDS_FIELD);
		// Two measures on the same field with different aggregators are added sum first and max
		// second, so the dashboard rows can be matched to them by position.
		final QueryMeasure sum = new QueryMeasure(records, Aggregator.SUM);
		final QueryMeasure max = new QueryMeasure(records, Aggregator.MAX);
		// The query has a column dimension and no row dimension, so the result has no row header
		// node, and its values are read below with a null row.
		final PivotResult result = counts.resultFromQuery(Query.builder()
				.addColumn(new SimpleQueryField(counts.getMetaData().getPivotField(PulseMetricsPivotSourcesFactory.DATA_LOCATION_NAME_FIELD)))
				.addMeasure(sum).addMeasure(max).build());
		// The measures are the rows' only level: each row is a measure node at the root.
		final DashboardData data = DashboardData.fromPivotResultWithMeasures(result, Set.of(), Axis.ROW, 0);
		final List<DashboardHeaderNode> rows = new ArrayList<>(data.getRowHeader().getLeafNodes());
		// The CSV has one location, so the first leaf is the only column on both the dashboard
		// side and the pivot side.
		final DashboardHeaderNode column = data.getColumnHeader().getLeafNodes().iterator().next();
		final PivotHeaderNode location = result.getColumnHeader().getLeafNodes().iterator().next();
		// This is checked first so that the two equality checks below cannot pass by comparing
		// null with null.
		assertNotNull(result.getMeasureValue(null, location, sum));
		assertEquals(result.getMeasureValue(null, location, sum), data.getMeasureValue(rows.get(0), column));
		assertEquals(result.getMeasureValue(null, location, max), data.getMeasureValue(rows.get(1), column));
	}
}

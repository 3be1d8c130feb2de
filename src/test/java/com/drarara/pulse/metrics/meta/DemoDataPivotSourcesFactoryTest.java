package com.drarara.pulse.metrics.meta;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.pulse.pivot.meta.PivotFieldType;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.PivotSource;

import java.util.List;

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
		// The demo data holds a single data location. Copying to a list makes the comparison
		// independent of the collection type returned.
		assertEquals(List.of("CustomerAndFinancialMDM"),
				List.copyOf(counts.queryDistinctValues(meta.getPivotField(PulseMetricsPivotSourcesFactory.DATA_LOCATION_NAME_FIELD))));
		// The types are read from the CSV data: the record count must be NUMBER and the two dates
		// DATE, or the dashboards cannot measure or date by them.
		assertEquals(PivotFieldType.NUMBER, meta.getPivotField(PulseMetricsPivotSourcesFactory.NUMBER_OF_RECORDS_FIELD).getFieldType());
		assertEquals(PivotFieldType.DATE, meta.getPivotField(PulseMetricsPivotSourcesFactory.BATCH_CREATED_ON_FIELD).getFieldType());
		assertEquals(PivotFieldType.DATE, factory.createActivityTaskPivotSource().getMetaData()
				.getPivotField(PulseMetricsPivotSourcesFactory.WORKFLOW_START_DATE_FIELD).getFieldType());
	}
}

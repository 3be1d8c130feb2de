package com.drarara.pulse.pivot.query.memory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.drarara.pulse.pivot.meta.Aggregator;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotFieldType;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;
import com.drarara.pulse.pivot.query.PivotHeader;
import com.drarara.pulse.pivot.query.PivotResult;
import com.drarara.pulse.pivot.query.Query;
import com.drarara.pulse.pivot.query.QueryMeasure;
import com.drarara.pulse.pivot.query.SimpleQueryField;

/**
 * A Pulse pivot query (rows by region, columns by year, a sum and a count, a filter) over the
 * in-memory source that the SQL pivot factory builds from the rows it loads.
 */
class MemoryPivotSourceTest {

	private static final PivotField REGION = new PivotField("REGION", PivotFieldType.STRING);

	private static final PivotField YEAR = new PivotField("YEAR", PivotFieldType.NUMBER);

	private static final PivotField AMOUNT = new PivotField("AMOUNT", PivotFieldType.NUMBER);

	/**
	 * EAST 2023 10, EAST 2024 5 and 7, WEST 2024 1, NORTH 2023 100.
	 */
	private final MemoryPivotSource mSource = new MemoryPivotSource(new PivotSourceMetaData(Arrays.asList(REGION, YEAR, AMOUNT)),
			Arrays.asList(row("EAST", 2023, 10), row("EAST", 2024, 5), row("EAST", 2024, 7), row("WEST", 2024, 1),
					row("NORTH", 2023, 100)));

	private static List<Object> row(String pRegion, int pYear, int pAmount) {
		return Arrays.<Object> asList(pRegion, pYear, pAmount);
	}

	@Test
	void aggregatesCellsAndTotalsOfTheFilteredRows() {
		final QueryMeasure sum = new QueryMeasure(AMOUNT, Aggregator.SUM);
		final QueryMeasure count = new QueryMeasure(AMOUNT, Aggregator.COUNT);
		// The filter keeps EAST and WEST, so NORTH's 100 is in no cell or total.
		final Query query = Query.builder().addRow(new SimpleQueryField(REGION)).addColumn(new SimpleQueryField(YEAR))
				.addMeasure(sum).addMeasure(count).filter(REGION).in(Arrays.<Object> asList("EAST", "WEST")).build();

		final PivotResult result = mSource.resultFromQuery(query);
		final PivotHeader rows = result.getRowHeader();
		final PivotHeader columns = result.getColumnHeader();

		// Region values sort descending by default; NORTH is filtered out.
		assertEquals(Arrays.asList("WEST", "EAST"), rows.getRootNodes().stream().map(n -> n.getValue()).toList());
		final var east = rows.findNode(Arrays.<Object> asList("EAST"));
		final var y2024 = columns.findNode(Arrays.<Object> asList(2024));
		// EAST in 2024 holds 5 and 7: sum 12, count 2.
		assertEquals(12, ((Number) result.getMeasureValue(east, y2024, sum)).intValue());
		assertEquals(2, ((Number) result.getMeasureValue(east, y2024, count)).intValue());
		// Row total over every year, and column total over every kept region.
		assertEquals(22, ((Number) result.getMeasureValue(east, null, sum)).intValue());
		// 13 is 5 + 7 + 1 over EAST and WEST in 2024; the 22 above is 10 + 5 + 7 over both years
		// of EAST.
		assertEquals(13, ((Number) result.getMeasureValue(null, y2024, sum)).intValue());
		// No WEST row in 2023: the cell is empty.
		assertNull(result.getMeasureValue(rows.findNode(Arrays.<Object> asList("WEST")),
				columns.findNode(Arrays.<Object> asList(2023)), sum));
	}

	@Test
	void rangeFilterKeepsBothBoundsAndSumNeedsANumber() {
		// MAX accepts a string field, while SUM on it is refused below.
		final QueryMeasure max = new QueryMeasure(REGION, Aggregator.MAX);
		// Both bounds are inclusive: 5 and 10 are kept.
		final Query query = Query.builder().addColumn(new SimpleQueryField(YEAR)).addMeasure(max).filter(AMOUNT).between(5, 10)
				.build();

		final PivotResult result = mSource.resultFromQuery(query);

		// Amounts 5, 7 and 10 are kept (EAST only); 1 and 100 are out.
		assertEquals("EAST", result.getMeasureValue(null, result.getColumnHeader().findNode(Arrays.<Object> asList(2023)), max));
		// Two year columns remain: 2023 (10) and 2024 (5 and 7).
		assertEquals(2, result.getColumnHeader().getRootNodes().size());
		// The check is made when the measure is built, before any query.
		assertThrows(IllegalArgumentException.class, () -> new QueryMeasure(REGION, Aggregator.SUM));
	}

	@Test
	void rangeFilterLeavesOutRowsWithoutAValue() {
		final QueryMeasure count = new QueryMeasure(REGION, Aggregator.COUNT);
		final MemoryPivotSource source = new MemoryPivotSource(new PivotSourceMetaData(Arrays.asList(REGION, YEAR, AMOUNT)),
				Arrays.asList(row("EAST", 2024, 7), Arrays.<Object> asList("WEST", 2024, null)));
		final Query query = Query.builder().addColumn(new SimpleQueryField(YEAR)).addMeasure(count).filter(AMOUNT).between(5, 10)
				.build();

		// The WEST row has no amount, so it is not in the range; EAST is counted alone.
		final PivotResult result = source.resultFromQuery(query);
		// Only EAST is counted in 2024: 1, not 2.
		assertEquals(1, ((Number) result.getMeasureValue(null, result.getColumnHeader().findNode(Arrays.<Object> asList(2024)), count))
				.intValue());
	}
}

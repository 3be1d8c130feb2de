/*
 * Builds a pivot source from comma-separated CSV text and checks that an Amount column holding one
 * whole and one decimal number is typed NUMBER. It also checks that the column can be summed per
 * region.
 */
package com.drarara.pulse.pivot.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.drarara.commons.util.tableexp.csv.CSVConfig;
import com.drarara.commons.util.tableexp.csv.CSVReader;
import com.drarara.pulse.pivot.meta.Aggregator;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotFieldType;

/**
 * A pivot source read from CSV text with the default US formats: the column types guessed from
 * the values, and a sum over the number column.
 */
class PivotSourceFactoryUtilTest {

	@Test
	void numbersWithoutGroupingSeparatorsMakeANumberColumn() {
		// "1200" has no grouping separator and "10.50" uses a decimal point; both must parse for
		// the column to be typed NUMBER rather than text.
		final String csv = "Region,Amount\nEAST,1200\nWEST,10.50\n";
		final PivotSource source = PivotSourceFactoryUtil.createFromCSV(new CSVReader(
				new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)), "UTF-8",
				new CSVConfig.Builder().fieldSeparator(",").build()));

		final PivotField amount = source.getMetaData().getPivotField("Amount");
		assertEquals(PivotFieldType.NUMBER, amount.getFieldType());
		final QueryMeasure sum = new QueryMeasure(amount, Aggregator.SUM);
		// There is no column field, so the lookups below pass null as the column node, which asks
		// for the row total.
		final PivotResult result = source.resultFromQuery(Query.builder().addRow(new SimpleQueryField(
				source.getMetaData().getPivotField("Region"))).addMeasure(sum).build());
		// Each region has a single row, so its sum is that row's value: 1200 for EAST and 10.5 for
		// WEST.
		assertEquals(1200, ((Number) result.getMeasureValue(result.getRowHeader().findNode(Arrays.<Object> asList("EAST")),
				null, sum)).intValue());
		assertEquals(10.5, ((Number) result.getMeasureValue(result.getRowHeader().findNode(Arrays.<Object> asList("WEST")),
				null, sum)).doubleValue());
	}
}

/*
 * Offers the same two pivot sources as the database-backed factory, but fills them from UTF-8,
 * comma-separated CSV files bundled beside this class and named after the same views.
 */
package com.drarara.pulse.metrics.meta;

import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.tableexp.csv.CSVConfig;
import com.drarara.commons.util.tableexp.csv.CSVReader;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.pulse.pivot.query.PivotSourceFactoryUtil;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class DemoDataPivotSourcesFactory implements PulseMetricsPivotSourcesFactory {

	private static final CSVConfig CSV_CONFIG = new CSVConfig.Builder().fieldSeparator(",").build();

	@Override
	public PivotSource createRecordCountsPivotSource() {
		return createFromCSVResource("V_STD_RCOUNT.csv");
	}

	@Override
	public PivotSource createActivityTaskPivotSource() {
		return createFromCSVResource("V_ACT_TASK.csv");
	}

	private PivotSource createFromCSVResource(final String csvResName) {
		// The name is relative, so it resolves against this class's package on the classpath.
		final InputStream stream = DemoDataPivotSourcesFactory.class.getResourceAsStream(csvResName);
		try {
			final CSVReader csvReader = new CSVReader(stream, "UTF-8", CSV_CONFIG);
			final List<Format> numberParsers = Arrays.asList(NumberFormat.getInstance(Locale.US));
			// Parsing follows US conventions whatever the user's locale. Numbers read like
			// 1,234.5. Dates read either as a hyphen-joined two-digit day, abbreviated English
			// month and two-digit year, or in the US medium date-time style.
			final List<Format> dateParsers = Arrays.asList(new SimpleDateFormat("dd-MMM-yy", Locale.US),
					DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US));
			return PivotSourceFactoryUtil.createFromCSV(csvReader, numberParsers, dateParsers);
		} finally {
			// The stream is closed as soon as createFromCSV returns, so the returned source cannot
			// read from it afterwards.
			IOUtil.closeQuietly(stream);
		}
	}

}

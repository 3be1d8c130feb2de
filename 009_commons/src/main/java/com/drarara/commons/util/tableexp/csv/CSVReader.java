package com.drarara.commons.util.tableexp.csv;

import java.io.InputStream;

/**
 * Reads the rows of a CSV text as strings (see {@link CSVTableReader}); a malformed row is an
 * {@link IllegalArgumentException}.
 */
public class CSVReader {

	private final CSVTableReader mReader;

	public CSVReader(InputStream pStream, String pEncoding, CSVConfig pConfig) {
		mReader = new CSVTableReader(pStream, pEncoding);
		mReader.setFieldSeparator(pConfig.getFieldSeparator());
	}

	public boolean hasNext() {
		return mReader.hasNext();
	}

	/**
	 * @return the fields of the next row
	 */
	public String[] readRow() {
		try {
			return mReader.readFields().toArray(new String[0]);
		} catch (MalformedCSVException e) {
			// The checked parse failure becomes an unchecked one. Its message already names the
			// row and field, and the cause keeps the position.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}
}

package com.drarara.commons.util.tableexp.csv;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.TableMetaData;

/**
 * Writes a table as CSV: the labels of the columns then the rows, fields between separators (a
 * comma unless set), rows ended by a record separator (CRLF unless set). A field that holds a
 * separator, a quote or a line break is put in double quotes, its quotes doubled. Failures to write
 * are {@link UncheckedIOException}s.
 */
public class CSVTableWriter implements ITableWriter {

	private final Writer mWriter;

	private String mFieldSeparator = ","; //$NON-NLS-1$

	private String mRecordSeparator = "\r\n"; //$NON-NLS-1$

	private DefaultCSVFormatter mFormatter = new DefaultCSVFormatter();

	private TableMetaData mMetaData;

	/**
	 * @param pEncoding the name of the charset of the text
	 */
	public CSVTableWriter(OutputStream pStream, String pEncoding) {
		mWriter = new OutputStreamWriter(pStream, Charset.forName(pEncoding));
	}

	public void setFieldSeparator(String pFieldSeparator) {
		mFieldSeparator = pFieldSeparator;
	}

	public void setRecordSeparator(String pRecordSeparator) {
		mRecordSeparator = pRecordSeparator;
	}

	public void setCSVValueFormatter(DefaultCSVFormatter pFormatter) {
		mFormatter = pFormatter;
	}

	@Override
	public void initMetaData(TableMetaData pMetaData) {
		mMetaData = pMetaData;
	}

	@Override
	public void writeHeader() {
		List<ColumnMetaData> columns = mMetaData.getColumnMetaDatas();
		String[] labels = new String[columns.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = columns.get(i).getLabel();
		}
		// initMetaData must be called first; mMetaData is null until then.
		writeRecord(labels);
	}

	@Override
	public void writeRow(Object[] pValues) {
		List<ColumnMetaData> columns = mMetaData.getColumnMetaDatas();
		String[] fields = new String[pValues.length];
		for (int i = 0; i < fields.length; i++) {
			// Values beyond the columns of the metadata are formatted with a null column.
			fields[i] = mFormatter.format(pValues[i], i < columns.size() ? columns.get(i) : null);
		}
		writeRecord(fields);
	}

	/**
	 * Flushes the text to the stream, which stays open.
	 */
	@Override
	public void writeFooter() {
		try {
			mWriter.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void writeRecord(String[] pFields) {
		try {
			for (int i = 0; i < pFields.length; i++) {
				if (i > 0) {
					mWriter.write(mFieldSeparator);
				}
				mWriter.write(quote(pFields[i]));
			}
			// Written after every record, the last one included.
			mWriter.write(mRecordSeparator);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private String quote(String pField) {
		// A null field is written empty, as the formatter writes a null value.
		String field = pField == null ? "" : pField; //$NON-NLS-1$
		// The whole separator is searched. With separator ; the field a;"b is written "a;""b".
		if (field.contains(mFieldSeparator) || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0 || field.indexOf('\r') >= 0) {
			return '"' + field.replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return field;
	}
}

/*
 * Reads the rows of an XLS, XLSX or CSV file for import: the caller lists the source names and
 * selects one, can preview or count the rows, reads each cell converted to a logical type, and
 * calls close when done.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.util.List;

public interface IImportSource {
	/**
	 * 200 * 1024 * 1024 = 209715200 is computed in int arithmetic without overflow, then widened
	 * to long.
	 */
	public final static long MAX_MEMORY_FILE = 200 * 1024 * 1024;
	public final static int NB_COLUMN_WARNING = 500;
	public final static int NB_COLUMN_MAX = 1000;

	public static enum SourceFileType {
		XLS, XLSX, CSV, INVALID_FORMAT;
	}

	public SourceFileType getSourceFileType();

	public List<String> getSourceNames();

	public void selectSourceName(String sourceName);

	public IImportPreview createPreview(long maxNbRow) throws CorruptedImportSourceException;

	public long computeNbRows() throws CorruptedImportSourceException;

	public Object getValue(int pColIndex, Integer pRowIndex, LogicalDataType pTargetType)
			throws CorruptedImportSourceException, ImportValueConversionException;

	public long getSizeExceeded();

	public void setImportStringConverter(IImportStringConverter pImportStringConverter);

	public void setFieldSeparator(String separator);

	public void setFileEncoding(String fileEncoding);

	public void close();

	public boolean isRowEmpty(int pRowIndex) throws CorruptedImportSourceException;
}

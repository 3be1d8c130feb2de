package com.drarara.platform.data.core.datamgr;

/**
 * Option for excel export in the
 * {@link IDataManager#exportData(java.util.List, java.util.List, DataExportOptions, java.io.OutputStream)}
 * method.
 */

public class ExcelDataExportOptions extends DataExportOptions {

	/**
	 * Format of the excel export
	 */
	public static enum ExcelFormat {
		/**
		 * Each format carries the file extension, including the leading dot, for use in file
		 * names.
		 */
		XLSX(".xlsx"),

		XLS(".xls");

		private String mExtension;


		ExcelFormat(String pExtension) {
			mExtension = pExtension;
		}

		public String getFileExtension() {
			return mExtension;
		}
	}

	/* ====================================================================
	 * PRIVATE FIELDS / VARIABLES
	 * ================================================================= */
	private ExcelFormat mExportFormat;

	/**
	 * Instantiates a new {@link ExcelDataExportOptions} with XLSX format
	 */
	public ExcelDataExportOptions() {
		// With no argument the format is XLSX. The format is fixed once the object is built.
		this(ExcelFormat.XLSX);
	}

	/**
	 * Instantiates a new {@link ExcelDataExportOptions} with the given export format.
	 * @param pExportFormat The export format.
	 */
	public ExcelDataExportOptions(ExcelFormat pExportFormat) {
		mExportFormat = pExportFormat;
	}

	/**
	 * Gets the Export format
	 */
	public ExcelFormat getExportFormat() {
		return mExportFormat;
	}
}

package com.drarara.platform.data.core.datamgr;

/**
 * Option used for the {@link IDataManager#exportData(java.util.List, java.util.List, DataExportOptions, java.io.OutputStream)}
 * to specify CSV export options.
 */
public class CSVDataExportOptions extends DataExportOptions {

	/* ====================================================================
	 * PRIVATE FIELDS / VARIABLES
	 * ================================================================= */
	private String mEncoding =  "UTF-8";
	/**
	 * Defaults apply until a setter replaces them: semicolon between fields, CRLF between records.
	 */
	private String mFieldSeparator =  ";";
	private String mRecordSeparator =  "\r\n";
	/**
	 * The date, datetime and decimal separator settings have no default and stay null until set.
	 */
	private String mDateTimeFormat;
	private String mDateFormat;
	private String mDecimalSeparator;

	/**
	 * Gets the encoding
	 */
	public String getEncoding() {
		return mEncoding;
	}

	/**
	 * No check is made here, so a null or unknown encoding name only fails when the export writes.
	 */
	public void setEncoding(String pEncoding) {
		mEncoding = pEncoding;
	}

	/**
	 * Gets the field separator
	 */
	public String getFieldSeparator() {
		return mFieldSeparator;
	}

	/**
	 * Sets the field separator
	 */
	public void setFieldSeparator(String pFieldSeparator) {
		this.mFieldSeparator = pFieldSeparator;
	}

	/**
	 * @return the line separator
	 */
	public String getRecordSeparator() {
		return mRecordSeparator;
	}

	/**
	 * Sets the line separator
	 */
	public void setRecordSeparator(String pLineSeparator) {
		this.mRecordSeparator = pLineSeparator;
	}
	
	/**
	 * Sets the decimal separator.
	 * @param pDecimalSeparator The decimal separator char.
	 */
	public void setDecimalSeparator(String pDecimalSeparator){
		this.mDecimalSeparator = pDecimalSeparator;
	}
	/**
	 * @return The datetime format.
	 */
	public String getDateTimeFormat() {
		return mDateTimeFormat;
	}
	
	/**
	 * @return The date format.
	 */
	public String getDateFormat() {
		return mDateFormat;
	}
	
	/**
	 * @return The decimal separator.
	 */
	public String getDecimalSeparator() {
		return mDecimalSeparator;
	}
	
	/**
	 * Sets the export date format.
	 */
	public void setDateFormat(String pDateFormat){
		this.mDateFormat = pDateFormat;
	}
	
	/**
	 * Sets the export datetime format.
	 */
	public void setDateTimeFormat(String pDateTimeFormat){
		this.mDateTimeFormat = pDateTimeFormat;
	}
}

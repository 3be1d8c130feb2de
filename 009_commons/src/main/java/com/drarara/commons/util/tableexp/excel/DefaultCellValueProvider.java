package com.drarara.commons.util.tableexp.excel;

import java.util.Calendar;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;

import com.drarara.commons.util.tableexp.ColumnMetaData;

/**
 * Puts numbers, booleans and dates into cells of their type, and any other value as its text, cut
 * to the length a cell holds.
 */
public class DefaultCellValueProvider implements CellValueProvider {

	/**
	 * The most characters an Excel cell holds.
	 */
	public static final int MAX_STR_LENGTH = 32767;

	private static final String DATE_TIME_FORMAT = "yyyy-mm-dd hh:mm:ss"; //$NON-NLS-1$

	@Override
	public void updateCell(Cell pCell, ColumnMetaData pColumnMetaData, Object pValue) {
		if (pValue == null) {
			pCell.setCellType(org.apache.poi.ss.usermodel.CellType.BLANK);
		} else if (pValue instanceof Number) {
			// Every Number, BigDecimal and Long included, is stored as a double.
			pCell.setCellValue(((Number) pValue).doubleValue());
		} else if (pValue instanceof Boolean) {
			pCell.setCellValue(((Boolean) pValue).booleanValue());
		} else if (pValue instanceof Date) {
			// Without a date format, the cell shows the date's serial number.
			// findOrCreateCellStyle shares one style for all dates of the workbook.
			pCell.setCellStyle(POIUtil.findOrCreateCellStyle(pCell.getSheet().getWorkbook(), DATE_TIME_FORMAT));
			pCell.setCellValue((Date) pValue);
		} else if (pValue instanceof Calendar) {
			pCell.setCellStyle(POIUtil.findOrCreateCellStyle(pCell.getSheet().getWorkbook(), DATE_TIME_FORMAT));
			pCell.setCellValue((Calendar) pValue);
		} else {
			pCell.setCellValue(truncateString(String.valueOf(pValue)));
		}
	}

	/**
	 * @return pValue cut to {@link #MAX_STR_LENGTH} characters
	 */
	protected String truncateString(String pValue) {
		// A cell holds at most MAX_STR_LENGTH characters, so longer text is cut here; null is
		// returned as is.
		return pValue != null && pValue.length() > MAX_STR_LENGTH ? pValue.substring(0, MAX_STR_LENGTH) : pValue;
	}
}

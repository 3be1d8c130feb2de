package com.drarara.commons.util.tableexp.excel;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * Helpers over Apache POI workbooks.
 */
public final class POIUtil {

	private POIUtil() {
	}

	/**
	 * @return the style of pWorkbook whose only setting is the data format pDataFormat, created the
	 *         first time, so that a workbook holds one style a format
	 */
	public static CellStyle findOrCreateCellStyle(Workbook pWorkbook, String pDataFormat) {
		// getFormat adds pDataFormat to the workbook's formats when it is missing, and gives its
		// index.
		DataFormat dataFormat = pWorkbook.createDataFormat();
		short formatIndex = dataFormat.getFormat(pDataFormat);
		for (int i = 0; i < pWorkbook.getNumCellStyles(); i++) {
			CellStyle style = pWorkbook.getCellStyleAt(i);
			// Style 0 is the workbook default and is skipped, so it is never returned. A match is
			// any style with this data format, whatever else it sets.
			if (i > 0 && style.getDataFormat() == formatIndex) {
				return style;
			}
		}
		CellStyle style = pWorkbook.createCellStyle();
		style.setDataFormat(formatIndex);
		return style;
	}

	/**
	 * @return the cells of the column pColumnIndex of pSheet, from the row pFirstRow to the last row
	 *         the workbook's format allows
	 */
	public static CellRangeAddressList getColumnRange(Sheet pSheet, int pColumnIndex, int pFirstRow) {
		// The last row depends on the format: 65535 for XLS, 1048575 for XLSX.
		int lastRow = pSheet.getWorkbook().getSpreadsheetVersion().getLastRowIndex();
		return new CellRangeAddressList(pFirstRow, lastRow, pColumnIndex, pColumnIndex);
	}

	/**
	 * Lets the cells pRange of pSheet take only the values pValues, chosen from a drop down list.
	 */
	public static void createDropDownList(Sheet pSheet, String[] pValues, CellRangeAddressList pRange) {
		DataValidationHelper helper = pSheet.getDataValidationHelper();
		DataValidation validation = helper.createValidation(helper.createExplicitListConstraint(pValues), pRange);
		// false asks for the list arrow to be shown; the error box rejects typed values that are
		// not in the list.
		validation.setSuppressDropDownArrow(false);
		validation.setShowErrorBox(true);
		pSheet.addValidationData(validation);
	}
}

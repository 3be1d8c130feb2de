/*
 * Writes one export value into an Excel cell, choosing by value type. Strings are written with LOV
 * codes turned into labels on request, long text as its first characters, and binaries as a text
 * built from their length. Dates and DECIMAL-typed BigDecimals get a cell style built from the
 * column's data type, and UUIDs become text. Everything else goes to the default provider. Type
 * details come from the AttributeDescriptor that the column metadata must carry under its class
 * name.
 */
package com.drarara.mdm.dataui.bo.export;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.excel.CellValueProvider;
import com.drarara.commons.util.tableexp.excel.DefaultCellValueProvider;
import com.drarara.commons.util.tableexp.excel.POIUtil;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.core.datamgr.impl.LongBinary;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 
 * Specific cell value provider for updating excel cell values with data related value types.
 * specifically dates and timestamps are handled for formatting options.
 */
final class DataRowCellValueProvider extends DefaultCellValueProvider implements CellValueProvider {


	/**
	 * Used only for the binary length text; LOV labels use the locale stored in the column
	 * metadata instead.
	 */
	private Locale mLocale;

	public DataRowCellValueProvider(Locale pLocale) {
		mLocale = pLocale;
	}

	@Override
	public void updateCell(Cell pExcelCell, ColumnMetaData pColumnMetaData, Object pValue) {
		AttributeDescriptor expr = (AttributeDescriptor) pColumnMetaData
				.getMeta(AttributeDescriptor.class.getName());
		Sheet sheet = pExcelCell.getRow().getSheet();
		Workbook workbook = sheet.getWorkbook();
		DataTypeInfo info = expr.getExpressionDescriptor().getDataTypeInfo();
		
		if (pValue instanceof String) {
			String val = (String) pValue;
			// cater for Lov codes to be replaced with labels at render 
			if (info != null) {
				ILov lov = info.getLov();
				if (lov != null) {
					
					// Labels replace codes only when the column metadata holds LovFormat.LABEL;
					// any other or missing format leaves the code as it is.
					DataValueFormatter.LovFormat format = (DataValueFormatter.LovFormat) pColumnMetaData.getMeta(DataValueFormatter.LovFormat.class.getName());
	            	if (DataValueFormatter.LovFormat.LABEL.equals(format)){
	            					Locale locale = (Locale) pColumnMetaData.getMeta(Locale.class.getName());
									IModelLabelProvider labelProvider = lov.getModel().getLabelProvider();
									if (info.isMultiValued()) {
										// A multi-valued cell holds several codes joined by the
										// type's separator; they are split, each is mapped to its
										// label, and they are joined again with the same
										// separator.
										DataValueFormatter.ParsedMultiValued multiLov = DataValueFormatter.parseMultiLov(pValue, lov, info.getMultiValSep());
										val = DataValueFormatter.formatMultiLov(multiLov, info.getMultiValSep(), labelProvider, locale, DataValueFormatter.LovFormat.LABEL);
									} else {
										val = DataValueFormatter.formatLov(val, lov, labelProvider, locale, DataValueFormatter.LovFormat.LABEL);
									}
					}
				}
			}
			 pExcelCell.setCellValue(truncateString(val));
		} else if (pValue instanceof ILongText) {
			// Only the first MAX_STR_LENGTH + 1 characters of a LongText are read.
			ILongText longText = (ILongText) pValue;
			String partialValue = longText.getSubString(MAX_STR_LENGTH + 1);
			super.updateCell(pExcelCell, pColumnMetaData, partialValue);
		} else if (pValue instanceof ILongBinary) {
			// The cell shows a text built from the binary's length and mLocale, not its content.
			Long length = ((ILongBinary) pValue).length();
			String str = LongBinary.toString(length, mLocale);
			super.updateCell(pExcelCell, pColumnMetaData, str);
		} else if (pValue instanceof Date) {
			// Adapt dateformat depending on type. 
			String dataFormat = null;
			// A null info or null logical type keeps the date-and-time pattern; any other
			// non-TIMESTAMP type, such as DATETIME, shows the date alone.
			if (info != null && (info.getLogicalType() != null && info.getLogicalType() != LogicalDataType.TIMESTAMP)) {
				dataFormat = "dd/mm/yyyy";
			} else {
				// include time by defaut
				dataFormat = "dd/mm/yyyy hh:mm:ss";
			}
			// Excel stores the date as a number, so this style is what makes it display as a date.
			pExcelCell.setCellStyle(POIUtil.findOrCreateCellStyle(workbook, dataFormat));
			pExcelCell.setCellValue((Date)pValue);
			
		} else if (pValue instanceof BigDecimal && info != null && info.getLogicalType() != null && info.getLogicalType() == LogicalDataType.DECIMAL ) {
			boolean useSmartDecimalStyle = true;
			
			if (useSmartDecimalStyle ) {
				// set up a cellstyle with a custom format for the exact required number of digits 
				Integer scale = info.getScale();
				Integer precision = info.getPrecision();
				
	        	StringBuilder decimalFormat = new StringBuilder();
	        	// Integer digits are precision minus scale; for precision 5 and scale 2 this loop
	        	// gives "###", and the pattern ends up as "###.##".
	        	for (int i = 0; i < (precision - scale); i++){
	        		decimalFormat.append("#");
				}
	        	
	        	decimalFormat.append(".");
	        	for (int i = 0; i < scale; i++) {
	        		decimalFormat.append("#");
				}
				
	        	// The value is written as a double, so the style only controls how many digits are
	        	// shown.
	        	pExcelCell.setCellValue(((Number)pValue).doubleValue());
	    		pExcelCell.setCellStyle(POIUtil.findOrCreateCellStyle(workbook, decimalFormat.toString()));
	    		
			} else {
				super.updateCell(pExcelCell, pColumnMetaData, pValue);
			}
		} else if (pValue instanceof UUID) {
			super.updateCell(pExcelCell, pColumnMetaData, ((UUID) pValue).toString());
		} else {
			super.updateCell(pExcelCell, pColumnMetaData, pValue);
		}
	}
}

/*
 * Writes exported data rows to an Excel workbook through ExcelTableWriter. Before a sheet is
 * written, it attaches per-column data validation built from each column's data type: drop-down
 * lists for single-valued LOVs, a maximum text length for strings, and range checks for decimal
 * and integer types. For xlsx workbooks it also fills the document's creator, creation time and
 * title from the user name and the view. The showValidationErrorBoxes flag is read each time a
 * validation is built, so it must be set before the sheet is written.
 */
package com.drarara.mdm.dataui.bo.export;

import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.commons.util.tableexp.excel.POIUtil;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.apache.poi.POIXMLProperties;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationConstraint.OperatorType;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel writer for data rows that includes some column related validation rules on the
 * export (lovs, number sizes, string lengths).
 *
 */
final class DataRowExcelWriter extends ExcelTableWriter{

	/**
	 * Only its view name is used, in the workbook title.
	 */
	private final IView view;
	/**
	 * Stored as the document creator in the xlsx core properties.
	 */
	private String username;
	/**
	 * When true, Excel rejects a value that breaks a validation and shows an error box; when
	 * false, the rule is attached but its error box is not shown.
	 */
	private boolean showValidationErrorBoxes = true;

	DataRowExcelWriter(OutputStream outputSteam,
                       IView view, String username) {
		super(outputSteam);
		this.view = view;
		this.username = username;
	}


    public boolean isShowValidationErrorBoxes() {
        return showValidationErrorBoxes;
    }

    public void setShowValidationErrorBoxes(boolean showValidationErrorBoxes) {
        this.showValidationErrorBoxes = showValidationErrorBoxes;
    }


    @Override
	protected void afterSheetCreation(Sheet sheet) {
		super.afterSheetCreation(sheet);
	}

	protected void beforeWriteSheet(Sheet sheet) {
		// Validations come first, then document properties. The properties are set only when the
		// workbook is an XSSFWorkbook, so other workbook types get the validations alone.
		createDataValidationConstraints(sheet);
		String author = username;
        // The creation time is the moment this sheet is about to be written.
        Date creationDate = new Date();
        // Fill the Core XLSX Document properties
        if (sheet.getWorkbook() instanceof XSSFWorkbook) {
            XSSFWorkbook wb = (XSSFWorkbook)sheet.getWorkbook();
            POIXMLProperties.CoreProperties coreProps = wb.getProperties().getCoreProperties();

            coreProps.setCreator(author);
            coreProps.setCreated(XMLConversionUtils.convertToXSDDateTime(creationDate));
            coreProps.setTitle("Data Export from " + view.getViewName());
        }
	}

	/**
	 * Creates data validation for the lines. This data validation checks that values  match the data types of the
	 * column they belong to.
	 * 
	 * @param sheet
	 *            The Excel sheet
	 */
	@SuppressWarnings("unchecked")
	protected void createDataValidationConstraints(Sheet sheet) {
		
		//TODO: fix this so we use the view model abstraction instead of extracting from the table exporter.
		List<ColumnMetaData> colMetas = getMetaData().getColumnMetaDatas();
		// The loop index is used as the sheet column index, so the order of the metadata list must
		// match the column order in the sheet.
		for (int colIndex = 0; colIndex < colMetas.size(); colIndex++) {
			ColumnMetaData columnMetaData = colMetas.get(colIndex);
			// Each column must carry an AttributeDescriptor under its class name; the cast and the
			// calls below depend on it.
			AttributeDescriptor expr = (AttributeDescriptor) columnMetaData.getMeta(AttributeDescriptor.class.getName());
			CellRangeAddressList columnRange = POIUtil.getColumnRange(sheet, colIndex, 1);
            // Columns without data type info get no validation. One column can get several rules,
            // for example an LOV list and a string length.
            DataTypeInfo dataTypeInfo = expr.getExpressionDescriptor().getDataTypeInfo();
            if (dataTypeInfo != null) {
            	// Add list constraint for single valued LOV attributes
                if (dataTypeInfo.getLov() != null && !dataTypeInfo.isMultiValued()) {
                    // Multi-valued LOV columns are skipped because their cells hold several codes
                    // joined by a separator, which a list of single codes would reject. The list
                    // holds the LOV codes in the LOV's own order.
                    String[] values = new String[dataTypeInfo.getLov().getLovValues().size()];
					for (int i = 0; i < dataTypeInfo.getLov().getLovValues().size(); i++) {
						values[i] = dataTypeInfo.getLov().getLovValues().get(i).getCode();
					}
                    POIUtil.createDropDownList(sheet, values, columnRange);
                }
                // TODO check if we need to impose the string length
				if (dataTypeInfo.getLogicalType() == LogicalDataType.STRING && dataTypeInfo.getLength() != null ) {
					createMaxLengthValidation(sheet, dataTypeInfo.getLength(), columnRange);
				}
				
				// Add number constraints
				if (LogicalDataTypeUtils.isNumber(dataTypeInfo.getLogicalType())) {
					DataValidationHelper dvHelper = sheet.getDataValidationHelper();
					if (dataTypeInfo.getLogicalType() == LogicalDataType.DECIMAL) {
						// Get precision and scale
						int precision = dataTypeInfo.getPrecision();
						int scale = dataTypeInfo.getScale();
						// Calculate min and max values
						// equivalent min = -((10 ^ precision) - 1) / (10 ^ scale)
						//            max = ((10 ^ precision) - 1) / (10 ^ scale)
						BigInteger unscaledMaxValue = BigInteger.TEN.pow(precision).subtract(BigInteger.ONE);
						// The scale argument only places the decimal point in the unscaled value;
						// no rounding happens here.
						BigDecimal minValue = new BigDecimal(unscaledMaxValue.negate(), scale);
						BigDecimal maxValue = new BigDecimal(unscaledMaxValue, scale);
						createDecimalConstraint(sheet, columnRange, dvHelper, minValue, maxValue);
					} else { // It's an Integer STD type
						// Get min and max value
						long minValue = 0;
						long maxValue = 0;
						// The bounds are the Java ranges of the matching primitive type; for
						// example, SHORT_INTEGER allows -32768 to 32767.
						switch (dataTypeInfo.getLogicalType()) {
						case BYTE_INTEGER:
							minValue = Byte.MIN_VALUE;
							maxValue = Byte.MAX_VALUE;
							break;
						case INTEGER:
							minValue = Integer.MIN_VALUE;
							maxValue = Integer.MAX_VALUE;
							break;
						case LONG_INTEGER:
							minValue = Long.MIN_VALUE;
							maxValue = Long.MAX_VALUE;
							break;
						case SHORT_INTEGER:
							minValue = Short.MIN_VALUE;
							maxValue = Short.MAX_VALUE;
							break;
						default:
							break;
						}
						createIntegerConstraint(sheet, columnRange, dvHelper, minValue, maxValue);
					}
				}

				
            }
		}
	}

	/**
	 * Add a decimal constraint validation to a column.
	 */
	private void createDecimalConstraint(Sheet pSheet, CellRangeAddressList pColumnRange, DataValidationHelper pDvHelper,
			BigDecimal minValue, BigDecimal maxValue) {
		// toPlainString keeps the bounds free of exponent notation, so Excel gets plain numbers
		// such as "999.99".
		String min = String.valueOf(minValue.toPlainString()); 
		String max = String.valueOf(maxValue.toPlainString());
		DataValidationConstraint constraint = pDvHelper.createDecimalConstraint(OperatorType.BETWEEN, min, max);
		DataValidation dataValidation = pDvHelper.createValidation(constraint, pColumnRange);
		dataValidation.createErrorBox("Invalid Value", "Value should be between " + minValue + " and " + maxValue);
		dataValidation.setShowErrorBox(showValidationErrorBoxes);
		pSheet.addValidationData(dataValidation);
	}

	/**
	 * Add an integer constraint validation to a column.
	 */
	protected void createIntegerConstraint(Sheet pSheet, CellRangeAddressList columnRange, DataValidationHelper dvHelper,
			long minValue, long maxValue) {
		// Bounds are passed as decimal strings; for BYTE_INTEGER the rule is between "-128" and
		// "127".
		DataValidationConstraint constraint = dvHelper.createIntegerConstraint(OperatorType.BETWEEN, String.valueOf(minValue), String.valueOf(maxValue));
		DataValidation dataValidation = dvHelper.createValidation(constraint, columnRange);
		dataValidation.createErrorBox("Invalid Value", "Value should be an integer number between " + minValue + " and " + maxValue);
		dataValidation.setShowErrorBox(showValidationErrorBoxes);
		pSheet.addValidationData(dataValidation);
	}

	
	/**
	 * Validate the length of the string
	 * @param pSheet
	 * @param pLength
	 * @param columnRange
	 */
	protected void createMaxLengthValidation(Sheet pSheet, Integer pLength, CellRangeAddressList columnRange) {
		DataValidationHelper dvHelper = pSheet.getDataValidationHelper();
		// LESS_OR_EQUAL needs only one bound, so the second formula is null. With a length of 50,
		// a cell accepts text of up to 50 characters.
		DataValidationConstraint constraint = dvHelper.createTextLengthConstraint(OperatorType.LESS_OR_EQUAL, String.valueOf(pLength), null);
		DataValidation dataValidation = dvHelper.createValidation(constraint, columnRange);
		dataValidation.createErrorBox("Value to Long", "Value length should not exceed " + pLength  );
		dataValidation.setShowErrorBox(showValidationErrorBoxes);
		pSheet.addValidationData(dataValidation);
	}
}

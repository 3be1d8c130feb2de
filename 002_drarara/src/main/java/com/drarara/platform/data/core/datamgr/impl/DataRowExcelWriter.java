/*
 * Excel table writer that adds per-column data validation derived from the view metadata and, for
 * XSSF workbooks, sets document properties. Before a sheet is written, beforeWriteSheet adds the
 * validations and then sets the creator, creation time and title. Each column is checked for a
 * single-valued LOV (drop-down of codes), for a string length limit, and for a numeric range.
 * Decimal ranges come from precision and scale; integer ranges come from the Java primitive
 * bounds. mShowValidationErrorBoxes is read as each validation is built, so it must be set before
 * writing.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.commons.util.tableexp.excel.POIUtil;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;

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
 * Writer that genenrates the Excel specific Data Validation Rule from the view
 * metadata.
 *
 */
final class DataRowExcelWriter extends ExcelTableWriter {

    /**
     * Used only to build the workbook title.
     */
    private final IView mView;
    /**
     * Written as the workbook creator.
     */
    private String      mUsername;

    /**
     * True by default. Changing it affects only validations created afterwards.
     */
    private boolean     mShowValidationErrorBoxes = true;

    DataRowExcelWriter(final OutputStream pOutputSteam, final IView pView, final String pUsername) {
        super(pOutputSteam);
        this.mView = pView;
        this.mUsername = pUsername;
    }

    public boolean isShowValidationErrorBoxes() {
        return this.mShowValidationErrorBoxes;
    }

    public void setShowValidationErrorBoxes(final boolean pShowValidationErrorBoxes) {
        this.mShowValidationErrorBoxes = pShowValidationErrorBoxes;
    }

    @Override
    protected void afterSheetCreation(final Sheet pSheet) {
        super.afterSheetCreation(pSheet);
    }

    /**
     * Validations are added for every workbook type. Core properties exist only on XSSF workbooks,
     * so other formats get no creator or title.
     */
    protected void beforeWriteSheet(final Sheet pSheet) {
        createDataValidationConstraints(pSheet);
        final String author = this.mUsername;
        // The creation time is the moment the sheet is written, stored as an XSD dateTime.
        final Date creationDate = new Date();
        if (pSheet.getWorkbook() instanceof XSSFWorkbook) {

            final XSSFWorkbook wb = (XSSFWorkbook) pSheet.getWorkbook();
            final POIXMLProperties.CoreProperties coreProps = wb.getProperties().getCoreProperties();
            coreProps.setCreator(author);
            coreProps.setCreated(XMLConversionUtils.convertToXSDDateTime(creationDate));
            coreProps.setTitle("Data Export from " + this.mView.getViewName());
        }
    }

    protected void createDataValidationConstraints(final Sheet pSheet) {
        // A column's index in this metadata list is used as its sheet column index.
        final List<ColumnMetaData> colMetas = getMetaData().getColumnMetaDatas();
        for (int colIndex = 0; colIndex < colMetas.size(); colIndex++) {
            final ColumnMetaData columnMetaData = colMetas.get(colIndex);
            // Each column must carry a DataAccessExpr, otherwise getViewAttribute throws.
            final DataAccessExpr expr = (DataAccessExpr) columnMetaData.getMeta(DataAccessExpr.class.getName());
            final IViewAttribute<?> viewAttribute = expr.getViewAttribute();
            final CellRangeAddressList columnRange = POIUtil.getColumnRange(pSheet, colIndex, 1);

            final DataTypeInfo dataTypeInfo = expr.getTypeInfo();
            // Multi-valued LOV columns get no drop-down. The list holds LOV codes in model order.
            if (dataTypeInfo != null && dataTypeInfo.getLov() != null && !dataTypeInfo.isMultiValued()) {
                final String[] values = new String[dataTypeInfo.getLov().getLovValues().size()];
                for (int i = 0; i < dataTypeInfo.getLov().getLovValues().size(); i++) {
                    values[i] = dataTypeInfo.getLov().getLovValues().get(i).getCode();
                }
                POIUtil.createDropDownList(pSheet, values, columnRange);
            }

            // A string column with a known length gets a length check. This can be on top of a
            // drop-down, since one column may collect several validations.
            if (expr.getLogicalType() == LogicalDataType.STRING && viewAttribute != null && viewAttribute.getLength() != null) {
                createMaxLengthValidation(pSheet, viewAttribute.getLength(), columnRange);
            }

            if (LogicalDataTypeUtils.isNumber(expr.getLogicalType())) {
                final DataValidationHelper dvHelper = pSheet.getDataValidationHelper();
                if (expr.getLogicalType() == LogicalDataType.DECIMAL) {

                    if (viewAttribute != null) {
                        final int precision = viewAttribute.getPrecision();
                        final int scale = viewAttribute.getScale();

                        // With precision 5 and scale 2, 10^5 - 1 = 99999 is read with scale 2, so
                        // the range is -999.99 to 999.99. A null precision or scale throws on
                        // unboxing.
                        final BigInteger unscaledMaxValue = BigInteger.TEN.pow(precision).subtract(BigInteger.ONE);
                        final BigDecimal minValue = new BigDecimal(unscaledMaxValue.negate(), scale);
                        final BigDecimal maxValue = new BigDecimal(unscaledMaxValue, scale);
                        createDecimalConstraint(pSheet, columnRange, dvHelper, minValue, maxValue);
                    }
                } else {
                    // Numeric types not listed in the switch keep both bounds at 0.
                    long minValue = 0;
                    long maxValue = 0;

                    switch (expr.getLogicalType()) {
                        case SHORT_INTEGER:
                            minValue = Short.MIN_VALUE;
                            maxValue = Short.MAX_VALUE;
                            break;
                        case INTEGER:
                            minValue = Integer.MIN_VALUE;
                            maxValue = Integer.MAX_VALUE;
                            break;
                        case LONG_INTEGER:
                            minValue = Long.MIN_VALUE;
                            maxValue = Long.MAX_VALUE;
                            break;
                        case BYTE_INTEGER:
                            minValue = Byte.MIN_VALUE;
                            maxValue = Byte.MAX_VALUE;
                            break;
                        default:
                            break;
                    }
                    createIntegerConstraint(pSheet, columnRange, dvHelper, minValue, maxValue);
                }
            }
        }
    }

    private void createDecimalConstraint(final Sheet pSheet, final CellRangeAddressList pColumnRange, final DataValidationHelper pDvHelper,
            final BigDecimal minValue, final BigDecimal maxValue) {
        // toPlainString keeps the bounds out of exponent notation, so the formulas are plain
        // decimal literals.
        final String min = String.valueOf(minValue.toPlainString());
        final String max = String.valueOf(maxValue.toPlainString());
        final DataValidationConstraint constraint = pDvHelper.createDecimalConstraint(OperatorType.BETWEEN, min,
                max);
        final DataValidation dataValidation = pDvHelper.createValidation(constraint, pColumnRange);

        dataValidation.createErrorBox("Invalid Value", "Value should be between " + minValue + " and " + maxValue);
        dataValidation.setShowErrorBox(this.mShowValidationErrorBoxes);
        pSheet.addValidationData(dataValidation);
    }

    protected void createIntegerConstraint(final Sheet pSheet, final CellRangeAddressList columnRange, final DataValidationHelper dvHelper,
            final long minValue, final long maxValue) {
        // Both bounds are passed as decimal strings in the BETWEEN formula.
        final DataValidationConstraint constraint = dvHelper.createIntegerConstraint(OperatorType.BETWEEN, String.valueOf(minValue),
                String.valueOf(maxValue));
        final DataValidation dataValidation = dvHelper.createValidation(constraint, columnRange);
        dataValidation.createErrorBox("Invalid Value", "Value should be an integer number between " + minValue + " and " + maxValue);
        dataValidation.setShowErrorBox(this.mShowValidationErrorBoxes);
        pSheet.addValidationData(dataValidation);
    }

    protected void createMaxLengthValidation(final Sheet pSheet, final Integer pLength, final CellRangeAddressList columnRange) {
        final DataValidationHelper dvHelper = pSheet.getDataValidationHelper();
        // LESS_OR_EQUAL uses only the first formula, so the second is left null.
        final DataValidationConstraint constraint = dvHelper.createTextLengthConstraint(OperatorType.LESS_OR_EQUAL, String.valueOf(pLength), null);
        final DataValidation dataValidation = dvHelper.createValidation(constraint, columnRange);
        dataValidation.createErrorBox("Value to Long", "Value length should not exceed " + pLength);
        dataValidation.setShowErrorBox(this.mShowValidationErrorBoxes);
        pSheet.addValidationData(dataValidation);
    }
}

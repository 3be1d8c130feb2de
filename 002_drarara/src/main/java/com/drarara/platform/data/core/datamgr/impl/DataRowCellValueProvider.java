/*
 * Writes one exported value into an Apache POI cell, branching on the value's runtime type.
 * Strings get LOV labels and are truncated. Long text is read only as a prefix. Binaries appear as
 * a length description. Dates and decimals get a cell style whose number format is obtained from
 * POIUtil. UUIDs become text, and anything else goes to the default provider. The constructor's
 * locale matters only for the binary length text.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.excel.CellValueProvider;
import com.drarara.commons.util.tableexp.excel.DefaultCellValueProvider;
import com.drarara.commons.util.tableexp.excel.POIUtil;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Converts the DataRow value to an Excel Value.
 * Generates the associated Excel format whenever necessary.
 *
 */
final class DataRowCellValueProvider extends DefaultCellValueProvider implements CellValueProvider {

    /**
     * Used only to render the length of binary values as text.
     */
    private Locale mLocale;

    public DataRowCellValueProvider(final Locale pLocale) {
        this.mLocale = pLocale;
    }

    @Override
    public void updateCell(final Cell pExcelCell, final ColumnMetaData pColumnMetaData, final Object pValue) {

        // The column metadata must carry a DataAccessExpr. A null view attribute only turns off
        // the decimal branch.
        final DataAccessExpr expr = (DataAccessExpr) pColumnMetaData.getMeta(DataAccessExpr.class.getName());
        final IViewAttribute<?> viewAttribute = expr.getViewAttribute();

        final org.apache.poi.ss.usermodel.Sheet sheet = pExcelCell.getRow().getSheet();
        final Workbook workbook = sheet.getWorkbook();

        if (pValue instanceof String) {
            final String val = ExportFormatHelper.format((String) pValue, pColumnMetaData);
            // Truncation runs after LOV substitution, so it is the label, not the code, that gets
            // shortened.
            pExcelCell.setCellValue(truncateString(val));
        } else if (pValue instanceof ILongText) {

            final ILongText longText = (ILongText) pValue;
            // Reads only the first MAX_STR_LENGTH + 1 characters, so a very long text is never
            // loaded whole. The base provider then writes that prefix.
            final String partialValue = longText.getSubString(DefaultCellValueProvider.MAX_STR_LENGTH + 1);
            super.updateCell(pExcelCell, pColumnMetaData, partialValue);

        } else if (pValue instanceof ILongBinary) {

            final Long length = ((ILongBinary) pValue).length();
            // The cell holds a text describing the byte length in mLocale, never the binary
            // content itself.
            final String str = LongBinary.toString(length, this.mLocale);
            super.updateCell(pExcelCell, pColumnMetaData, str);

        } else if (pValue instanceof Date) {

            String dataFormat = null;
            // A null logical type or TIMESTAMP gets date plus time; any other non-null type gets
            // date only. In Excel number formats, "mm" means minutes next to "hh" and month
            // elsewhere, so both patterns are valid.
            if ((expr.getLogicalType() != null) && (expr.getLogicalType() != LogicalDataType.TIMESTAMP)) {
                dataFormat = "dd/mm/yyyy";
            } else {
                dataFormat = "dd/mm/yyyy hh:mm:ss";
            }

            // POI stores the Date as an Excel serial number, so this style alone decides how it is
            // displayed.
            pExcelCell.setCellStyle(POIUtil.findOrCreateCellStyle(workbook, dataFormat));
            pExcelCell.setCellValue((Date) pValue);

        } else if (pValue instanceof BigDecimal && viewAttribute != null && expr.getLogicalType() == LogicalDataType.DECIMAL) {
            final boolean useSmartDecimalStyle = true;
            if (useSmartDecimalStyle) {
                // Both are unboxed below, so the attribute must define them. Example: precision 10
                // and scale 2 give "########.##", eight digits before the point and two after.
                final Integer scale = viewAttribute.getScale();
                final Integer precision = viewAttribute.getPrecision();

                final StringBuilder decimalFormat = new StringBuilder();
                for (int i = 0; i < precision - scale; i++) {
                    decimalFormat.append("#");
                }
                decimalFormat.append(".");
                for (int i = 0; i < scale; i++) {
                    decimalFormat.append("#");
                }

                // The cell holds a double, so digits beyond double precision are lost.
                pExcelCell.setCellValue(((Number) pValue).doubleValue());
                pExcelCell.setCellStyle(POIUtil.findOrCreateCellStyle(workbook, decimalFormat.toString()));
            } else {
                super.updateCell(pExcelCell, pColumnMetaData, pValue);
            }
        } else if (pValue instanceof UUID) {
            // Written as the UUID's standard hyphenated text.
            super.updateCell(pExcelCell, pColumnMetaData, ((UUID) pValue).toString());
        } else {
            super.updateCell(pExcelCell, pColumnMetaData, pValue);
        }
    }
}

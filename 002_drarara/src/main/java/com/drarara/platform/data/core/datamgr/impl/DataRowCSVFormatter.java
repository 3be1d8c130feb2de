/*
 * Turns exported values into CSV text. Strings go through ExportFormatHelper, so LOV codes become
 * labels. Dates use one of two settable DateFormats, chosen by the view attribute's logical type.
 * Any other value, or a date with no matching format, falls through to the default CSV formatter.
 * The setters must run before export for the date formats to apply.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.csv.DefaultCSVFormatter;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats CSV values, using LOV labels and the configured date formats.
 */
public class DataRowCSVFormatter extends DefaultCSVFormatter {

    /**
     * Date-only format, used for DATETIME attributes; while unset, those dates are formatted by
     * the base class.
     */
    private DateFormat                 mDateFormat;
    /**
     * Date-and-time format, used for TIMESTAMP attributes; while unset, those dates are formatted
     * by the base class.
     */
    private DateFormat                 mDateTimeFormat;

    public void setDateFormat(final DateFormat pDateFormat) {
        this.mDateFormat = pDateFormat;
    }

    public void setDateTimeFormat(final DateFormat pDateTimeFormat) {
        this.mDateTimeFormat = pDateTimeFormat;
    }

    @Override
    public String format(final Object pObjValue, final ColumnMetaData pColumnMetaData) {

        if (pObjValue instanceof String) {
            return ExportFormatHelper.format((String) pObjValue, pColumnMetaData);

        } else if (pObjValue instanceof Date) {

            // Every column's metadata must hold a DataAccessExpr under its class name, or the next
            // line throws a NullPointerException.
            final DataAccessExpr expr = (DataAccessExpr) pColumnMetaData.getMeta(DataAccessExpr.class.getName());
            final IViewAttribute<?> viewAttribute = expr.getViewAttribute();

            if (viewAttribute != null) {
                // TIMESTAMP takes the date-time format and DATETIME the date-only format. Any
                // other type, a null view attribute or a missing format ends at the super call
                // below.
                if (LogicalDataType.TIMESTAMP.equals(viewAttribute.getLogicalType()) && this.mDateTimeFormat != null) {
                    return this.mDateTimeFormat.format(pObjValue);
                } else if (LogicalDataType.DATETIME.equals(viewAttribute.getLogicalType()) && this.mDateFormat != null) {
                    return this.mDateFormat.format(pObjValue);
                }
            }
        }
        return super.format(pObjValue, pColumnMetaData);
    }
}

/*
 * Replaces LOV codes in an exported string with labels in the column's locale; both the CSV
 * formatter and the Excel cell provider call it. The column attribute and locale are read from the
 * column metadata. Without a column attribute or an LOV, the value is returned unchanged.
 * Multi-valued columns are split by their separator, each code is labelled, and the labels are
 * rejoined with the same separator.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.Locale;

/**
 * Helper class to format the data at export time, replacing LOV codes with
 * their labels.
 *
 */
class ExportFormatHelper {

    public static String format(final String pValue, final ColumnMetaData pColumnMetaData) {
        final IColumnAttribute col = (IColumnAttribute) pColumnMetaData.getMeta(IColumnAttribute.class.getName());
        if (col != null) {
            final ILov lov = col.getLov();
            if (lov != null) {
                // The locale may be missing from the metadata, in which case null is passed to the
                // label formatting.
                final Locale locale = (Locale) pColumnMetaData.getMeta(Locale.class.getName());

                final IModelLabelProvider labelProvider = lov.getModel().getLabelProvider();
                // Parsing and formatting use the same separator, so a value like "A;B" becomes
                // "labelA;labelB".
                if (col.isMultiValued()) {
                    final DataValueFormatter.ParsedMultiValued multiLov = DataValueFormatter.parseMultiLov(pValue, lov, col.getValueSeparator());
                    return DataValueFormatter.formatMultiLov(multiLov, col.getValueSeparator(), labelProvider, locale,
                            DataValueFormatter.LovFormat.LABEL);
                } else {
                    return DataValueFormatter.formatLov(pValue, lov, labelProvider, locale, DataValueFormatter.LovFormat.LABEL);
                }
            }
        }
        return pValue;
    }
}

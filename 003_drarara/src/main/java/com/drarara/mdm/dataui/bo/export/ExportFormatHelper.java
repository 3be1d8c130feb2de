/*
 * Turns one raw value into export text from the metadata ExportDataService stored on its column:
 * LOV values become a code or label, single or multi-valued, and any other value, or one without
 * type info, is returned unchanged.
 */
package com.drarara.mdm.dataui.bo.export;

import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.data.DataValueFormatter.LovFormat;
import com.drarara.mdm.runtime.data.DataValueFormatter.ParsedMultiValued;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;

import java.util.Locale;

class ExportFormatHelper {
	public static String format(String value, ColumnMetaData columnMetaData) {
		AttributeDescriptor expr = (AttributeDescriptor) columnMetaData.getMeta(AttributeDescriptor.class.getName());
		DataTypeInfo info = expr.getExpressionDescriptor().getDataTypeInfo();
		if (info != null) {
			ILov lov = info.getLov();
			if (lov != null) {
				// Columns without a LovFormat entry, such as code columns, render the code.
				LovFormat colLovFormat = (LovFormat) columnMetaData.getMeta(LovFormat.class.getName());
				if(colLovFormat == null) {
					colLovFormat = LovFormat.CODE;
				}
				Locale locale = (Locale) columnMetaData.getMeta(Locale.class.getName());
				IModelLabelProvider labelProvider = lov.getModel().getLabelProvider();
				// Multi-valued text is split on the type's separator and each part formatted, then
				// joined again with that separator.
				if (info.isMultiValued()) {
					ParsedMultiValued multiLov = DataValueFormatter.parseMultiLov(value, lov, info.getMultiValSep());
					return DataValueFormatter.formatMultiLov(multiLov, info.getMultiValSep(), labelProvider, locale, colLovFormat);
				} else {
					return  DataValueFormatter.formatLov(value, lov, labelProvider, locale, colLovFormat);
				}
				
			}
		}
		return value;
	}
}

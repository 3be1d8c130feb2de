package com.drarara.commons.util.tableexp.csv;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import com.drarara.commons.util.tableexp.ColumnMetaData;

/**
 * Gives the text of the values written to a CSV text: nothing for null, decimal numbers with the
 * decimal format when one is set, and the text of the value otherwise.
 */
public class DefaultCSVFormatter {

	private DecimalFormat mDecimalFormat;

	public void setDecimalFormat(DecimalFormat pDecimalFormat) {
		mDecimalFormat = pDecimalFormat;
	}

	/**
	 * @return the text of pValue in the column pColumnMetaData
	 */
	public String format(Object pValue, ColumnMetaData pColumnMetaData) {
		// Null becomes an empty field, which reads back as an empty string.
		if (pValue == null) {
			return ""; //$NON-NLS-1$
		}
		// Only BigDecimal, Double and Float go through the decimal format; Integer, Long and
		// BigInteger keep their plain text.
		if (mDecimalFormat != null && (pValue instanceof BigDecimal || pValue instanceof Double || pValue instanceof Float)) {
			return mDecimalFormat.format(pValue);
		}
		return String.valueOf(pValue);
	}
}

/*
 * Builds the localized texts of the pagination bar, the visible record range and the total record
 * count, by looking up message patterns in Messages by key and locale.
 */
package com.drarara.ui.commons.util.widgets.pagination;

import com.drarara.ui.commons.util.i18n.Messages;

import java.util.Locale;

/**
 * Utility methods for labels.
 */
public final class PaginationLabelUtil {
	
	private PaginationLabelUtil() {
		// Static utility methods only
	}
	
	/**
	 * Generates a pagination text according to the given elements.
	 */
	public static String getPageMessage(Locale pLocale, long pFirstElementIndex, long pLastElementIndex, boolean pFiltered) {
		StringBuilder res=new StringBuilder();
		if (pFiltered) {
			res.append(Messages.getString("PaginationLabel_FilteredText", pLocale));
			res.append(" ");
		}
		// Equal indices print one bare number: 0 and 0 for an empty first page, or 41 and 41 when
		// a page starting at index 40 holds one record; otherwise both indices go into the range
		// message.
		if (pFirstElementIndex == pLastElementIndex) {
			res.append(pFirstElementIndex);
		} else {
			res.append(Messages
					.getString(
							"PaginationLabel_RecordIndices", pLocale, Long.valueOf(pFirstElementIndex), //Long for vargs
							Long
									.valueOf(pLastElementIndex)));
		}
		return res.toString();
	}
	
	
	public static String getCountLabel(long pRecordCount, Locale pLocale) {
		// UNKNOWN_COUNT (-1) gets its own message instead of being printed as a number.
		if (pRecordCount==IPaginatedDataProvider.UNKNOWN_COUNT) {
			return Messages.getString("PaginationLabel_UnknownCount", pLocale);
		}
		return Messages.getString("PaginationLabel_RecordCount", pLocale, pRecordCount);
	}
	
	
	
	

}

/*
 * Signals that a record cannot be persisted because a pre-persist validation report holds
 * problems. It keeps the row, the report and the label provider so that getMessage(Locale) can
 * rebuild the same summary in any locale. The constructor builds that message in the JVM default
 * locale.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.commons.util.i18n.ILocalizedException;
import com.drarara.mdm.runtime.data.DataAccessException;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Exception raised whenever a data cannot be persisted during a pre-validation.
 * 
 *
 */
public class PrePersistValidationException extends DataAccessException implements ILocalizedException{
	
	private IEntityDataRow mPersistedDataRow;
	private DataProblemsReport mValidationReport;
	private DataProblemLabelProvider mLabelProvider; 
	
	public PrePersistValidationException(IEntityDataRow pPersistedDataRow, DataProblemsReport pValidationReport, DataProblemLabelProvider labelProvider) {
		// The call to super must come first, so the message is built from the arguments before the
		// report is checked for problems.
		super(computeMessage(pPersistedDataRow, pValidationReport, labelProvider, Locale.getDefault()));
		mPersistedDataRow = pPersistedDataRow;
		mValidationReport = pValidationReport;
		mLabelProvider = labelProvider;
		// Rejects a report without problems, because the message always announces a count of
		// errors.
		if (!mValidationReport.hasProblems()) {
			throw new IllegalArgumentException("Validation report must contain errors"); 
		}
	}

	public IEntityDataRow getDataRow() {
		return mPersistedDataRow;
	}
	
	public DataProblemsReport getValidationReport() {
		return mValidationReport;
	}
	
	private static String computeMessage(IEntityDataRow pPersistedDataRow, DataProblemsReport pValidationReport, DataProblemLabelProvider pLabelProvider, Locale pLocale) {
		int errorCount = pValidationReport.getDataProblems().size();
		String detail = DataProblemsReport.computeSummary(pLabelProvider , pValidationReport.getDataProblems(), 5, pLocale); 
		// For example, a report with 8 problems on a row displayed as X gives "Record X cannot be
		// persisted because 8 errors were found:", then a newline and the summary.
		return MessageFormat.format("Record {0} cannot be persisted because {1} errors were found:", 
				pPersistedDataRow.getDisplayName(),
				errorCount) +"\n"+detail;	
	}
	
	public String getMessage(Locale pLocale) {
		return computeMessage(mPersistedDataRow, mValidationReport, mLabelProvider, pLocale); 
	}
}

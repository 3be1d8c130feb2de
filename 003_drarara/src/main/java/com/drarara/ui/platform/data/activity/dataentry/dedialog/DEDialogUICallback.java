/*
 * Declares the user interactions that the Data Entry dialog code hands to its host, so prompts,
 * error display and closing happen outside that code; the answers come back as a
 * PromptOnDirtyResult, a boolean or a MatchingResult.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;

/**
 * Callback interface for dependencies needed when displaying the Data Entry
 * dialog
 *
 */
public interface DEDialogUICallback {

	static enum PromptOnDirtyResult {
		DISCARD_AND_PROCEED, SAVE_AND_PROCEED, DISCARD_AND_CANCEL_ACTION
	}

	PromptOnDirtyResult promptOnActionOnDirtyRow(IDataEntryDataRow pRow, boolean pCanActionProceed);

	boolean promptProceedOnSaveProblems(DataProblemsReport pProblemsReport, boolean pCanSave);

	void showPersistError(RuntimeException pRE);

	MatchingResult promptMatchingDecision(IDataEntryDataRow pRow, Query pQuery);

	void closeDialog();

}

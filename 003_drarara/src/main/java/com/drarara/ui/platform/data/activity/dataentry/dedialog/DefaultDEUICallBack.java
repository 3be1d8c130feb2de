/*
 * Implements the data entry dialog's UI callback with JFace message dialogs parented on the
 * DataEntryDialog's shell. Prompts about unsaved changes map button indexes to PromptOnDirtyResult
 * values. Save problems are shown through OnSaveDataProblemsDialog, using services taken from the
 * data access context. Matching decisions and closing are passed back to the owning
 * DataEntryDialog.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

final class DefaultDEUICallBack implements DEDialogUICallback {

	private final IDataEntryEditorRowChangeListener mUpdateListener;
	private final IActivityTask mCurrentTask;
	private final IDataEntryDataAccessContext mDataEntryDataAccessContext;
	/**
	 * Owning dialog; it supplies the parent shell for every prompt and handles matching and
	 * closing.
	 */
	private DataEntryDialog mDialog;

	DefaultDEUICallBack(DataEntryDialog dialog,
			IDataEntryEditorRowChangeListener pUpdateListener,
			IActivityTask pCurrentTask,
			IDataEntryDataAccessContext pDataEntryDataAccessContext) {
		this.mUpdateListener = pUpdateListener;
		this.mCurrentTask = pCurrentTask;
		this.mDataEntryDataAccessContext = pDataEntryDataAccessContext;
		this.mDialog = dialog;
	}

	/**
	 * Result depends on the button index and on whether the row can be saved. With pCanSave the
	 * buttons are save, discard, cancel (0, 1, 2); without it they are discard and cancel (0, 1).
	 * A save is never offered when pCanSave is false. The first button is the default in both
	 * cases.
	 */
	@Override
	public DEDialogUICallback.PromptOnDirtyResult promptOnActionOnDirtyRow(
			IDataEntryDataRow pCurrentRow, boolean pCanSave) {
		String saveAndProceedLabel = Messages.getString(
				"DataEntryDialog_ChangesBeforeAction_SaveAndProceed",
				RWT.getLocale());
		String discardAndProceedLabel = Messages.getString(
				"DataEntryDialog_ChangesBeforeAction_DiscardAndProceed",
				RWT.getLocale());
		String cancelLabel = Messages.getString(
				"DataEntryDialog_ChangesBeforeAction_Cancel",
				RWT.getLocale());

		if (pCanSave) {
			MessageDialog dlg = new MessageDialog(
					mDialog.getShell(),
					Messages.getString(
							"DataEntryDialog_SaveChangesBeforeAction_Title",
							RWT.getLocale()),
					null,
					Messages.getString(
							"DataEntryDialog_SaveChangesBeforeAction_Message",
							RWT.getLocale()),
					MessageDialog.QUESTION, new String[] {
							saveAndProceedLabel, discardAndProceedLabel,
							cancelLabel }, 0);
			int result = dlg.open();
			switch (result) {
			case 0:
				return DEDialogUICallback.PromptOnDirtyResult.SAVE_AND_PROCEED;
			case 1:
				return DEDialogUICallback.PromptOnDirtyResult.DISCARD_AND_PROCEED;
			case 2:
				return DEDialogUICallback.PromptOnDirtyResult.DISCARD_AND_CANCEL_ACTION;
			// MessageDialog returns -1 when its shell is closed without a button press, and this
			// is handled the same as Cancel.
			case -1:
				return DEDialogUICallback.PromptOnDirtyResult.DISCARD_AND_CANCEL_ACTION;
			default:
				throw new RuntimeException("Unexpected return code");
			}
		} else {
			MessageDialog dlg = new MessageDialog(
					mDialog.getShell(),
					Messages.getString(
							"DataEntryDialog_UnsavableChangesBeforeAction_Title",
							RWT.getLocale()),
					null,
					Messages.getString(
							"DataEntryDialog_UnsavableChangesBeforeAction_Message",
							RWT.getLocale()), MessageDialog.QUESTION, new String[] {
							discardAndProceedLabel, cancelLabel }, 0);
			int result = dlg.open();
			switch (result) {
			case 0:
				return DEDialogUICallback.PromptOnDirtyResult.DISCARD_AND_PROCEED;
			case 1:
				return DEDialogUICallback.PromptOnDirtyResult.DISCARD_AND_CANCEL_ACTION;
			case -1:
				return DEDialogUICallback.PromptOnDirtyResult.DISCARD_AND_CANCEL_ACTION;
			default:
				throw new RuntimeException("Unexpected return code");
			}
		}
	}

	/**
	 * Returns whatever OnSaveDataProblemsDialog decides. canSave is passed through so that dialog
	 * can tell whether saving is possible at all.
	 */
	@Override
	public boolean promptProceedOnSaveProblems(
			DataProblemsReport pValidationReport, boolean canSave) {
		return OnSaveDataProblemsDialog.showProblemsOnSave(
				mDialog.getShell(),
				mUpdateListener,
				mDataEntryDataAccessContext,
				mDataEntryDataAccessContext.getDataAccessSecurityProvider(),
				mDataEntryDataAccessContext.getActivityService(),
				mDataEntryDataAccessContext.getDataEntryTaskService(),
				mDataEntryDataAccessContext.getDataManager(), pValidationReport,
				canSave);
	}

	@Override
	public void showPersistError(RuntimeException pEx) {
		// Title and message are fixed English text, unlike the localized prompts above; the
		// exception itself is passed on for display.
		EditorUtility.showError(mDialog.getShell(),
				"Error Persisting Data Row",
				"Error Persisting Data Row", pEx);
	}

	/**
	 * Shows the matching decision on the owning dialog, which presents the matches for
	 * pMatchQuery.
	 */
	@Override
	public MatchingResult promptMatchingDecision(IDataEntryDataRow pCurrentRow,
			Query pMatchQuery) {
		return mDialog.promptMatchingDecision(pCurrentRow, pMatchQuery);
	}

	@Override
	public void closeDialog() {
		mDialog.closeDialog();
	}
}

/*
 * Presentation state for a dialog that creates or edits data-entry rows one at a time. It keeps a
 * list of edited rows and a current index. The navigation and save actions move that index, and
 * postCurrentRowChangeUpdateObservables then republishes the observables that drive the buttons
 * and the one-row paginated provider. Property changes on the current row run keystroke enrichers
 * and validations, while field exits and row switches run field-exit ones. The resulting problems
 * are cached per validation and republished per select expression for field decorations.
 * initForRecordCreation or initForRecordEdition must run before any row access, and dispose uses
 * the aggregate status created by setDataBindingContext.
 */
package com.drarara.ui.platform.data.activity.dataentry.dedialog;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDETaskValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IFormView;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.IPrePersistDataValidation;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.DataRowEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.platform.runtime.activity.dataentry.impl.DataProblemsReportBuilder;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;
import com.drarara.ui.commons.util.widgets.pagination.IPaginatedDataProvider;
import com.drarara.ui.platform.data.activity.dataentry.IDataEntryEditorRowChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.DisposeEvent;
import org.eclipse.core.databinding.observable.IDisposeListener;
import org.eclipse.core.databinding.observable.list.ComputedList;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.rap.rwt.RWT;
import org.slf4j.LoggerFactory;

/**
 * Raw observable types such as WritableValue, ComputedValue and ComputedList are used throughout
 * the class, so raw-type warnings are suppressed.
 */
@SuppressWarnings("rawtypes")
class DataEntryDialogPM {

	/**
	 * The result of a save/persist action in the DataEntryDialogPM
	 */
	public static class PersistResult {
		/**
		 * Outcome of the persist attempt, which callers compare against DONE before moving on or
		 * closing.
		 */
		private final Type mType;
		/**
		 * Set only for CANCELED_AND_ROW_SWITCHED, where persistDataRow passes the matched row; it
		 * is null for every other result.
		 */
		private final IEntityDataRow mNewRowtoEdit;

		enum Type {

			/**
			 * The operation was successful
			 */
			DONE,
			/**
			 * The operation was canceled
			 */
			CANCELED,
			/**
			 * The operation was canceled, and the current row being edited was switched to mNewRowToEdit
			 */
			CANCELED_AND_ROW_SWITCHED

		}

		public PersistResult(final Type pType, final IEntityDataRow pNewRowtoEdit) {
			super();
			this.mType = pType;
			this.mNewRowtoEdit = pNewRowtoEdit;
		}

		public Type getType() {
			return mType;
		}

		public IEntityDataRow getNewRowtoEdit() {
			return mNewRowtoEdit;
		}

	}

	/**
	 * Field-decoration status that joins a binding's own conversion status with the data problems
	 * reported for one select expression.
	 */
	private final class ValidationStatusProviderForDecoration extends ValidationStatusProvider {
		private final String mSelectExpression;
		private final Binding mBinding;
		private ComputedValue mValidationStatus;
		private Locale mLocale;
		private ComputedList mModels;

		private ValidationStatusProviderForDecoration(final String pSelectExpression, final Binding pBinding, final Locale pLocale) {
			mSelectExpression = pSelectExpression;
			mBinding = pBinding;
			// When the binding's status observable is disposed, this provider disposes its own
			// computed observables too, so none of them outlive the binding.
			mBinding.getValidationStatus().addDisposeListener(new IDisposeListener() {

				@Override
				public void handleDispose(DisposeEvent pEvent) {
					dispose();
				}
			});
			mLocale = pLocale;
			// ComputedValue tracks every observable read inside calculate, so this status
			// recomputes when either the binding status or the expression's report changes.
			mValidationStatus = new ComputedValue(IStatus.class) {
				@Override
				protected Object calculate() {

					IStatus bindingStatus = mBinding.getValidationStatus().getValue();
					int bindingSeverity = bindingStatus.getSeverity();
					// A binding ERROR takes precedence; a binding warning or info status is
					// replaced by the result derived from the report.
					if (bindingSeverity == IStatus.ERROR) {
						return bindingStatus;
					}

					// getValidationReport creates and registers the report observable on first
					// use, so building this provider subscribes its expression to the refreshes
					// done in runValidations.
					DataProblemsReport report = (DataProblemsReport) getValidationReport(mSelectExpression).getValue();
					if (report.getDataProblems().isEmpty()) {
						return ValidationStatus.ok();
					} else {
						// The summary is built with a limit of three messages, so a field with
						// five problems still gets a single error status.
						final int maxMsg = 3;

						return ValidationStatus.error(DataProblemsReport.computeSummary(
								mDataValidationErrorsLabelProvider,
								report.getDataProblems(),
								maxMsg,
								mLocale));
					}
				}
			};

			// The models are the binding's own models plus the expression's report observable.
			mModels = new ComputedList() {

				@Override
				protected List calculate() {
					ArrayList list = new ArrayList();
					list.addAll(mBinding.getModels());
					list.add(getValidationReport(mSelectExpression));
					return list;
				}
			};

		}

		@Override
		public IObservableValue getValidationStatus() {
			return mValidationStatus;
		}

		/**
		 * Targets are delegated unchanged, so the decoration attaches to the same widgets as the
		 * binding.
		 */
		@Override
		public IObservableList getTargets() {

			return mBinding.getTargets();
		}

		/**
		 * The two computed observables are disposed before the superclass releases its own state.
		 */
		@Override
		public void dispose() {
			mValidationStatus.dispose();
			mModels.dispose();
			super.dispose();
		}

		@Override
		public IObservableList getModels() {
			return mModels;
		}
	}

	/**
	 * Adapts single-row navigation to a paginated widget. Page size is fixed at 1, the page holds
	 * only the current row, and next/previous delegate to nextPressed/previousPressed, which may
	 * prompt the user. Sizing, counting and auto-update calls are ignored.
	 */
	class DataEntryPaginatedProvider implements IPaginatedDataProvider {
		private IObservableValue mFilteredObservable = new WritableValue(Boolean.valueOf(false), Boolean.class);
		/**
		 * Recomputes whenever mCurrentDataRowObservable changes, because the computed list reads
		 * that observable.
		 */
		private IObservableList mObservableList = new ComputedList() {

			@Override
			protected List calculate() {
				return Collections.singletonList(mCurrentDataRowObservable.getValue());
			}

		};

		@Override
		public void dispose() {
			// NO OP
		}

		@Override
		public void refreshData() {
			// NO OP

		}

		@Override
		public void nextPage() {
			nextPressed();
		}

		@Override
		public void previousPage() {
			previousPressed();
		}

		@Override
		public void setPageSize(int pPageSize) {
			// NO OP
		}

		@Override
		public int getPageSize() {
			return 1;
		}

		@Override
		public void refreshCount() {
			// NO OP

		}

		@Override
		public void setCountMode(CountMode pCountMode) {
			// NO OP
		}

		@Override
		public CountMode getCountMode() {
			return CountMode.AUTOMATIC;
		}

		/**
		 * The first and last indexes are the same value because a page holds one row; for example,
		 * internal index 2 shows as 3 for both.
		 */
		@Override
		public IObservableValue getFirstElementIndexObservable() {
			return mOneBasedRowIndexObservable;
		}

		@Override
		public IObservableValue getLastElementIndexObservable() {
			return mOneBasedRowIndexObservable;
		}

		@Override
		public IObservableValue getFilteredObservable() {
			return mFilteredObservable;
		}

		@Override
		public IObservableValue getNextPageObservable() {
			return mHasNextObservable;
		}

		/**
		 * Reads the flag maintained by postCurrentRowChangeUpdateObservables.
		 */
		@Override
		public boolean hasNextPage() {
			return ((Boolean) mHasNextObservable.getValue()).booleanValue();
		}

		@Override
		public IObservableValue getPreviousPageObservable() {
			return mHasPreviousObservable;
		}

		@Override
		public boolean hasPreviousPage() {
			return ((Boolean) mHasPreviousObservable.getValue()).booleanValue();
		}

		@Override
		public IObservableList getObservablePageRecords() {
			return mObservableList;
		}

		@Override
		public IObservableValue getRecordCountObservable() {
			return mRowCountObservable;
		}

		/**
		 * Unboxes the Long held by mRowCountObservable, which is the size of the edited-row list.
		 */
		@Override
		public long getRecordCount() {
			return (Long) getRecordCountObservable().getValue();

		}

		@Override
		public void suspendAutoUpdate() {
			// NO OP
		}

		@Override
		public void resumeAutoUpdate() {
			// NO OP
		}

		@Override
		public boolean isAutoUpdateSuspended() {

			return false;
		}
	}

	/* This observable manages the availability of the Previous/Next buttons */
	private IObservableValue mHasNextObservable = new WritableValue(Boolean.valueOf(false), Boolean.class);
	/**
	 * True whenever the current index is not 0; it is recomputed on every row switch.
	 */
	private IObservableValue mHasPreviousObservable = new WritableValue(Boolean.valueOf(false), Boolean.class);

	/**
	 * Holds the row currently shown; it stays null until an init method runs.
	 */
	private IObservableValue mCurrentDataRowObservable = new WritableValue(null, IDataEntryDataRow.class);
	/**
	 * Holds the current index plus one, for display.
	 */
	private IObservableValue mOneBasedRowIndexObservable = new WritableValue(Long.valueOf(1), Long.class);
	private IObservableValue mRowCountObservable = new WritableValue(Long.valueOf(0), Long.class);

	private DataProblemLabelProvider mDataValidationErrorsLabelProvider;

	private DataBindingContext mDataBindingContext;

	/**
	 * Set while enrichers run, while a row is reverted and while persisting, so that the property
	 * changes those steps cause do not re-enter keystroke enrichment and validation.
	 */
	private boolean mSuspendKeyStrokeValidationAndEnrichment;
	/**
	 * In creation mode this list grows through save-and-new, and a new row is removed when the
	 * user navigates back from it.
	 */
	private ArrayList<IDataEntryDataRow> mEditedDataEntryRows;
	/**
	 * Index into mEditedDataEntryRows of the row being edited.
	 */
	private int mCurrentRowIndex;
	private IDataEntryDataAccessContext mDataEntryAccessContext;
	private IActivityTask mCurrentTask;
	private IDataEntryEditorRowChangeListener mUpdateListener;
	private DEDialogUICallback mDEDialogUICallback;

	private DEDialogFormViewComponentDef mCompDef;
	private IBOTransition mBOTransition;
	private IBusinessObjectView mBOView;
	private IEntityDataRow mParentDataRow;
	/**
	 * True after initForRecordCreation and false after initForRecordEdition; it selects which
	 * save-and-move button is offered.
	 */
	private boolean mCreationMode;
	private DataEntryPaginatedProvider mPaginatedDataProvider;

	/**
	 * Rebuilt from mKSAndFEValidationCache after each validation run; getDecoratorReport filters
	 * it per select expression.
	 */
	private DataProblemsReport mKSAndFEValidationReport;

	/**
	 * A Map between the SelectExpression of an editor decoration binding and its corresponding observable validation
	 * report
	 */
	private Map<String, WritableValue> mObservableReportMap = new HashMap<>();

	/**
	 * Represents whether the current row can be saved. The row is considered saveable if :
	 * <ul>
	 * <li>the data receives no formatting error</li>
	 * <li>the current row does not have any pre persist validation error</li>
	 * </ul>
	 */
	private IObservableValue mCanSaveObservable = new ComputedValue(Boolean.class) {

		// Saving is blocked by any cached pre-persist problem or by an ERROR in the aggregated
		// formatting status; before setDataBindingContext runs, only the data problems count.
		@Override
		protected Object calculate() {
			boolean hasFormattingErrors = false;
			if (mDataFormattingValidationStatus != null) {
				hasFormattingErrors = mDataFormattingValidationStatus.getValue().getSeverity() == IStatus.ERROR;
			}
			return !((Boolean) mHasDataProblemErrors.getValue()).booleanValue() && !hasFormattingErrors;
		}
	};

	/**
	 * A boolean that represents whether the editor has validation errors
	 */
	private IObservableValue mHasDataProblemErrors = new WritableValue(Boolean.valueOf(false), Boolean.class);

	/**
	 * An AggregateValidationStatus that contains all the ValidationStatus related to formatting errors (on conversion to
	 * model or from model or validator)
	 */
	private AggregateValidationStatus mDataFormattingValidationStatus;

	/**
	 * Snapshot of the row's value map taken at the last field exit or row switch; fieldExited
	 * compares the row against it.
	 */
	private Map<String, Object> mLastFieldExitState = new HashMap<>();

	private ComputedValue mSaveAndNextObservable;

	private ComputedValue mSaveAndNewObservable;

	/**
	 * Indicator for the dirty status of the currently edited row, more info here : {@link IDataEntryDataRow#isDirty()}.
	 */
	private IObservableValue mDirtyObservable = new WritableValue(Boolean.valueOf(false), Boolean.class);

	/**
	 * Every change refreshes the dirty flag. Enrichment and validation run only when not
	 * suspended, and are limited to the changed property.
	 */
	private PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent pEvt) {

			mDirtyObservable.setValue(currentRow().isDirty());

			if (!mSuspendKeyStrokeValidationAndEnrichment) {
				runEnrichersAndValidations(
						Collections.singleton(pEvt.getPropertyName()),
						DETaskTriggerType.KEYSTROKE,
						false);
			}
		}
	};

	/**
	 * Creates no rows itself. The initial empty report is keyed by the task UUID so that
	 * decorations created before the first validation still have a report.
	 */
	public DataEntryDialogPM(final IDataEntryDataAccessContext pDataEntryAccessContext,
			final IActivityTask pCurrentTask, IDataEntryEditorRowChangeListener pUpdateListener,
			DEDialogUICallback promptCallback,
			DataProblemLabelProvider pDataValidationErrorsLabelProvider) {
		mDataEntryAccessContext = pDataEntryAccessContext;
		mCurrentTask = pCurrentTask;
		mUpdateListener = pUpdateListener;
		mDEDialogUICallback = promptCallback;
		mPaginatedDataProvider = new DataEntryPaginatedProvider();

		mDataValidationErrorsLabelProvider = pDataValidationErrorsLabelProvider;
		// The cache is assigned here because the final field is declared further down without an
		// initializer.
		mKSAndFEValidationCache = new HashMap<>();
		mKSAndFEValidationReport = new DataProblemsReport(mCurrentTask.getTaskUUID());
	}

	/**
	 * Returns true when the caller may proceed. A clean row proceeds at once. SAVE_AND_PROCEED
	 * proceeds only if the persist result is DONE. Any other choice reverts an existing row and
	 * proceeds only on DISCARD_AND_PROCEED. A new row is not reverted; previousPressed removes it
	 * from the list instead.
	 */
	private boolean promptForSave() {

		if (currentRow().isDirty()) {
			// Save before proceeding if the row is dirty
			boolean canSave = canSave();
			DEDialogUICallback.PromptOnDirtyResult result = mDEDialogUICallback.promptOnActionOnDirtyRow(currentRow(), canSave);
			if (result == DEDialogUICallback.PromptOnDirtyResult.SAVE_AND_PROCEED) {

				PersistResult persistResult = persistDataRow();
				PersistResult.Type type = persistResult.getType();
				if (type == PersistResult.Type.DONE) {
					return true;
				} else {
					return false;
				}

			} else {
				// The action was not to save, hence the current changes have to be reverted
				final boolean previousSuspendValue = mSuspendKeyStrokeValidationAndEnrichment;
				// Avoid trigerring model updates when reverting the row
				mSuspendKeyStrokeValidationAndEnrichment = true;
				if (!currentRow().isNew()) {
					// Revert the data entry row only if it is an existing one
					currentRow().revert();
				}
				mSuspendKeyStrokeValidationAndEnrichment = previousSuspendValue;

				// The user chose not to save, but is good to proceed
				if (result == DEDialogUICallback.PromptOnDirtyResult.DISCARD_AND_PROCEED) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;

	}

	private Boolean canSave() {
		return (Boolean) canSaveObservable().getValue();
	}

	/**
	 * Requires that an init method has run, since the list is created there.
	 */
	public IDataEntryDataRow currentRow() {
		return mEditedDataEntryRows.get(mCurrentRowIndex);
	}

	public IObservableValue currentRowObservable() {
		return mCurrentDataRowObservable;
	}

	public boolean hasNext() {
		return ((Boolean) mHasNextObservable.getValue()).booleanValue();
	}

	/**
	 * Returns an observable that manages the availability of the saveAndNext button. The saveAndNext button is enabled
	 * if the Dialog is in Edit mode (mCreationMode == false), if there is a next edited row, and if the current row can
	 * be saved
	 *
	 */
	public IObservableValue canSaveAndNextObservable() {
		// Created lazily and reused. mCreationMode is a plain field rather than an observable, so
		// the value recomputes only when the has-next or can-save observables change.
		if (mSaveAndNextObservable == null) {
			mSaveAndNextObservable = new ComputedValue() {

				@Override
				protected Object calculate() {
					if (mCreationMode == false) {
						if (((Boolean) mHasNextObservable.getValue()).booleanValue() && (Boolean) mCanSaveObservable.getValue()) {
							return true;
						}
					}

					return false;
				}
			};
		}
		return mSaveAndNextObservable;
	}

	/**
	 * Returns an observable that manages the availability of the saveAndNew button. The saveAndNew button is enabled if
	 * the Dialog is in Creation mode (mCreationMode == true) and if the current row can be saved
	 * 
	 */
	public IObservableValue canSaveAndNewObservable() {
		// Created lazily like canSaveAndNextObservable, and it depends on mCanSaveObservable only.
		if (mSaveAndNewObservable == null) {
			mSaveAndNewObservable = new ComputedValue() {

				@Override
				protected Object calculate() {
					if (mCreationMode == true) {
						return (Boolean) mCanSaveObservable.getValue();
					}
					return false;
				}
			};
		}
		return mSaveAndNewObservable;
	}

	public boolean hasPrevious() {
		return ((Boolean) mHasPreviousObservable.getValue()).booleanValue();
	}

	/**
	 * Persists the current row : <br>
	 * Before persist :
	 * <ul>
	 * <li>Execute save enrichment and validation</li>
	 * <li>Prompt Matching of related data (only for new rows)</li>
	 * <li>Prompt for saving with validation errors</li>
	 * </ul>
	 *
	 * @return the PersistResult corresponding to the saving operation
	 */
	private PersistResult persistDataRow() {

		// Runs with null expressions, which means no limit. It does not clear the cache, so only
		// the validations it executes replace their cached problems.
		DataProblemsReport saveReport = runEnrichersAndValidations(null, DETaskTriggerType.SAVE, false);
		MatchingResult matchingResult = null;
		// Matching runs only for new rows of non-fuzzy entities; in every other case
		// matchingResult stays null and saving goes ahead.
		if (currentRow().isNew() && !currentRow().getEntity().isFuzzy()) {
			// If the row is new and the entity is not fuzzy,
			// Then run matchmaking
			matchingResult = findMatches();
		}

		// Any decision other than CREATE_ANYWAY cancels the save. EDIT re-initializes the dialog
		// in edit mode on the matched row, replacing the current row list.
		if (matchingResult != null && matchingResult.getDecision() != MatchingResult.Decision.CREATE_ANYWAY) {

			if (matchingResult.getDecision() == MatchingResult.Decision.EDIT) {
				initForRecordEdition(mBOView, mBOTransition, Collections.singletonList(matchingResult.getRowtoEdit()));
				return new PersistResult(PersistResult.Type.CANCELED_AND_ROW_SWITCHED, matchingResult.getRowtoEdit());
			} else {

				return new PersistResult(PersistResult.Type.CANCELED, null);
			}

		} else if (saveReport.hasProblems()) {
			// The prompt receives the current can-save state, and declining it cancels the save.
			if (mDEDialogUICallback.promptProceedOnSaveProblems(saveReport, (Boolean) mCanSaveObservable.getValue())) {
				// continue
			} else {

				return new PersistResult(PersistResult.Type.CANCELED, null);
			}
		}
		try {
			// The change set is taken from the row before it is persisted, and is fired to the
			// listener afterwards.
			DataEntryChangeSet updateEvent = new DataEntryChangeSet();
			updateEvent.addChangesFromDataEntryRowPrePersist(mDataEntryAccessContext.getDataAccessModel(), currentRow());
			// Suspends keystroke processing while the service persists the row; the finally block
			// resets the flag to false rather than to its earlier value.
			mSuspendKeyStrokeValidationAndEnrichment = true;
			getDEService().persistDataEntryRow(mCurrentTask.getTaskUUID(), currentRow());

			// fire post persist data updates
			try {
				// A listener failure is only logged, so the result is still DONE once the row is
				// stored.
				mUpdateListener.fireDataRowUpdateEvent(updateEvent);
			} catch (RuntimeException ex) {
				LoggerFactory.getLogger(DataEntryDialog.class).warn("Error in fireDataRowUpdate", ex);
			}

			return new PersistResult(PersistResult.Type.DONE, null);
		} catch (RuntimeException ex) {
			// A persist failure is shown to the user and reported as CANCELED, which keeps the
			// dialog on the same row.
			mDEDialogUICallback.showPersistError(ex);
			return new PersistResult(PersistResult.Type.CANCELED, null);
		} finally {
			mSuspendKeyStrokeValidationAndEnrichment = false;
		}

	}

	/**
	 * Creates a root row when there is no transition; otherwise it creates a child of
	 * mParentDataRow through the transition.
	 */
	private IDataEntryDataRow createNewDataRow() {
		if (mBOTransition == null) {
			return getDEService().createRootDataRow(mCurrentTask.getTaskUUID(), mBOView.getBusinessObject());
		} else {

			return getDEService().createDataRow(mCurrentTask.getTaskUUID(), mBOTransition, mParentDataRow);
		}
	}

	public void closePressed() {

		if (promptForSave()) {
			mDEDialogUICallback.closeDialog();
		}
	}

	/**
	 * Persists without a dirty check and closes only when the result is DONE.
	 */
	public void saveAndClosePressed() {
		PersistResult result = persistDataRow();
		if (result.getType() == PersistResult.Type.DONE) {
			mDEDialogUICallback.closeDialog();
		}
	}

	/**
	 * A new current row is discarded before the index moves back. For example, with rows [R0, R1]
	 * where R1 is new, index 1 becomes index 0 with list [R0], so has-next turns false.
	 */
	public void previousPressed() {
		if (!hasPrevious()) {
			return;
		}

		if (!promptForSave()) {
			return;
		}

		if (currentRow().isNew()) {
			mEditedDataEntryRows.remove(mCurrentRowIndex);
		}
		mCurrentRowIndex--;

		postCurrentRowChangeUpdateObservables();

	}

	public void nextPressed() {

		if (!hasNext()) {
			return;
		}
		if (!promptForSave()) {
			return;
		}

		// promptForSave has either saved the row, reverted it or found it clean, so leaving it
		// here loses nothing unexpectedly.
		mCurrentRowIndex++;
		postCurrentRowChangeUpdateObservables();
	}

	/**
	 * Moves the property listener from the old row to the new one, publishes index, flags and
	 * count, and then resets validation state. For example, 3 rows at index 2 give display 3,
	 * has-next false, has-previous true and count 3.
	 */
	private void postCurrentRowChangeUpdateObservables() {

		// Unregister property listener from the previous row
		IDataEntryDataRow pcurrentRow = (IDataEntryDataRow) mCurrentDataRowObservable.getValue();
		if(pcurrentRow != null) {
		pcurrentRow.removePropertyChangeListener(mPropertyChangeListener);
		}

		// Register property change to keep a dirty state up to date
		IDataEntryDataRow currentRow = mEditedDataEntryRows.get(mCurrentRowIndex);
		currentRow.addPropertyChangeListener(mPropertyChangeListener);

		mCurrentDataRowObservable.setValue(currentRow);
		mOneBasedRowIndexObservable.setValue(Long.valueOf(mCurrentRowIndex + 1));
		mHasNextObservable.setValue(mCurrentRowIndex != mEditedDataEntryRows.size() - 1);
		mHasPreviousObservable.setValue(mCurrentRowIndex != 0);
		mRowCountObservable.setValue(Long.valueOf(mEditedDataEntryRows.size()));

		currentRowChanged();
	}

	/**
	 * Unlike nextPressed, this persists even a clean row and moves only when the result is DONE.
	 */
	public void saveAndNextPressed() {
		if (!hasNext()) {
			return;
		}

		PersistResult result = persistDataRow();
		if (result.getType() == PersistResult.Type.DONE) {

			mCurrentRowIndex++;
			postCurrentRowChangeUpdateObservables();
		}

	}

	/**
	 * After a successful save, a fresh row is appended and becomes current, for example index 0
	 * with one row becomes index 1 with two rows.
	 */
	public void saveAndNewPressed() {
		PersistResult result = persistDataRow();
		if (result.getType() == PersistResult.Type.DONE) {
			mEditedDataEntryRows.add(createNewDataRow());
			mCurrentRowIndex = mEditedDataEntryRows.size() - 1;
			postCurrentRowChangeUpdateObservables();
		}
	}

	/**
	 * commonInit must run first because createNewDataRow reads mBOView and mBOTransition, and
	 * mParentDataRow must be set before that call for the same reason.
	 */
	public IDataEntryDataRow initForRecordCreation(IBusinessObjectView pBOView, IBOTransition pTransition,
			IEntityDataRow pParentDataRow) {
		commonInit(pBOView, pTransition);
		mParentDataRow = pParentDataRow;
		mEditedDataEntryRows = new ArrayList<>();
		mEditedDataEntryRows.add(createNewDataRow());
		mCurrentRowIndex = 0;
		mCreationMode = true;
		postCurrentRowChangeUpdateObservables();

		return currentRow();

	}

	/**
	 * Uses the root entity when there is no transition and the transition target otherwise, and
	 * builds the form component definition for that entity.
	 */
	private void commonInit(IBusinessObjectView pBOView, IBOTransition pTransition) {
		mBOView = pBOView;
		mBOTransition = pTransition;

		IBOEntity boEntity;
		if (pTransition == null) {
			boEntity = pBOView.getBusinessObject().getRootBOEntity();
		} else {
			boEntity = pTransition.getTargetBOEntity();
		}
		IFormView formView = pBOView.getFormView(boEntity);

		mCompDef = new DEDialogFormViewComponentDef(formView, mDataEntryAccessContext, mDataEntryAccessContext
				.getDataAccessModel().getDataEntryView(boEntity.getEntity()));
	}

	/**
	 * Each row is reloaded as a data-entry row with every select expression of the component
	 * definition, which is why commonInit comes first. The list must be non-empty, since index 0
	 * is selected right away.
	 */
	public void initForRecordEdition(IBusinessObjectView pBOView, IBOTransition pTransition,
			List<IEntityDataRow> pDataRowsToEdit) {
		commonInit(pBOView, pTransition);

		mEditedDataEntryRows = new ArrayList<>(pDataRowsToEdit.size());
		mCurrentRowIndex = 0;
		for (IEntityDataRow rowToEdit : pDataRowsToEdit) {
			mEditedDataEntryRows.add(getDEService().getDataEntryRow(
					mCurrentTask.getTaskUUID(),
					rowToEdit,
					mCompDef.getAllSelectExpression()));
		}
		mCreationMode = false;
		postCurrentRowChangeUpdateObservables();

	}

	public IComponentDefinitionPage getCompDef() {
		return mCompDef;
	}

	public boolean isSaveAndNewVisible() {
		return mCreationMode;
	}

	public boolean isSaveAndNextVisible() {
		return !mCreationMode;
	}

	public IBusinessObjectView getBOView() {
		return mBOView;
	}

	public IBOTransition getBOTransition() {
		return mBOTransition;
	}

	public int getEditedRowsListSize() {
		return mEditedDataEntryRows.size();
	}

	public IPaginatedDataProvider getPaginatedDataProvider() {
		return mPaginatedDataProvider;
	}

	/**
	 * Creates and caches one observable per expression on first request; runValidations later
	 * refreshes every cached one.
	 */
	public IObservableValue getValidationReport(String selectExpression) {

		WritableValue v = mObservableReportMap.get(selectExpression);
		if (v == null) {
			v = new WritableValue(getDecoratorReport(selectExpression), DataProblemsReport.class);
			mObservableReportMap.put(selectExpression, v);
		}
		return v;
	}

	/**
	 * Keeps only the problems of the current keystroke and field-exit report that concern this one
	 * expression.
	 */
	private DataProblemsReport getDecoratorReport(String pSelectExpression) {
		DataProblemsReportBuilder rep = new DataProblemsReportBuilder(mCurrentTask.getTaskUUID());
		rep.addProblems(mKSAndFEValidationReport.getProblemsForSelectExpressions(Collections
				.singleton(pSelectExpression)));

		return rep.createReport();

	}

	public IObservableValue canSaveObservable() {
		return mCanSaveObservable;

	}

	/**
	 * True if any problem comes from a pre-persist validation; an empty collection gives false.
	 */
	private boolean hasPrePersistErrors(Collection<DataProblem> pValidationMessages) {
		for (DataProblem dataProblem : pValidationMessages) {
			if (dataProblem.getDataValidation() instanceof IPrePersistDataValidation) {
				return true;

			}
		}
		return false;
	}

	public IObservableValue isDirtyObservable() {
		return mDirtyObservable;
	}

	/**
	 * Disposes the observables this class computes and every per-expression report, then forgets
	 * the expressions.
	 */
	public void dispose() {
		mCanSaveObservable.dispose();
		mHasDataProblemErrors.dispose();
		mDataFormattingValidationStatus.dispose();
		for (IObservableValue v : mObservableReportMap.values())
			v.dispose();
		mObservableReportMap.clear();

	}

	/**
	 * Picks the entity the same way commonInit does and matches on the attribute names of its
	 * lookup view, with a limit of 100. It returns null when nothing matches, and in that case
	 * persisting goes ahead.
	 */
	private MatchingResult findMatches() {
		IBOEntity boEntity;
		if (mBOTransition == null) {
			boEntity = mBOView.getBusinessObject().getRootBOEntity();
		} else {
			boEntity = mBOTransition.getTargetBOEntity();
		}
		List<String> expressions = new ArrayList<>();
		for (IViewAttribute<?> attr : mDataEntryAccessContext.getDataAccessModel()
				.getDataEntryLookupView(boEntity.getEntity()).getAttributes()) {
			expressions.add(attr.getName());
		}
		// The query is handed to the matching prompt, while the fetched list is used only to check
		// for emptiness.
		Query qry = getDEService().findPotentialMatchesQuery(currentRow(), expressions, 100);

		List<IEntityDataRow> potentials = getDEService().findPotentialMatches(currentRow(), expressions, 100);
		if (potentials.size() == 0) {
			return null;
		}
		MatchingResult decision = mDEDialogUICallback.promptMatchingDecision(currentRow(), qry);

		return decision;
	}

	public void setDataBindingContext(DataBindingContext pDataBindingContext) {
		mDataBindingContext = pDataBindingContext;


		// MAX_SEVERITY makes this status the worst status of all bindings in the context, which
		// mCanSaveObservable reads.
		mDataFormattingValidationStatus = new AggregateValidationStatus(pDataBindingContext, AggregateValidationStatus.MAX_SEVERITY
				);

	}

	public ValidationStatusProvider createValidationStatusProviderForDecoration(final String pSelectExpression,
			final Binding pBinding) {
		// Uses the locale of the current RWT UI session for the problem messages.
		ValidationStatusProvider statusProvider = new ValidationStatusProviderForDecoration(pSelectExpression,
				pBinding,
				RWT.getLocale());
		return statusProvider;

	}

	/**
	 * Validation : FIELD_EXIT KEYSTROKE
	 */
	private final Map<IDataValidation, DataProblem> mKSAndFEValidationCache;

	/**
	 * Retakes the field-exit snapshot and dirty flag for the newly current row. Passing true
	 * clears the problems cached for the previous row.
	 */
	private void currentRowChanged() {

		mLastFieldExitState = new HashMap<String, Object>(currentRow().valueMap());

		mDirtyObservable.setValue(currentRow().isDirty());

		runEnrichersAndValidations(Collections.EMPTY_SET, DETaskTriggerType.FIELD_EXIT, true);
	}

	/**
	 * Validations are limited to the given expressions plus the ones enrichers affected; null
	 * stays null and means no limit.
	 */
	protected DataProblemsReport runEnrichersAndValidations(final Set<String> expressions,
			DETaskTriggerType triggers, boolean clearPreviousValidations) {

		Set<String> cascadedExpressions = runEnrichers(expressions, triggers);
		return runValidations(cascadedExpressions, triggers, clearPreviousValidations);

	}

	/**
	 * Updates the cache from the delta. A validation that was executed and raised nothing loses
	 * its cached problem, while a validation that was not executed keeps its entry. When
	 * clearPreviousValidations is true, the whole cache is emptied first.
	 */
	private DataProblemsReport runValidations(final Set<String> expressions, DETaskTriggerType trigger,
			final boolean clearPreviousValidations) {
		ValidationConfig validationConfig = new ValidationConfig();
		validationConfig.setLimitToSelectExpressions(expressions);
		DataProblemsReport deltaValidationReport = getDEService().validateDataEntryRow(
				mCurrentTask.getTaskUUID(),
				currentRow(),
				trigger,
				validationConfig);

		if (!clearPreviousValidations) {
			for (IDataValidation iDataValidation : deltaValidationReport.getExecutedValidations()) {
				mKSAndFEValidationCache.remove(iDataValidation);

			}
		} else {
			mKSAndFEValidationCache.clear();
		}

		// Cache the problems raised by keystroke or field exit validations
		for (DataProblem validationError : deltaValidationReport.getDataProblems()) {
			if (isKeyStrokeOrFieldExit(validationError.getDataValidation())) {
				mKSAndFEValidationCache.put(validationError.getDataValidation(), validationError);
			}
		}

		// The published report covers the whole cache, not just this run, and every registered
		// decoration report is refreshed from it.
		DataProblemsReportBuilder builder = new DataProblemsReportBuilder(mCurrentTask.getTaskUUID());
		builder.addExecutedValidations(mKSAndFEValidationCache.keySet());
		builder.addProblems(mKSAndFEValidationCache.values());
		mKSAndFEValidationReport = builder.createReport();
		mHasDataProblemErrors.setValue(hasPrePersistErrors(mKSAndFEValidationCache.values()));

		for (Map.Entry<String, WritableValue> entry : mObservableReportMap.entrySet()) {
			entry.getValue().setValue(getDecoratorReport(entry.getKey()));
		}

		// Returns only this run's problems, so callers such as persistDataRow see only what the
		// trigger produced.
		return deltaValidationReport;
	}

	/**
	 * Pre-persist problems are always cached and concurrent-change problems never are; other
	 * validations are cached when their task trigger includes FIELD_EXIT.
	 */
	private boolean isKeyStrokeOrFieldExit(IDataValidation pDataValidation) {
		if (pDataValidation instanceof IPrePersistDataValidation) {
			return true;
		}
		if (pDataValidation instanceof IConcurrentChangeValidation) {
			return false;
		}

		// The validation-to-trigger map is built from the task's validations on first use and
		// reused for the life of this object.
		if (mValidationTriggerMap == null) {
			Map<IDataValidation, DETaskTriggerType> map = new HashMap<>();
			for (IDETaskValidation valid : ((IDETask) getCurrentTask().getHumanTask()).getValidations()) {
				map.put(valid.getValidation(), valid.getTrigger());
			}
			mValidationTriggerMap = map;
		}
		return mValidationTriggerMap.get(pDataValidation).executesOn(DETaskTriggerType.FIELD_EXIT);

	}

	/**
	 * Run the enrichers that are bound to at least one of the {@code expressions} and to one of the {@code triggers}. If
	 * {@code expressions} is null, simply run all enrichers that match the {@code triggers} filter.
	 */
	private Set<String> runEnrichers(final Set<String> expressions, DETaskTriggerType trigger) {
		// Suspended so the row changes made by enrichers do not re-run keystroke processing; the
		// finally block resets the flag to false.
		mSuspendKeyStrokeValidationAndEnrichment = true;
		try {
			Set<String> cascadedExpressions = null;
			if (expressions != null) {
				// Copies the input so the caller's set, which may be an immutable singleton, is
				// never modified by addAll.
				cascadedExpressions = new HashSet<>(expressions);
			}
			DataRowEnrichementResult result;

			EnrichmentConfig configuration = new EnrichmentConfig();
			configuration.setLimitToSelectExpressions(cascadedExpressions);
			result = getDEService().enrichDataEntryRow(
					mCurrentTask.getTaskUUID(),
					currentRow(),
					trigger,
					configuration);

			// Adds what the enrichers touched; for example {"a"} plus impacted {"b","c"} gives
			// {"a","b","c"}.
			if (result != null && cascadedExpressions != null) {
				cascadedExpressions.addAll(result.getImpactedExpressions());
			}
			return cascadedExpressions;
		} finally {
			mSuspendKeyStrokeValidationAndEnrichment = false;
		}
	}

	/**
	 * Validates every expression for the MANUAL trigger without clearing the cache.
	 */
	public DataProblemsReport runManualValidation() {
		return runValidations(null, DETaskTriggerType.MANUAL, false);

	}

	private Map<IDataValidation, DETaskTriggerType> mValidationTriggerMap;

	/**
	 * Runs enrichers only, so the cache and the reports are left unchanged.
	 */
	public void runManualEnrichment() {
		runEnrichers(null, DETaskTriggerType.MANUAL);

	}

	/**
	 * Runs only when the exited field differs from the snapshot; leaving an untouched field does
	 * nothing. The snapshot is always retaken so the next exit compares against the current
	 * values.
	 */
	public void fieldExited(String pSelectExpression) {
		Set<String> changedExpressions = currentRow().computeDifferences(mLastFieldExitState);
		if (changedExpressions.contains(pSelectExpression)) {
			Set<String> toValidate = Collections.singleton(pSelectExpression);
			runEnrichersAndValidations(
					toValidate,
					DETaskTriggerType.FIELD_EXIT,
					false);
		}
		mLastFieldExitState = new HashMap<String, Object>(currentRow().valueMap());
	}

	/**
	 * Uses null expressions, so there is no limit, and keeps the cached problems of validations
	 * that this run does not execute.
	 */
	public DataProblemsReport runManualEnrichmentAndValidation() {
		return runEnrichersAndValidations(null, DETaskTriggerType.MANUAL, false);
	}

	public IDataEntryEditorRowChangeListener getUpdateListener() {
		return mUpdateListener;
	}

	public IActivityTask getCurrentTask() {
		return mCurrentTask;
	}

	/**
	 * Looks the service up on every call from the access context given to the constructor.
	 */
	private IDataEntryTaskService getDEService() {
		return mDataEntryAccessContext.getDataEntryTaskService();

	}

}

/*
 * Builds and drives a record editing screen: a toolbar area holding manual enrich and validate
 * actions, a record position readout and previous/next browsing, placed above a hierarchical form
 * container bound to the editing model's form model. The constructor builds the form container and
 * an enablement guard. doCreateControl then creates the widgets and attaches listeners, and that
 * order is required because the record handlers write to labels that only exist after the widget
 * pass. Navigation and the public save operations go through promptForSaveIfDirty and saveChanges,
 * which enrich, check for duplicates and show validation reports before saving. dispose detaches
 * each listener that was attached.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.dataui.binding.ChangeTrigger;
import com.drarara.mdm.dataui.binding.validation.BySeverityValidationMessageComparator;
import com.drarara.mdm.dataui.binding.validation.Severity;
import com.drarara.mdm.dataui.binding.validation.ValidationMessage;
import com.drarara.mdm.dataui.bo.form.HierarchyDataFormContainer;
import com.drarara.mdm.dataui.bo.form.field.FormField;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFactory;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFocusAdapter;
import com.drarara.mdm.dataui.bo.form.field.FormFieldFocusListener;
import com.drarara.mdm.dataui.bo.form.field.FormFieldLabelFactory;
import com.drarara.mdm.dataui.bo.form.field.support.DefaultFormFieldLabelFactory;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.data.i18n.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The screen where data can be browsed/edited.
 * 
 */
public class DataEditingPage extends AbstractDataUIControlManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(DataEditingPage.class);

	/**
	 * Prefixed to each action id built here, e.g. DataEditing_MoveNextAction, which is the id the
	 * action configurer receives.
	 */
	private static final String ACTION_ID_PREFIX = "DataEditing";

	/**
	 * Supplies record position, record count, save, revert, navigation and the form model;
	 * package-private, so other classes in this package can read it directly.
	 */
	final DataEditingModel dataEditingModel;

	private final FormFieldLabelFactory formFieldLabelFactory;

	/**
	 * Taken once from dataEditingModel.getFormModel() at construction and used for dirty checks,
	 * field-exit enrichment and save-time validation.
	 */
	private final DataEditingFormModel formModel;

	private DefaultActionGroupToolBar browsingToolbar;
	private ResponsiveActionGroupToolBar contextualToolbar;
	private ActionGroup browsingActionGroup;
	private IAction movePreviousAction;
	/**
	 * Created in the constructor, so it is never null when the move action getters register with
	 * it.
	 */
	private DataEditingGuard dataEditingGuard;
	/**
	 * Listener fields are kept so dispose can remove exactly the instances that were added; they
	 * stay null until doCreateControl runs.
	 */
	private PropertyChangeListener recordIndexPropertyChangeHandler;
	private PropertyChangeListener recordCountPropertyChangeHandler;
	private ActionGroup contextualActionGroup;
	private AbstractAction moveNextAction;
	private IAction manualEnrichAndValidateAction;
	private IAction manualValidateAction;
	private IAction manualEnrichAction;
	private HierarchyDataFormContainer formContainer;
	private FormFieldFocusListener fieldExitHandler;
	private Composite dataPagingInfoComposite;
	private Label recordIndexLabel;
	private Label recordCountLabel;
	private ActionGroup userSettingsActionGroup;
	private PropertyChangeListener flowFormPreferredPropertyChangeHandler;

	/**
	 * Writes the flow/grid choice back to the preference store each time the form container fires
	 * flowFormPreferred.
	 */
	private class FlowFormPreferredPropertyChangeHandler implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleFlowFormPreferredChange();
		}
	}

	/**
	 * Updates the position label both when constructed and on each recordIndex event, so
	 * constructing it requires recordIndexLabel and dataPagingInfoComposite to exist already.
	 */
	private class RecordIndexPropertyChangeHandler implements PropertyChangeListener {
		public RecordIndexPropertyChangeHandler() {
			handleRecordIndexChange(dataEditingModel.getRecordIndex());
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleRecordIndexChange(dataEditingModel.getRecordIndex());
		}
	}

	/**
	 * Same pattern as the index handler, for the count label; it also needs the paging widgets at
	 * construction time.
	 */
	private class RecordCountPropertyChangeHandler implements PropertyChangeListener {
		public RecordCountPropertyChangeHandler() {
			handleRecordCountChange(dataEditingModel.getRecordCount());
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			handleRecordCountChange(dataEditingModel.getRecordCount());
		}
	}

	/**
	 * Evaluated by DataEditingGuard after each model property change to enable or disable the
	 * previous action.
	 */
	private class MovePreviousEnablementPredicate implements EnablementPredicate {
		@Override
		public boolean isActionEnabled() {
			return dataEditingModel.isMovePreviousEnabled();
		}
	}

	private class MoveNextEnablementPredicate implements EnablementPredicate {
		@Override
		public boolean isActionEnabled() {
			return dataEditingModel.isMoveNextEnabled();
		}
	}

	/**
	 * Callback that the guard re-evaluates after each model change to decide an action's enabled
	 * state.
	 */
	protected interface EnablementPredicate {

		boolean isActionEnabled();
	}

	/**
	 * Keeps the enabled state of registered actions in line with the model. It listens to all
	 * model property changes from construction until dispose, and on each event it re-evaluates
	 * every registered predicate, whichever property changed.
	 */
	protected static class DataEditingGuard implements PropertyChangeListener {

		private final Map<IAction, EnablementPredicate> guardedActions;
		private final DataEditingModel dataEditingModel;

		private DataEditingGuard(DataEditingModel dataEditingModel) {
			this.dataEditingModel = dataEditingModel;
			this.guardedActions = new HashMap<IAction, EnablementPredicate>();
			dataEditingModel.addPropertyChangeListener(this);
		}

		/**
		 * Keyed by action, so registering the same action again replaces its predicate; the state
		 * is applied immediately so it is correct before the next model event.
		 */
		public void registerAction(IAction action, EnablementPredicate enablementPredicate) {
			this.guardedActions.put(action, enablementPredicate);
			action.setEnabled(enablementPredicate.isActionEnabled());
		}

		private void updateActions() {
			for (Map.Entry<IAction, EnablementPredicate> guardedAction : guardedActions.entrySet()) {
				guardedAction.getKey().setEnabled(guardedAction.getValue().isActionEnabled());
			}
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			updateActions();
		}

		/**
		 * Only stops listening; registered actions keep the last enabled state they were given.
		 */
		public void dispose() {
			this.dataEditingModel.removePropertyChangeListener(this);
		}

	}

	/**
	 * Runs field-exit enrichment and validation for the properties behind the field that lost
	 * focus. An ActivityIllegalStateException from concurrent use of the activity is only logged
	 * at debug level, so it does not propagate out of the focus event.
	 */
	private class FieldExitHandler extends FormFieldFocusAdapter {
		@Override
		public void focusLost(FormField field) {
			try {
				formModel.enrichAndValidateOnFieldExit(field.getPropertyNames());
			} catch (ActivityIllegalStateException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Concurrent Access to the same activity", e);
				}
			}
		}
	}

	public DataEditingPage(DataEditingModel dataEditingModel, FormFieldFactory formFieldFactory) {
		// A null model is rejected here; the other members dereference it without checks.
		this.dataEditingModel = Assert.assertArgumentNotNull(dataEditingModel);
		this.formModel = dataEditingModel.getFormModel();
		this.formFieldLabelFactory = new DefaultFormFieldLabelFactory();
		// Which attributes the form shows depends on creation mode and on the data access rules of
		// the security provider, through the inclusion predicate.
		this.formContainer = new HierarchyDataFormContainer(dataEditingModel.getFormModel(), dataEditingModel.getEditingFormViewDescriptor(), formFieldFactory, formFieldLabelFactory, new DataEditingAttributeInclusionPredicate(dataEditingModel.isCreationMode(), getDataAccessSecurityProvider()));
		// The initial flow or grid mode comes from the stored user preference;
		// FlowFormPreferredPropertyChangeHandler saves later changes.
		this.formContainer.setFlowFormPreferred(getBusinessObjectViewPreferenceStore().loadFlowFormPreferred());
		// The guard is created before any action getter can run, because getMovePreviousAction and
		// getMoveNextAction register with it.
		this.dataEditingGuard = new DataEditingGuard(dataEditingModel);
		// The flow form may be absent; when it exists, it also shows fields that have no value.
		if (this.formContainer.getFlowForm() != null) {
			this.formContainer.getFlowForm().setShowEmptyFields(true);
		}
	}

	private void handleFlowFormPreferredChange() {
		getBusinessObjectViewPreferenceStore().storeFlowFormPreferred(formContainer.isFlowFormPreferred());
	}

	private void handleRecordIndexChange(int recordIndex) {
		// The model index is zero-based and is shown one-based, so index 0 displays 1 and index 4
		// displays 5. The parent is laid out again because the label width may change.
		recordIndexLabel.setText(String.valueOf(recordIndex + 1));
		dataPagingInfoComposite.getParent().layout(true, true);
	}

	private void handleRecordCountChange(int recordCount) {
		// The count is shown in parentheses, so a count of 12 displays (12).
		recordCountLabel.setText("(" + recordCount + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		dataPagingInfoComposite.getParent().layout(true, true);
	}

	/**
	 * Built lazily once over the contextual action group; createToolBarAreaControl creates its
	 * widget.
	 */
	private ResponsiveActionGroupToolBar getContextualToolBar() {
		if (contextualToolbar == null) {
			contextualToolbar = new ResponsiveActionGroupToolBar(getContextualActionGroup(), SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY, 300);
		}
		return contextualToolbar;
	}

	/**
	 * Built once over the browsing group; the array passes the next and previous actions, in that
	 * order, as a separate argument to the toolbar.
	 */
	private DefaultActionGroupToolBar getBrowsingToolBar() {
		if (browsingToolbar == null) {
			browsingToolbar = new DefaultActionGroupToolBar(getBrowsingActionGroup(), new IAction[] { getMoveNextAction(), getMovePreviousAction() });
		}
		return browsingToolbar;
	}

	private ActionGroup getBrowsingActionGroup() {
		if (browsingActionGroup == null) {
			browsingActionGroup = new ActionGroup(null);
			// Two action sets: previous/next first, then the user settings group nested as a
			// single entry.
			browsingActionGroup.addActionSet(new ActionSet(new IAction[] { getMovePreviousAction(), getMoveNextAction() }));
			browsingActionGroup.addActionSet(new ActionSet(new IAction[] { getUserSettingsActionGroup() }));
		}
		return browsingActionGroup;
	}

	private ActionGroup getUserSettingsActionGroup() {
		if (userSettingsActionGroup == null) {
			// Holds the form container's switch-to-flow and switch-to-grid actions and is
			// configured by id like the other actions.
			userSettingsActionGroup = new ActionGroup("DataEditing_UserSettingsActionGroup", true); //$NON-NLS-1$
			userSettingsActionGroup.addActionSet(new ActionSet(new IAction[] { formContainer.getSwitchToFlowAction(), formContainer.getSwitchToGridAction() }));
			getActionConfigurer().configure(userSettingsActionGroup);
		}
		return userSettingsActionGroup;
	}

	private ActionGroup getContextualActionGroup() {
		if (contextualActionGroup == null) {
			contextualActionGroup = new ActionGroup(null);
			// Each manual action sits in its own action set.
			contextualActionGroup.addActionSet(new ActionSet(new IAction[] { getManualEnrichAction() }));
			contextualActionGroup.addActionSet(new ActionSet(new IAction[] { getManualValidateAction() }));
			contextualActionGroup.addActionSet(new ActionSet(new IAction[] { getManualEnrichAndValidateAction() }));
		}
		return contextualActionGroup;
	}

	private IAction getManualEnrichAndValidateAction() {
		// Each action getter creates its action once and returns the same instance on later calls,
		// so the toolbars, groups and guard all share it.
		if (manualEnrichAndValidateAction == null) {
			manualEnrichAndValidateAction = new AbstractAction(ACTION_ID_PREFIX + "_ManualEnrichAndValidateAction", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$
						@Override
						protected void doExecute() {
							// Enrichment runs first so that validation checks the enriched values.
							getDataEditingModel().getFormModel().enrichManual();
							getDataEditingModel().getFormModel().validateManual();
							displayManualValidationReport();
						}
					};
			getActionConfigurer().configure(manualEnrichAndValidateAction);
		}
		return manualEnrichAndValidateAction;
	}

	private IAction getManualValidateAction() {
		if (manualValidateAction == null) {
			manualValidateAction = new AbstractAction(ACTION_ID_PREFIX + "_ManualValidateAction", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$
						@Override
						protected void doExecute() {
							getDataEditingModel().getFormModel().validateManual();
							displayManualValidationReport();

						}
					};
			getActionConfigurer().configure(manualValidateAction);
		}
		return manualValidateAction;

	}

	/**
	 * Sorts a copy of the MANUAL-trigger messages by severity and opens the report with a single
	 * Close button bound to CANCEL_ID; the dialog opens even when the list is empty.
	 */
	protected void displayManualValidationReport() {
		List<ValidationMessage> messages = ListUtil.sortedCopy(getDataEditingModel().getFormModel().getValidationModel().getMessages(ChangeTrigger.MANUAL), new BySeverityValidationMessageComparator());
		Dialog reportDialog = new DataRowValidationReportDialog(getControl().getShell(), messages) {
			@Override
			protected void createButtonsForButtonBar(Composite parent) {
				createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CLOSE_LABEL, true);
			}
		};
		reportDialog.open();
	}

	private IAction getManualEnrichAction() {
		if (manualEnrichAction == null) {
			manualEnrichAction = new AbstractAction(ACTION_ID_PREFIX + "_ManualEnrichAction", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$
						@Override
						protected void doExecute() throws Exception {
							getDataEditingModel().getFormModel().enrichManual();
						}
					};
			getActionConfigurer().configure(manualEnrichAction);
		}
		return manualEnrichAction;
	}

	private IAction getMovePreviousAction() {
		if (movePreviousAction == null) {
			movePreviousAction = new AbstractAction(ACTION_ID_PREFIX + "_MovePreviousAction", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$

						@Override
						protected void doExecute() throws Exception {
							movePrevious();
						}
					};
			// Registered with the guard before configuration, so its enabled state matches
			// isMovePreviousEnabled from the start and follows later model changes.
			dataEditingGuard.registerAction(movePreviousAction, new MovePreviousEnablementPredicate());
			getActionConfigurer().configure(movePreviousAction);
		}
		return movePreviousAction;
	}

	protected void movePrevious() {
		// Moves only when the dirty check allows it; a cancelled or failed save leaves the current
		// record in place.
		if (promptForSaveIfDirty()) {
			dataEditingModel.movePrevious();
		}

	}

	private IAction getMoveNextAction() {
		if (moveNextAction == null) {
			moveNextAction = new AbstractAction(ACTION_ID_PREFIX + "_MoveNextAction", IAction.AS_PUSH_BUTTON) { //$NON-NLS-1$

						@Override
						protected void doExecute() throws Exception {
							moveNext();
						}
					};
			// Same guard registration as the previous action, driven by isMoveNextEnabled.
			dataEditingGuard.registerAction(moveNextAction, new MoveNextEnablementPredicate());
			getActionConfigurer().configure(moveNextAction);
		}
		return moveNextAction;
	}

	protected void moveNext() {
		if (promptForSaveIfDirty()) {
			dataEditingModel.moveNext();
		}
	}

	/**
	 * Returns true when the caller may leave the current record. A clean form proceeds at once. A
	 * dirty form gets a save/discard/cancel dialog when saving is enabled, otherwise a
	 * discard/cancel dialog, and the returned button index picks the branch.
	 */
	public boolean promptForSaveIfDirty() {
		if (formModel.isDirty()) {
			boolean canSave = dataEditingModel.isSaveEnabled();
			final String saveAndProceedLabel = Messages.getString("DataEntryDialog_ChangesBeforeAction_SaveAndProceed", RWT.getLocale());
			final String discardAndProceedLabel = Messages.getString("DataEntryDialog_ChangesBeforeAction_DiscardAndProceed", RWT.getLocale());
			final String cancelLabel = Messages.getString("DataEntryDialog_ChangesBeforeAction_Cancel", RWT.getLocale());
			if (canSave) {
				MessageDialog dlg = new MessageDialog(getControl().getShell(), Messages.getString("DataEntryDialog_SaveChangesBeforeAction_Title", RWT.getLocale()), null, Messages.getString("DataEntryDialog_SaveChangesBeforeAction_Message", RWT.getLocale()), MessageDialog.QUESTION, new String[] { saveAndProceedLabel, discardAndProceedLabel, cancelLabel }, 0);
				int result = dlg.open();
				// -1 covers the dialog being closed without a button. For example, pressing save
				// and proceed returns 0, so the result is whatever saveChanges returns.
				switch (result) {
				case -1:
				case 2:
					return false;
				case 0:
					return saveChanges();
				case 1:
					// A concurrent-access failure during revert is logged at debug level, and the
					// caller still proceeds.
					try {
						dataEditingModel.revert();
					} catch (ActivityIllegalStateException e) {
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug("Concurrent access to same activity", e);
						}
					}
					return true;
				default:
					throw new RuntimeException("Unexpected return code");
				}
			} else {
				MessageDialog dlg = new MessageDialog(getControl().getShell(), Messages.getString("DataEntryDialog_UnsavableChangesBeforeAction_Title", RWT.getLocale()), null, Messages.getString("DataEntryDialog_UnsavableChangesBeforeAction_Message", RWT.getLocale()), MessageDialog.QUESTION, new String[] { discardAndProceedLabel, cancelLabel }, 0);
				int result = dlg.open();
				// Here discard is index 0 and cancel is index 1; a revert exception is not caught
				// in this branch and reaches the caller.
				switch (result) {
				case -1:
				case 1:
					return false;
				case 0:
					dataEditingModel.revert();
					return true;
				default:
					throw new RuntimeException("Unexpected return code");
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * Returns true only when the record was actually saved. The steps are save-time enrichment and
	 * validation, a duplicate check, a validation report, then save. Several steps can end with
	 * false, and any exception shows an error dialog and returns false.
	 */
	private boolean saveChanges() {
		try {
			formModel.enrichAndValidateOnSave();
			final List<IEntityDataRow> matches = dataEditingModel.findPotentialDuplicates();
			// The duplicates dialog appears only when potential duplicates exist; any result other
			// than cancel or CHECKOUT_EDIT continues to the validation report.
			if (!matches.isEmpty()) {
				DupsManagementDialog dialog = new DupsManagementDialog(getControl().getShell(), matches, dataEditingModel.getDupsTableViewDescriptor(), dataEditingModel.getDupsFormViewDescriptor(), getDataAccessSecurityProvider());
				int result = dialog.open();
				if (result == Window.CANCEL) {
					// CHECKOUT_EDIT is the dialog's own button for switching to a selected duplicate.
					// The current record is replaced, not saved, so the caller must not proceed.
					return false;
				} else if (result == DupsManagementDialog.CHECKOUT_EDIT) {
					// edit the selected duplicate instead of the current record
					dataEditingModel.replaceWithDuplicate(dialog.getSelectedDuplicate());
					return false;
				}
			}
			// Only ON_SAVE messages are reported, sorted by severity; with none, saving proceeds
			// without a dialog.
			List<ValidationMessage> messagesForSaveReport = ListUtil.sortedCopy(formModel.getValidationModel().getMessages(ChangeTrigger.ON_SAVE), new BySeverityValidationMessageComparator());
			if (!messagesForSaveReport.isEmpty()) {
				Dialog reportDialog = new DataRowValidationReportDialog(getControl().getShell(), messagesForSaveReport) {
					@Override
					protected void createButtonsForButtonBar(Composite parent) {
						Button okButton = createButton(parent, IDialogConstants.OK_ID, Messages.getString("DataEditingPage_SaveAnyway", getLocaleContext().getLocale()), true);
						// Save anyway is disabled while the validation model holds any FATAL
						// message, leaving cancel as the only way out.
						okButton.setEnabled(!formModel.getValidationModel().hasMessages(Severity.FATAL));
						createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, true);
					}
				};
				// Cancel or closing the dialog returns false, and nothing is saved.
				if (reportDialog.open() != Dialog.OK) {
					return false;
				}
			}
			dataEditingModel.save();
			return true;
		} catch (Exception e) {
			EditorUtility.showError(getControl().getShell(), Messages.getString("DataEditingPage_SaveErrorDialogTitle", RWT.getLocale()), Messages.getString("DataEditingPage_SaveErrorDialogMessage", RWT.getLocale()), e);
			return false;
		}
	}

	public DataEditingModel getDataEditingModel() {
		return dataEditingModel;
	}

	@Override
	protected final Control doCreateControl(Composite parent) {
		// Widgets are created first because the record handlers below write to recordIndexLabel
		// and recordCountLabel in their constructors.
		Control pageControl = createPageControl(parent);
		// One focus handler serves both the flow and grid forms, whichever exist.
		this.fieldExitHandler = new FieldExitHandler();
		// add logic to perform enrichment on field exit.
		if (formContainer.getFlowForm() != null) {
			formContainer.getFlowForm().addFormFieldFocusListener(fieldExitHandler);
		}
		if (formContainer.getGridForm() != null) {
			formContainer.getGridForm().addFormFieldFocusListener(fieldExitHandler);
		}

		flowFormPreferredPropertyChangeHandler = new FlowFormPreferredPropertyChangeHandler();
		formContainer.addPropertyChangeListener("flowFormPreferred", flowFormPreferredPropertyChangeHandler); //$NON-NLS-1$

		// listen to record index changes
		recordIndexPropertyChangeHandler = new RecordIndexPropertyChangeHandler();
		String recordIndexVariable = "recordIndex"; //$NON-NLS-1$
		// These property names must match the ones used in dispose, or the removal there finds
		// nothing.
		dataEditingModel.addPropertyChangeListener(recordIndexVariable, recordIndexPropertyChangeHandler);
		// listen to record count changes
		recordCountPropertyChangeHandler = new RecordCountPropertyChangeHandler();
		dataEditingModel.addPropertyChangeListener("recordCount", recordCountPropertyChangeHandler); //$NON-NLS-1$

		return pageControl;
	}

	private final Control createPageControl(Composite parent) {
		// Vertical stack without spacing: the toolbar area at its preferred height, a separator
		// line, then the form container taking the remaining space.
		Composite pageControl = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(pageControl);
		{
			Control toolbarControl = createToolBarAreaControl(pageControl);
			GridDataFactory.fillDefaults().grab(true, false).hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE).applyTo(toolbarControl);

			Label contentSeparator = new Label(pageControl, SWT.HORIZONTAL | SWT.SEPARATOR);
			// The RWT custom variant gives this label the separatorLine theming style.
			contentSeparator.setData("org.eclipse.rap.rwt.customVariant", "separatorLine"); //$NON-NLS-1$ //$NON-NLS-2$
			GridDataFactory.fillDefaults().grab(true, false).applyTo(contentSeparator);

			Control flowFormControl = formContainer.createControl(pageControl);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(flowFormControl);
		}
		return pageControl;
	}

	private Control createDataPagingInfoControl(Composite parent) {
		// Two columns: the one-based record index followed by the parenthesised count; both labels
		// are kept in fields for the change handlers.
		dataPagingInfoComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(dataPagingInfoComposite);
		{
			recordIndexLabel = new Label(dataPagingInfoComposite, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(recordIndexLabel);
			recordCountLabel = new Label(dataPagingInfoComposite, SWT.NONE);
			GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(recordCountLabel);
		}
		return dataPagingInfoComposite;
	}

	private Control createToolBarAreaControl(Composite parent) {
		Composite toolbarComposite = new Composite(parent, SWT.NONE);
		// Three columns: the contextual toolbar takes the extra width, then the paging info and
		// the browsing toolbar are aligned to the end.
		GridLayoutFactory.fillDefaults().numColumns(3).margins(5, 0).applyTo(toolbarComposite);
		{
			// Contextual Toolbar
			GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.CENTER).applyTo(getContextualToolBar().createControl(toolbarComposite));
			// Record paging info
			GridDataFactory.fillDefaults().grab(false, true).align(SWT.END, SWT.CENTER).applyTo(createDataPagingInfoControl(toolbarComposite));

			// Browsing toolbar
			GridDataFactory.fillDefaults().grab(false, true).align(SWT.END, SWT.CENTER).applyTo(getBrowsingToolBar().createControl(toolbarComposite));
		}
		return toolbarComposite;
	}

	public boolean isSaveAndNextEnabled() {
		// Only for an existing record, outside creation mode, when saving and moving next are both
		// allowed.
		if (!dataEditingModel.isCreationMode() && dataEditingModel.isSaveEnabled() && dataEditingModel.isMoveNextEnabled()) {
			return true;
		}
		return false;
	}

	public void saveAndNext() {
		// Moves next only after a successful save; otherwise the current record stays.
		if (isSaveAndNextEnabled()) {
			if (saveChanges()) {
				dataEditingModel.moveNext();
			}
		}
	}

	public boolean isSaveAndNewEnabled() {
		// The creation-mode counterpart: it requires creation mode, save enabled and create-new
		// enabled.
		if (dataEditingModel.isCreationMode() && dataEditingModel.isSaveEnabled() && dataEditingModel.isCreateNewEnabled()) {
			return true;
		}
		return false;
	}

	public void saveAndNew() {
		if (isSaveAndNewEnabled()) {
			if (saveChanges()) {
				dataEditingModel.createNew();
			}
		}
	}

	public boolean save() {
		// Returns false when saving is disabled or when saveChanges did not save, e.g. after
		// cancelling the duplicates or validation dialog.
		if (dataEditingModel.isSaveEnabled()) {
			if (saveChanges()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void dispose() {
		// The guard and form container are always disposed; listener removals check for null
		// because doCreateControl may never have run.
		dataEditingGuard.dispose();
		formContainer.dispose();
		if (recordCountPropertyChangeHandler != null) {
			dataEditingModel.removePropertyChangeListener("recordCount", recordCountPropertyChangeHandler); //$NON-NLS-1$
		}
		if (recordIndexPropertyChangeHandler != null) {
			dataEditingModel.removePropertyChangeListener("recordIndex", recordIndexPropertyChangeHandler); //$NON-NLS-1$
		}
		if (flowFormPreferredPropertyChangeHandler != null) {
			formContainer.removePropertyChangeListener("flowFormPreferred", flowFormPreferredPropertyChangeHandler); //$NON-NLS-1$
		}
		if (fieldExitHandler != null) {
			if (formContainer.getFlowForm() != null) {
				formContainer.getFlowForm().removeFormFieldFocusListener(fieldExitHandler);
			}
			if (formContainer.getGridForm() != null) {
				formContainer.getGridForm().removeFormFieldFocusListener(fieldExitHandler);
			}
		}
		super.dispose();
	}

	public HierarchyDataFormContainer getFormContainer() {
		return formContainer;
	}

	protected IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
		// Called from the constructor through the attribute predicate, and later for the
		// duplicates dialog, so the security context must already be available during
		// construction.
		return getSecurityContext().getDataAccessSecurityProvider();
	}
}

/*
 * Builds a task panel that shows the user's activities in three categories: in progress, pending
 * and user-related "recent" ones. It has a toolbar row above an activity grid and a label that
 * takes the grid's place when nothing is found. The constructor loads two user preferences, the
 * maximum activities per category and the recent day window. The setters write them back and call
 * refresh, which queries the activity explorer and rebuilds the grid rows. refresh is a no-op
 * until the grid control exists, so doCreateControl runs it once after building the widgets.
 * Actions and action groups are built lazily and cached in fields.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.mdm.dataui.actions.ResponsiveActionGroupToolBar;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionGroup;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.actions.DefaultActionGroupToolBar;
import com.drarara.ui.commons.util.actions.SimpleClickVertizingStrategy;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.data.DatabenchUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.databinding.AggregateValidationStatus;
import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A List of category activity edition group elements, displaying for the user
 * current activity groups related to this user.
 * 
 */
public class MyTasksList extends AbstractActivityList {

	private static final String ACTION_IDS_PREFIX = "MyTasksList";

	/**
	 * Dialog displayed when the configure recent action is used.
	 */
	private class UpdateRecentActivitiesConfigDialog extends ResizableDialog {

		/**
		 * Validator for the number of days entered in the past x days field. We
		 * check that it is a strictly positive number. It is plugged after the
		 * conversion of the text to an integer.
		 */
		private final class NbDaysValidator implements IValidator {
			
			/**
			 * The value has passed conversion, so it is an Integer here. Zero or a negative value
			 * gives the error status: "0" or "-2" is rejected and "3" is accepted.
			 */
			public IStatus validate(Object value) {
				// The value has already been converted to the target type.
				Integer nbDays = (Integer) value;
				if (nbDays.intValue() > 0) {
					return ValidationStatus.OK_STATUS;
				} else {
					return ValidationStatus
							.error(getMessage("MyTasksList_ConfigureRecent_PastXDaysError_Text"));
				}
			}
		}

		/**
		 * Receives the aggregate validation status of the dialog's bindings and passes it on, so
		 * the OK button follows the validity of the typed day count.
		 */
		private final class ValidationStatusChangeHandler implements
				IValueChangeListener {
			public void handleValueChange(ValueChangeEvent event) {
				handleValidationStatusChange((IStatus) event.diff.getNewValue());
			}
		}

		/**
		 * React to past x days value changes and update the new recent
		 * configuration.
		 */
		private final class PastXDaysChangeHandler implements IValueChangeListener {
			/**
			 * Fires when the bound Integer model changes, that is, after the typed text has
			 * converted and validated.
			 */
			public void handleValueChange(ValueChangeEvent event) {
				updateNewRecentConfig();
			}
		}

		/**
		 * React to radio button selection changes and update the new recent
		 * configuration.
		 */
		private final class RadioGroupSelectionChangeHandler implements IValueChangeListener {
			
			/**
			 * Recomputes newConfig whenever a different radio button is selected.
			 */
			public void handleValueChange(ValueChangeEvent event) {
				updateNewRecentConfig();
			}
		}

		/**
		 * Maps each radio button to its value: a preset RecentActivitiesConfig, or the PASTXDAYS
		 * marker for the free day-count row.
		 */
		private RadioButtonGroup radioButtonGroup;
		/**
		 * XDays input field.
		 */
		private Text xDaysText;

		/**
		 * Created in createDialogArea; close disposes it and sets it to null so a second close
		 * skips the dispose.
		 */
		private DataBindingContext dataBindingContext;
		private Binding xDaysBinding;
		/**
		 * The configuration the dialog opens with; it either selects the matching preset or fills
		 * the day-count field.
		 */
		private final RecentActivitiesConfig initialConfig;
		/**
		 * Integer model behind the day-count text, with a default of 3 that shows when
		 * initialConfig matches a preset.
		 */
		private WritableValue xDaysObservable;
		/**
		 * Result read after OK; only updateNewRecentConfig assigns it, so it stays null until one
		 * of the change handlers has run.
		 */
		private RecentActivitiesConfig newConfig;

		protected UpdateRecentActivitiesConfigDialog(Shell shell,
				RecentActivitiesConfig config) {
			super(shell);
			this.initialConfig = config;
		}

		@Override
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
			newShell.setText(getMessage("MyTasksList_ConfigureRecent_Title"));
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			// Uses a three-column grid: each preset radio spans all three columns, and the custom
			// row fills one cell each with radio, text and suffix label.
			final Composite dialogContent = (Composite) super
					.createDialogArea(parent);

			GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(false)
					.margins(new Point(10, 10)).applyTo(dialogContent);

			dataBindingContext = new DataBindingContext();
			final GridDataFactory spanningGridData = GridDataFactory
					.fillDefaults().span(3, 1);
			final Button all = new Button(dialogContent, SWT.RADIO);
			all.setText(getMessage("MyTasksList_ConfigureRecent_All_Text"));
			spanningGridData.applyTo(all);

			final Button pastDay = new Button(dialogContent, SWT.RADIO);
			pastDay.setText(getMessage("MyTasksList_ConfigureRecent_PastDay_Text"));
			spanningGridData.applyTo(pastDay);

			final Button pastWeek = new Button(dialogContent, SWT.RADIO);
			pastWeek.setText(getMessage("MyTasksList_ConfigureRecent_PastWeek_Text"));
			spanningGridData.applyTo(pastWeek);

			final Button pastMonth = new Button(dialogContent, SWT.RADIO);
			pastMonth
					.setText(getMessage("MyTasksList_ConfigureRecent_PastMonth_Text"));
			spanningGridData.applyTo(pastMonth);

			// Must run before the initial selection below, because it creates xDaysObservable,
			// which the else branch writes to.
			final Button pastXDays = createPastXDaysRow(dialogContent);

			radioButtonGroup = new RadioButtonGroup();
			radioButtonGroup.registerButton(all,
					RecentActivitiesConfig.createPastRecentActivitiesConfig());
			radioButtonGroup.registerButton(pastDay,
					RecentActivitiesConfig.createPastDayRecentActivitiesConfig());
			radioButtonGroup.registerButton(pastWeek,
					RecentActivitiesConfig.createPastWeekRecentActivitiesConfig());
			radioButtonGroup.registerButton(pastMonth,
					RecentActivitiesConfig.createPastMonthRecentActivitiesConfig());
			// PASTXDAYS is not a config; updateNewRecentConfig turns it into one built from the
			// current day count.
			radioButtonGroup.registerButton(pastXDays, PASTXDAYS);
			// Registered before the initial selection so that selection can reach
			// updateNewRecentConfig if the group reports it as a change.
			radioButtonGroup.observeSelection().addValueChangeListener(new RadioGroupSelectionChangeHandler());
			// Matching relies on RecentActivitiesConfig equality. A config equal to a preset
			// selects that button; any other, such as a 5-day window loaded from preferences,
			// selects the custom row and puts 5 in the field.
			if(radioButtonGroup.getRegisteredValues().contains(initialConfig)) {
				radioButtonGroup.setSelectedValue(initialConfig);
			} else {
				// The radio button is selected first, then the text field is set to the day count
				// of initialConfig.
				radioButtonGroup.setSelectedValue(PASTXDAYS);
				xDaysObservable.setValue(Integer.valueOf(initialConfig.getDayNumber()));
			}
			

			// MAX_SEVERITY makes the aggregate report the worst status among the context's
			// bindings, and here that is only the day-count binding.
			final AggregateValidationStatus aggregateValidationStatus = new AggregateValidationStatus(
					dataBindingContext, AggregateValidationStatus.MAX_SEVERITY);
			aggregateValidationStatus
					.addValueChangeListener(new ValidationStatusChangeHandler());

			return dialogContent;
		}

		/**
		 * Creates and initialize the controls required for the past x days row.
		 * 
		 * @param dialogContent the parent composite.
		 * @return the newly created radio button for the past x days row.
		 */
		private Button createPastXDaysRow(final Composite dialogContent) {
			// Builds the custom row: the radio button, the day-count text field and the suffix
			// label, in that column order.
			final Button pastXDays = new Button(dialogContent, SWT.RADIO);
			pastXDays
					.setText(getMessage("MyTasksList_ConfigureRecent_PastXDays_Prefix"));
			GridDataFactory.fillDefaults().applyTo(pastXDays);
			xDaysText = new Text(dialogContent, SWT.RADIO);
			// Focusing the field selects the custom radio and recomputes newConfig, so typing a
			// count implies choosing that row. radioButtonGroup is assigned only after this method
			// returns, but it is read only on focus events.
			FocusAdapter xDaysTextFocusHandler = new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent event) {
					radioButtonGroup.setSelectedValue(PASTXDAYS);
					updateNewRecentConfig();
				}
			};
			xDaysText.addFocusListener(xDaysTextFocusHandler);
			GridDataFactory.fillDefaults().hint(30, SWT.DEFAULT).applyTo(xDaysText);
			// Text-to-model direction: the text is converted to Integer, then NbDaysValidator
			// checks it. The model-to-text direction uses the default strategy.
			UpdateValueStrategy xDaysTextBindingStrategy = new UpdateValueStrategy();
			xDaysTextBindingStrategy
					.setAfterConvertValidator(new NbDaysValidator());

			xDaysObservable = new WritableValue(Integer.valueOf(3),
					Integer.class);
			xDaysObservable.addValueChangeListener(new PastXDaysChangeHandler());

			// SWT.Modify pushes on every keystroke. Text that fails conversion or validation is
			// not copied to the model, so xDaysObservable keeps the last valid count.
			xDaysBinding = dataBindingContext
					.bindValue(SWTObservables.observeText(xDaysText, SWT.Modify),
							xDaysObservable, xDaysTextBindingStrategy,
							new UpdateValueStrategy());

			// Shows the binding's validation status as a decoration at the field's top-left
			// corner.
			ControlDecorationSupport.create(xDaysBinding,
					SWT.TOP | SWT.LEFT);

			Label pastXDaysSuffix = new Label(dialogContent, SWT.NONE);
			pastXDaysSuffix
					.setText(getMessage("MyTasksList_ConfigureRecent_PastXDays_Suffix"));
			GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
					.applyTo(pastXDaysSuffix);
			return pastXDays;
		}

		/**
		 * OK is enabled only while the aggregate status is OK; typing "0" disables it until a
		 * positive number is entered.
		 */
		protected void handleValidationStatusChange(IStatus newStatus) {
			getButton(OK).setEnabled(newStatus.isOK());
		}

		/**
		 * For the custom row the config is built from the model's Integer, which is the last valid
		 * count. Otherwise the selected value is itself a preset config.
		 */
		private void updateNewRecentConfig() {
			if (radioButtonGroup.getSelectedValue().equals(PASTXDAYS)) {
				newConfig = RecentActivitiesConfig.createPastDaysRecentActivitiesConfig((Integer) xDaysObservable.getValue());;
			} else {
				newConfig = (RecentActivitiesConfig) radioButtonGroup.getSelectedValue();
			}
		}
		/**
		 * Returns null if no selection or value change ever ran updateNewRecentConfig.
		 */
		public RecentActivitiesConfig getRecentActivitiesConfig() {
			return newConfig;
		}

		@Override
		public boolean close() {
			if (dataBindingContext != null) {
				dataBindingContext.dispose();
				dataBindingContext = null;
			}
			return super.close();
		}
	}

	/**
	 * Preference keys. The recent key stores only the day number, and the constructor rebuilds a
	 * config from it.
	 */
	public static final String MAX_ACTIVITIES_PER_CATEGORY_USERPREF = "myTasks.maxActivitiesPerCategory";
	public static final String RECENT_ACTIVITIES_CONFIG_USERPREF = "myTasks.recentActivitiesConfig";
	private int maxActivitiesPerCategory;

	/**
	 * Used by InputDialog: returning null means valid, and any string is the error shown. The
	 * accepted range is 1 to 10 inclusive, so "5" passes while "0", "11" and "abc" get the
	 * message.
	 */
	private class ActivitiesPerCategoryInputValidator implements
			IInputValidator {
		private static final int MIN_ACTIVITIES_PER_CATEGORY = 1;
		private static final int MAX_ACTIVITIES_PER_CATEGORY = 10;

		public String isValid(String newText) {

			String errorMessage = getMessage(
					"MyTasksList_UpdateMaxActivitiesPerCategoryError_Text",
					MIN_ACTIVITIES_PER_CATEGORY, MAX_ACTIVITIES_PER_CATEGORY);
			try {
				// Integer.valueOf throws NumberFormatException for empty, non-numeric or
				// space-padded text, and the catch below maps that to the same message.
				int itemsNumber = Integer.valueOf(newText);
				if (itemsNumber < MIN_ACTIVITIES_PER_CATEGORY
						|| itemsNumber > MAX_ACTIVITIES_PER_CATEGORY) {
					return errorMessage;
				} else {
					return null;
				}
			} catch (NumberFormatException e) {
				return errorMessage;
			}

		}
	}

	/**
	 * Opens the full activity list editor for one category; createMyTasksListControl registers one
	 * per category as the grid's "show more" handler.
	 */
	private class OpenMoreActivitiesAction extends AbstractAction {
		private Category category;

		public OpenMoreActivitiesAction(Category category) {
			super("MyTasksList_OpenMoreActivitiesAction");
			this.category = category;
		}

		@Override
		protected void doExecute() throws Exception {
			DatabenchUtil.openActivityListEditor2(category);
		}
	}

	/**
	 * Default until the constructor replaces it with a config built from the preference value.
	 */
	private RecentActivitiesConfig recentActivitiesConfig = RecentActivitiesConfig
			.createPastRecentActivitiesConfig();

	/**
	 * An anonymous Object used only as a marker value in the radio group. Its equals is Object
	 * identity, so no config can ever equal it.
	 */
	private static final Object PASTXDAYS = new Object() {};
	
	private ResponsiveActionGroupToolBar contextualToolbar;

	private ActionGroup contextualActionGroup;

	private Composite contentPane;

	private AbstractAction certifQueueAction;

	private DefaultActionGroupToolBar dataPagingToolbar;

	private ActionGroup dataPagingActionGroup;

	private IAction refreshAction;

	private AbstractAction administeredActivitiesAction;
	private final ActionSet switchParentSectionActionSet;

	private Label noActivitiesLabel;

	private ActionGroup displaySettingsActionGroup;

	private AbstractAction updateRecentConfigurationAction;

	private AbstractAction updateMaxActivitiesPerCategoryAction;


	/**
	 * A stored preference of 0 is treated as unset and the store's default is used instead.
	 * setMaxActivitiesPerCategory then rejects a default that is not positive. It also writes the
	 * preference back and calls refresh, which returns early because no grid control exists yet.
	 */
	public MyTasksList(final ActionSet switchParentSectionActionSet) {
		Assert.assertState(getApplication().isDataEditionOpen(),
				"MyTaskList should not be created on closed editions");
		this.switchParentSectionActionSet = Assert.assertArgumentNotNull(switchParentSectionActionSet);
		if (getPreferenceStore().getInt(MAX_ACTIVITIES_PER_CATEGORY_USERPREF) != 0) {
			setMaxActivitiesPerCategory(getPreferenceStore().getInt(MAX_ACTIVITIES_PER_CATEGORY_USERPREF));
		} else {
			setMaxActivitiesPerCategory(getPreferenceStore().getDefaultInt(MAX_ACTIVITIES_PER_CATEGORY_USERPREF));
		}
		// The recent window is always rebuilt with createPastDaysRecentActivitiesConfig from the
		// stored day number, with 0 again meaning "use the default".
		if (getPreferenceStore().getInt(RECENT_ACTIVITIES_CONFIG_USERPREF) != 0) {
			recentActivitiesConfig = RecentActivitiesConfig.createPastDaysRecentActivitiesConfig(
					getPreferenceStore().getInt(RECENT_ACTIVITIES_CONFIG_USERPREF));
		} else {
			recentActivitiesConfig = RecentActivitiesConfig.createPastDaysRecentActivitiesConfig(
					getPreferenceStore().getDefaultInt(RECENT_ACTIVITIES_CONFIG_USERPREF));
		}
	}

	@Override
	protected Control doCreateControl(Composite parent) {
		// Single-column container; its one child is laid out to grab all space in both directions.
		contentPane = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(contentPane);

		GridDataFactory.fillDefaults().grab(true, true)
				.applyTo(createMyTasksListControl(contentPane));
		// Launch the initial update.
		refresh();
		return contentPane;
	}

	/**
	 * Stacks three children in one column: the toolbar area, then the activity grid, then the
	 * empty-state label. The toolbar area has two columns, with the contextual toolbar taking
	 * spare width and the paging toolbar aligned to the end.
	 */
	protected Control createMyTasksListControl(final Composite parent) {

		final Composite myTasksListControl = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(12, 12).applyTo(
				myTasksListControl);
		
		final Composite toolbarArea = new Composite(myTasksListControl,
				SWT.NONE);
		GridLayoutFactory
				.fillDefaults()
				.margins(5, 0)
				.numColumns(2).applyTo(toolbarArea);
		GridDataFactory
				.fillDefaults()
				.grab(true, false)
				.hint(ThemingConstants.TOOLBAR_AREA_PREFSIZE)
				.applyTo(toolbarArea);

		contextualToolbar = new ResponsiveActionGroupToolBar(
				getContextualActionGroup(),
				SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY, 420);

		GridDataFactory.fillDefaults().grab(true, false)
				.applyTo(contextualToolbar.createControl(toolbarArea));
		dataPagingToolbar = new DefaultActionGroupToolBar(
				getDataPagingActionGroup(),
				SimpleClickVertizingStrategy.ALWAYS_HIDE_ACTION_STRATEGY);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.CENTER)
				.grab(false, true)
				.applyTo(dataPagingToolbar.createControl(toolbarArea));

		// From here on getActivityGrid().isControlCreated() is true, so refresh stops returning
		// early.
		getActivityGrid().createControl(myTasksListControl);
		getActivityGrid().setShowMoreActivitiesHandler(Category.IN_PROGRESS,
				new OpenMoreActivitiesAction(Category.IN_PROGRESS));
		getActivityGrid().setShowMoreActivitiesHandler(Category.PENDING,
				new OpenMoreActivitiesAction(Category.PENDING));
		getActivityGrid().setShowMoreActivitiesHandler(Category.USER_RELATED,
				new OpenMoreActivitiesAction(Category.USER_RELATED));

		// updateControlForState decides whether this label or the grid is shown.
		noActivitiesLabel = new Label(myTasksListControl, SWT.NONE);
		noActivitiesLabel.setText(getMessage("MyTasksList_NoActivities"));
		FontUtil.makeItalic(noActivitiesLabel);
		return myTasksListControl;
	}

	/**
	 * The assertion rejects zero and negative values. Accepted values are persisted and the list
	 * is reloaded with the new limit.
	 */
	public void setMaxActivitiesPerCategory(int maxActivities) {
		Assert.assertArgumentCondition(maxActivities > 0,
				"maxActivities per category must be strictly positive");
		this.maxActivitiesPerCategory = maxActivities;
		getPreferenceStore().setValue(MAX_ACTIVITIES_PER_CATEGORY_USERPREF,
				maxActivities);
		refresh();
	}

	public int getMaxActivitiesPerCategory() {
		return maxActivitiesPerCategory;
	}

	public RecentActivitiesConfig getRecentActivitiesConfig() {
		return recentActivitiesConfig;
	}

	/**
	 * Only the day number is persisted, so a restart restores the window but not the preset it was
	 * chosen from.
	 */
	public void setRecentActivitiesConfig(RecentActivitiesConfig config) {
		Assert.assertArgumentNotNull(config);
		this.recentActivitiesConfig = config;
		getPreferenceStore().setValue(RECENT_ACTIVITIES_CONFIG_USERPREF,
				config.getDayNumber());
		// Refresh to account for the new config.
		refresh();
	}

	/**
	 * Fetches in-progress activities by user name and pending ones by role names, each from offset
	 * 0 and capped at getMaxActivitiesPerCategory. Their UUIDs are excluded from the user-related
	 * query so no activity appears twice. Grid rows are a Category header followed by its
	 * activities, and empty categories are omitted. For example, 2 in progress, 0 pending and 1
	 * recent give [IN_PROGRESS, a, b, USER_RELATED, c].
	 */
	public void refresh() {
		// Do nothing if the control is not created.
		if (!getActivityGrid().isControlCreated()) {
			return;
		}
		// update recent categories.
		getActivityGrid().setRecentActivitiesConfig(recentActivitiesConfig);
		final List<IActivity> inProgress = getActivityExplorer()
				.findInProgressActivities(
						getApplication().getApplicationName(),
						getApplication().getDataEditionID(),
						getSecurityContext().getUsername(), 0,
						getMaxActivitiesPerCategory());
		final List<IActivity> pending = getActivityExplorer()
				.findPendingActivities(
						getApplication().getApplicationName(),
						getApplication().getDataEditionID(),
						getSecurityContext().getRoleNames(), 0,
						getMaxActivitiesPerCategory());

		final Set<UUID> idsExcludedForRecent = new HashSet<UUID>();
		for (IActivity iActivity : inProgress) {
			idsExcludedForRecent.add(iActivity.getActivityUUID());
		}
		for (IActivity iActivity : pending) {
			idsExcludedForRecent.add(iActivity.getActivityUUID());
		}
		final List<IActivity> recent = getActivityExplorer()
				.findUserRelatedActivities(
						getApplication().getApplicationName(),
						getApplication().getDataEditionID(),
						getSecurityContext().getUsername(),
						getRecentActivitiesConfig().getDayNumber(),
						idsExcludedForRecent, 0, getMaxActivitiesPerCategory());

		final List<Object> data = new ArrayList<Object>();
		if (!inProgress.isEmpty()) {
			data.add(Category.IN_PROGRESS);
			data.addAll(inProgress);
		}
		if (!pending.isEmpty()) {
			data.add(Category.PENDING);
			data.addAll(pending);
		}
		if (!recent.isEmpty()) {
			data.add(Category.USER_RELATED);
			data.addAll(recent);
		} else {
			// When the window finds nothing but is not the "all" config, counts user-related
			// activities with a day window of Integer.MAX_VALUE and the same exclusions. If any
			// exist, the header and a placeholder row are shown so the user knows older ones lie
			// outside the window. For the "all" config that count could not differ, so it is
			// skipped.
			boolean hasOlderUserRelatedCategories = !getRecentActivitiesConfig().isAllRecentActivitiesConfig() 
					&& getActivityExplorer()
							.getUserRelatedActivitiesCount(getApplication().getApplicationName(),
											getApplication().getDataEditionID(),
											getSecurityContext().getUsername(), Integer.MAX_VALUE, idsExcludedForRecent) > 0;
			if(hasOlderUserRelatedCategories) {
				data.add(Category.USER_RELATED);
				data.add(ActivityGrid.NO_RECENT_ACTIVITIES_PLACEHOLDER);
			}
			

		}
		getActivityGrid().setData(data);
		// data is empty only when no category header was added at all.
		updateControlForState(data.isEmpty());
	}

	/**
	 * Shows either the label or the grid. exclude() removes the hidden one from the layout so it
	 * takes no space, and the deep layout call makes the parent reflow.
	 */
	private void updateControlForState(boolean emptyActivities) {
		noActivitiesLabel.setVisible(emptyActivities);
		GridDataFactory.fillDefaults().grab(true, false).exclude(!emptyActivities)
				.applyTo(noActivitiesLabel);
		
		getActivityGrid().getControl().setVisible(!emptyActivities);
		GridDataFactory.fillDefaults().grab(true, true).exclude(emptyActivities).applyTo(getActivityGrid().getControl());
		getActivityGrid().getControl().getParent().layout(true, true);
	}

	/**
	 * Built once. It holds three action sets in order: the parent-section switch actions, then
	 * open, claim, complete and administered, then the certification queue action.
	 */
	private ActionGroup getContextualActionGroup() {
		if (contextualActionGroup == null) {
			contextualActionGroup = new ActionGroup(null);
			contextualActionGroup.addActionSet(switchParentSectionActionSet);
			contextualActionGroup.addActionSet(new ActionSet(getOpenActionGroup(),
					getClaimTaskAction(), getCompleteTaskActionGroup(), getAdministeredActivitiesAction()));
			contextualActionGroup.addActionSet(new ActionSet(
					getCertifQueueAction()));
		}
		return contextualActionGroup;
	}

	/**
	 * Enablement is computed once when the action is first built: it is on only if the user
	 * administers at least one workflow of this application.
	 */
	private IAction getAdministeredActivitiesAction() {
		if (administeredActivitiesAction == null) {
			administeredActivitiesAction = new AbstractAction(
					"MyTasksList_AdministeredActivitiesAction") {

				@Override
				protected void doExecute() throws Exception {
					DatabenchUtil
							.openActivityListEditor2(Category.ADMINISTERED);
				}
			};
			getActionConfigurer().configure(administeredActivitiesAction);
			Set<IHumanWorkflow> adminedWorkflows = getLogicalModel()
					.getApplication(getApplication().getApplicationName())
					.getAdminedWorkflows(
							getSecurityContext()
									.getLogicalModelSecurityProvider()
									.getLogicalModelAuthorizations());
			administeredActivitiesAction.setEnabled(!adminedWorkflows.isEmpty());
		}
		return administeredActivitiesAction;
	}

	/**
	 * Paging toolbar content: the refresh action, then the display-settings group that holds both
	 * configuration actions.
	 */
	private ActionGroup getDataPagingActionGroup() {
		if (dataPagingActionGroup == null) {
			dataPagingActionGroup = new ActionGroup(null);
			dataPagingActionGroup.addActionSet(new ActionSet(
					getRefreshAction()));
			dataPagingActionGroup.addActionSet(new ActionSet(
					getDisplaySettingsActionGroup()));
		}
		return dataPagingActionGroup;
	}

	private ActionGroup getDisplaySettingsActionGroup() {
		if (displaySettingsActionGroup == null) {
			displaySettingsActionGroup = new ActionGroup(
					"MyTasksList_DisplaySettingsActionGroup", true);
			displaySettingsActionGroup.addActionSet(new ActionSet(
					getUpdateMaxActivitiesPerCategoryAction(),
					getUpdateRecentConfigurationAction()));
			getActionConfigurer().configure(displaySettingsActionGroup);
		}
		return displaySettingsActionGroup;
	}

	private IAction getUpdateMaxActivitiesPerCategoryAction() {
		if (updateMaxActivitiesPerCategoryAction == null) {
			updateMaxActivitiesPerCategoryAction = new AbstractAction(
					"MyTasksList_UpdateMaxActivitiesPerCategoryAction") {
				@Override
				protected void doExecute() {
					maybeUpdateMaxActivitiesPerCategory();
				}
			};
			getActionConfigurer().configure(
					updateMaxActivitiesPerCategoryAction);
		}
		// Re-enabled on each call, whether or not the action was just created.
		updateMaxActivitiesPerCategoryAction.setEnabled(true);
		return updateMaxActivitiesPerCategoryAction;
	}

	/**
	 * The dialog is prefilled with the current maximum. InputDialog keeps OK disabled while the
	 * validator returns a message, so on OK the value parses as an integer from 1 to 10. Cancel
	 * leaves everything unchanged.
	 */
	private void maybeUpdateMaxActivitiesPerCategory() {
		InputDialog dialog = new InputDialog(getControl().getShell(),
				getMessage("MyTasksList_UpdateMaxActivitiesPerCategory_Title",
						getLocaleContext().getLocale()),
				getMessage("MyTasksList_UpdateMaxActivitiesPerCategory_Message"),
				String.valueOf(getMaxActivitiesPerCategory()),
				new ActivitiesPerCategoryInputValidator());
		int returnCode = dialog.open();
		if (returnCode == Dialog.OK) {
			setMaxActivitiesPerCategory(Integer.valueOf(dialog.getValue()));
		}

	}

	private IAction getUpdateRecentConfigurationAction() {
		if (updateRecentConfigurationAction == null) {
			updateRecentConfigurationAction = new AbstractAction(
					"MyTasksList_UpdateRecentConfigurationAction") {

				@Override
				protected void doExecute() {
					maybeUpdateRecentConfiguration();
				}
			};
			getActionConfigurer().configure(
					updateRecentConfigurationAction);
		}
		updateRecentConfigurationAction.setEnabled(true);
		return updateRecentConfigurationAction;
	}

	/**
	 * Opens the config dialog on the current window; on OK its result goes through
	 * setRecentActivitiesConfig, which persists it and refreshes.
	 */
	private void maybeUpdateRecentConfiguration() {
		UpdateRecentActivitiesConfigDialog configureRecentDialog = new UpdateRecentActivitiesConfigDialog(
				getShell(), getRecentActivitiesConfig());
		int returnCode = configureRecentDialog.open();
		if (returnCode == Dialog.OK) {
			setRecentActivitiesConfig(configureRecentDialog
					.getRecentActivitiesConfig());
		}
	}

	private IAction getCertifQueueAction() {
		if (certifQueueAction == null) {
			certifQueueAction = new AbstractAction(
					"MyTasksList_CertifQueueAction") {

				@Override
				protected void doExecute() {
					DatabenchUtil.openCertifQueueEditor();
				}
			};
			getActionConfigurer().configure(certifQueueAction);
		}
		// Enabled state follows isCertificationQueueAvailable at the time of this call, and
		// contextual group construction makes that call only once.
		certifQueueAction.setEnabled(getApplication().isCertificationQueueAvailable());
		return certifQueueAction;
	}

	private IAction getRefreshAction() {
		if (refreshAction == null) {
			refreshAction = new AbstractAction("MyTasksList_RefreshAction") {
				@Override
				protected void doExecute() throws Exception {
					refresh();
				}
			};
		}
		// Unlike the other actions, this one is configured again on every call, not only when it
		// is created.
		getActionConfigurer().configure(refreshAction);
		return refreshAction;
	}

	/**
	 * The toolbars exist only if createMyTasksListControl ran, hence the null checks before
	 * disposing them.
	 */
	public void dispose() {
		if (contextualToolbar != null) {
			contextualToolbar.dispose();
		}
		if (dataPagingToolbar != null) {
			dataPagingToolbar.dispose();
		}
		super.dispose();
	}

	@Override
	protected ActivityGrid createActivityGrid() {
		return new ActivityGrid(getActivitySelectionModel());
	}
}

/*
 * Builds a schedule editor with four modes: monthly, weekly, daily and a raw cron expression.
 * Radio buttons choose the mode, each mode is one page of a stack, and the chosen mode's inputs
 * are turned back into a Quartz cron expression. createContent must run first: it creates every
 * widget, pre-fills the monthly, weekly and daily inputs from the next firing time of the incoming
 * expression, binds the cron text field to a validated value, and selects the starting mode.
 * getCronSyntax and getType read those widgets and the radio observable, and dispose releases the
 * binding context and observables that createContent made.
 */
package com.drarara.ui.platform.commons.wizard;

import com.drarara.ui.commons.util.rcp.HelpMessageDialog;
import com.drarara.ui.commons.util.widgets.RadioButtonGroup;
import com.drarara.ui.platform.commons.databinding.validation.CronValidator;
import com.drarara.ui.platform.commons.i18n.Messages;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.fieldassist.ControlDecorationSupport;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;

public class CronSchedulerWizardViewer {

	/**
	 * Mode codes registered with the radio buttons and returned by getType; they are the case
	 * labels of both switches below, so a new mode needs a button, a stack page and a case in
	 * each.
	 */
	public static final int MONTHLY = 1;
	public static final int WEEKLY = 2;
	public static final int DAILY = 3;
	public static final int CRON = 4;

	/**
	 * Quartz expression that fires at midnight on the last day of every month.
	 */
	public static final String DEFAULT_CRON = "0 0 0 L * ?";

	/**
	 * The current local
	 */
	private Locale currentLocale;

	/**
	 * Daily mode components
	 */
	private DateTime dailyTime;

	/**
	 * Weekly mode components
	 */
	private ComboViewer dayViewer;
	private DateTime weeklyTime;

	/**
	 * Monthly mode components
	 */
	private Spinner daySpinner;
	private DateTime monthlyTime;

	/**
	 * Cron mode components \ manage the dispose
	 */
	private DataBindingContext dataBindingContext;
	private WritableValue cronValue;
	private IObservableValue textObservable;
	private IObservableValue radioObservable;

	public CronSchedulerWizardViewer() {
	}

	/**
	 * Each field is null until createContent runs, so calling dispose before then does nothing;
	 * the context is disposed first, which takes its binding down before the observables it links.
	 */
	public void dispose() {
		if (this.dataBindingContext != null) {
			this.dataBindingContext.dispose();
		}
		if (this.textObservable != null) {
			this.textObservable.dispose();
		}
		if (this.cronValue != null) {
			this.cronValue.dispose();
		}
		if (this.radioObservable != null) {
			this.radioObservable.dispose();
		}
	}

	/**
	 * title is only used for the help dialog, type picks the starting mode, and cron both
	 * pre-fills the cron field and supplies the defaults for the other modes.
	 */
	public Control createContent(final Composite parent, final String title, final int type, final String cron) {

		this.currentLocale = RWT.getLocale();
		this.dataBindingContext = new DataBindingContext();

		// the container
		final Composite container = new Composite(parent, SWT.NONE);
		// Four columns let the four radio buttons sit in one row, with the stack spanning all four
		// below them.
		GridLayoutFactory.fillDefaults().numColumns(4).applyTo(container);

		// the radio group
		final RadioButtonGroup radioGroup = new RadioButtonGroup();

		final Button buttonMonthly = new Button(container, SWT.RADIO);
		GridDataFactory.fillDefaults().applyTo(buttonMonthly);
		buttonMonthly.setText(Messages.getString("ScheduleType_1", this.currentLocale));
		radioGroup.registerButton(buttonMonthly, MONTHLY);

		final Button buttonWeekly = new Button(container, SWT.RADIO);
		GridDataFactory.fillDefaults().applyTo(buttonWeekly);
		buttonWeekly.setText(Messages.getString("ScheduleType_2", this.currentLocale));
		radioGroup.registerButton(buttonWeekly, WEEKLY);

		final Button buttonDaily = new Button(container, SWT.RADIO);
		GridDataFactory.fillDefaults().applyTo(buttonDaily);
		buttonDaily.setText(Messages.getString("ScheduleType_3", this.currentLocale));
		radioGroup.registerButton(buttonDaily, DAILY);

		final Button buttonCron = new Button(container, SWT.RADIO);
		GridDataFactory.fillDefaults().applyTo(buttonCron);
		buttonCron.setText(Messages.getString("pollerTypeCron_Label", this.currentLocale));
		radioGroup.registerButton(buttonCron, CRON);

		// create the composite which will be updated with the selected radio
		final StackLayout stackLayout = new StackLayout();
		final Composite compositeStack = new Composite(container, SWT.NONE);
		compositeStack.setLayout(stackLayout);
		GridDataFactory.fillDefaults().span(4, 1).applyTo(compositeStack);

		// the CRON expression converted to calendar date
		final Calendar nextValidDate = Calendar.getInstance();
		try {
			final CronExpression cronExpression = new CronExpression(cron);
			nextValidDate.setTime(cronExpression.getNextValidTimeAfter(new Date()));
		} catch (final Exception exception) {
			// not a valid CRON expression, meaning that we need to get back to default values
		}

		final Composite compositeDaily = new Composite(compositeStack, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).numColumns(2).applyTo(compositeDaily);

		final Label labelHour = new Label(compositeDaily, SWT.LEFT);
		GridDataFactory.fillDefaults().applyTo(labelHour);
		labelHour.setText(com.drarara.ui.platform.commons.i18n.Messages.getString("DefinePurgeSchedulerTimePage_HourLabel", RWT.getLocale())); //$NON-NLS-1$
		this.dailyTime = new DateTime(compositeDaily, SWT.TIME | SWT.SHORT);
		GridDataFactory.fillDefaults().applyTo(this.dailyTime);
		this.dailyTime.setHours(nextValidDate.get(Calendar.HOUR_OF_DAY));
		this.dailyTime.setMinutes(nextValidDate.get(Calendar.MINUTE));

		final Composite compositeWeekly = new Composite(compositeStack, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).numColumns(4).applyTo(compositeWeekly);

		final Label labelOnDay = new Label(compositeWeekly, SWT.LEFT);
		labelOnDay.setLayoutData(new GridData());
		labelOnDay.setText(com.drarara.ui.platform.commons.i18n.Messages.getString("DefinePurgeSchedulerTimePage_OnDayLabel", RWT.getLocale())); //$NON-NLS-1$

		this.dayViewer = new ComboViewer(compositeWeekly, SWT.READ_ONLY);
		this.dayViewer.getControl().setLayoutData(new GridData());
		this.dayViewer.setContentProvider(ArrayContentProvider.getInstance());
		this.dayViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(final Object pElement) {
				return Messages.getString("pollerTypeWeekly_" + pElement.toString(), RWT.getLocale());
			}

		});
		// Values 1 to 7 follow Calendar's DAY_OF_WEEK numbering, where 1 is Sunday. Quartz's
		// weekly builder uses the same numbering, so the selection set below and the value read in
		// getCronSyntax line up without conversion. Labels come from the message keys
		// pollerTypeWeekly_1 to pollerTypeWeekly_7.
		this.dayViewer.setInput(Arrays.asList(1, 2, 3, 4, 5, 6, 7));

		final Label labelHour1 = new Label(compositeWeekly, SWT.LEFT);
		labelHour1.setLayoutData(new GridData());
		labelHour1.setText(com.drarara.ui.platform.commons.i18n.Messages.getString("DefinePurgeSchedulerTimePage_HourLabel", RWT.getLocale())); //$NON-NLS-1$
		this.weeklyTime = new DateTime(compositeWeekly, SWT.TIME | SWT.SHORT);
		GridDataFactory.fillDefaults().applyTo(this.weeklyTime);
		this.weeklyTime.setHours(nextValidDate.get(Calendar.HOUR_OF_DAY));
		this.weeklyTime.setMinutes(nextValidDate.get(Calendar.MINUTE));

		// The autoboxed Integer equals the matching list entry, so the combo selects the day of
		// the next firing time.
		this.dayViewer.setSelection(new StructuredSelection(nextValidDate.get(Calendar.DAY_OF_WEEK)));

		final Composite compositeMonthly = new Composite(compositeStack, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).numColumns(4).applyTo(compositeMonthly);

		final Label labelOnDay1 = new Label(compositeMonthly, SWT.LEFT);
		GridDataFactory.fillDefaults().applyTo(labelOnDay1);
		labelOnDay1.setText(com.drarara.ui.platform.commons.i18n.Messages.getString("DefinePurgeSchedulerTimePage_OnDayLabel", RWT.getLocale())); //$NON-NLS-1$
		this.daySpinner = new Spinner(compositeMonthly, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(this.daySpinner);
		// Day of month is limited to 1 to 31 before the selection is set below.
		this.daySpinner.setMinimum(1);
		this.daySpinner.setMaximum(31);

		final Label labelHour2 = new Label(compositeMonthly, SWT.LEFT);
		labelHour2.setLayoutData(new GridData());
		labelHour2.setText(com.drarara.ui.platform.commons.i18n.Messages.getString("DefinePurgeSchedulerTimePage_HourLabel", RWT.getLocale())); //$NON-NLS-1$
		this.monthlyTime = new DateTime(compositeMonthly, SWT.TIME | SWT.SHORT);
		GridDataFactory.fillDefaults().applyTo(this.monthlyTime);
		this.daySpinner.setSelection(nextValidDate.get(Calendar.DAY_OF_MONTH));
		this.monthlyTime.setHours(nextValidDate.get(Calendar.HOUR_OF_DAY));
		this.monthlyTime.setMinutes(nextValidDate.get(Calendar.MINUTE));

		final Composite compositeCron = new Composite(compositeStack, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 10).numColumns(2).applyTo(compositeCron);

		final Text text = new Text(compositeCron, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		this.textObservable = SWTObservables.observeText(text, SWT.Modify);
		// Holds the cron text for CRON mode. The binding copies the text into this value only when
		// CronValidator accepts it, so an invalid entry leaves the last valid (or initial)
		// expression here. The error is shown as a decoration at the top left of the field.
		this.cronValue = new WritableValue(cron, String.class);
		ControlDecorationSupport.create(this.dataBindingContext.bindValue(this.textObservable, this.cronValue, new UpdateValueStrategy().setBeforeSetValidator(CronValidator.instance()), null), SWT.LEFT | SWT.TOP);

		final Button helpButton = new Button(compositeCron, SWT.PUSH);
		helpButton.setImage(helpButton.getDisplay().getSystemImage(SWT.ICON_QUESTION));
		helpButton.setLayoutData(new GridData());
		helpButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(final SelectionEvent pE) {
				// computes the location
				final Rectangle rect = helpButton.getBounds();
				// Places the dialog just below the help button's bottom-left corner, converted
				// from parent-relative to display coordinates.
				Point pt = new Point(rect.x, rect.y + rect.height);
				pt = helpButton.getParent().toDisplay(pt);

				// Create the dialog and open it
				final HelpMessageDialog dialog = new HelpMessageDialog(parent.getShell(), title, Messages.getString("DefinePurgeSchedulerTimePage_CronHelp", CronSchedulerWizardViewer.this.currentLocale), pt);
				dialog.setWidthToAdd(100);
				dialog.open();

				// Set the field back in focus
				text.setFocus();
			}

		});

		// listen to the radio group selection to update the stack
		this.radioObservable = radioGroup.observeSelection();
		// Brings the page for the selected mode to the top of the stack. A value that matches no
		// case leaves the previous page in place, and layout() is needed for StackLayout to show
		// the change.
		this.radioObservable.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(final ValueChangeEvent pEvent) {
				final int type = (Integer) pEvent.getObservableValue().getValue();
				switch (type) {
				case MONTHLY: {
					stackLayout.topControl = compositeMonthly;
					break;
				}
				case WEEKLY: {
					stackLayout.topControl = compositeWeekly;
					break;
				}
				case DAILY: {
					stackLayout.topControl = compositeDaily;
					break;
				}
				case CRON: {
					stackLayout.topControl = compositeCron;
					break;
				}
				}
				compositeStack.layout();
			}

		});

		// set the initial value of the radio button group
		radioGroup.setSelectedValue(type);
		return container;
	}

	public DataBindingContext getDataBindingContext() {
		return this.dataBindingContext;
	}

	/**
	 * For the preset modes, this builds a Quartz trigger only to read its generated expression.
	 * For example, daily at 14:30 gives "0 30 14 ? * *", and weekly on day 2 at 14:30 gives "0 30
	 * 14 ? * 2". An unknown type yields the empty string.
	 */
	public String getCronSyntax() {
		switch (getType()) {
		case MONTHLY:
			return ((CronTrigger) CronScheduleBuilder.monthlyOnDayAndHourAndMinute(this.daySpinner.getSelection(), this.monthlyTime
					.getHours(), this.monthlyTime.getMinutes()).build()).getCronExpression();
		case WEEKLY:
			return ((CronTrigger) CronScheduleBuilder.weeklyOnDayAndHourAndMinute((Integer) ((IStructuredSelection) this.dayViewer
					.getSelection()).getFirstElement(), this.weeklyTime.getHours(), this.weeklyTime.getMinutes()).build())
					.getCronExpression();
		case DAILY:
			return ((CronTrigger) CronScheduleBuilder.dailyAtHourAndMinute(this.dailyTime.getHours(), this.dailyTime.getMinutes())
					.build()).getCronExpression();
		case CRON:
			// Returns the last value accepted by the validator, not necessarily the text currently
			// in the field.
			return (String) this.cronValue.getValue();
		}
		return "";
	}

	/**
	 * Unboxes the radio group's current value, which is one of the mode codes registered in
	 * createContent.
	 */
	public int getType() {
		return (Integer) this.radioObservable.getValue();
	}

}

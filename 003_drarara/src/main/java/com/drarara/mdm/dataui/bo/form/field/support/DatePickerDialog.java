/*
 * Non-blocking dialog with a calendar, a today button, a time control and an OK button, holding
 * the chosen moment in a Calendar built from the client's locale and time zone. The constructor
 * seeds that Calendar from the given date, or with the current time if the date is null. syncDate
 * pushes the Calendar into the widgets, and okPressed pulls the widget values back into it before
 * the base dialog closes. getDateSelection therefore reflects the user's choice only after OK.
 * Double-clicking the calendar also confirms, and clearing is not offered.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.ui.platform.data.images.DataIcons;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.client.service.ClientInfo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;

/**
 * Non Blocking date time selector.
 *
 */
public class DatePickerDialog extends AbstractDetailDialog {

	/**
	 * Both the seed for the widgets and the result handed back to the caller.
	 */
	private Calendar selection;
	private DateTime dateControl;
	private DateTime timeControl;
	private Locale locale;

	/**
	 *
	 * @param parent Parent control of the popup.
	 * @param currentDate Date to edit or null
	 */
	public DatePickerDialog(Control parent, Date currentDate) {
		super(parent, null, false);

		ClientInfo info = RWT.getClient().getService(ClientInfo.class);
		locale = info.getLocale();
		TimeZone timezone = TimeZone.getDefault();
		// The RAP client reports its offset in minutes with the opposite sign to Java's raw
		// offset; for example, -60 becomes 3,600,000 ms, which is UTC+1.
		int rawOffset = (int)TimeUnit.MINUTES.toMillis(- info.getTimezoneOffset());
		// When the offsets differ, the first zone ID with the client's raw offset is used; if no
		// ID matches, the server default zone stays.
		if( timezone.getRawOffset() != rawOffset ){
			String[] ids = TimeZone.getAvailableIDs(rawOffset);
			if( ids.length > 0 ){
				timezone = TimeZone.getTimeZone(ids[0]);
			}
		}

		this.selection = Calendar.getInstance(timezone, locale);
		if( currentDate != null ){
			selection.setTime(currentDate);
		}
	}

	private void syncDate(){
		// Setting the day to 1 first keeps each intermediate date valid while the month and year
		// change; for example, moving from 31 January to February would otherwise pass through an
		// invalid day. The real day is set last.
		dateControl.setDay(1);
		dateControl.setMonth(selection.get(Calendar.MONTH));
		dateControl.setYear(selection.get(Calendar.YEAR));
		dateControl.setDay(selection.get(Calendar.DAY_OF_MONTH));

		// Only hours, minutes and seconds are pushed; the time widget has no milliseconds.
		timeControl.setTime(selection.get(Calendar.HOUR_OF_DAY), selection.get(Calendar.MINUTE), selection.get(Calendar.SECOND));
	}

	@Override
	protected void doCreateDialogContent(final Composite parent) {
		dateControl = new DateTime(parent, SWT.CALENDAR);
		dateControl.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				okPressed();
			}
		});
		GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.CENTER).grab(true, true).applyTo(dateControl);

		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true,  false).applyTo(composite);

		final Button today = this.createButton(composite, SWT.PUSH);
		today.setImage(DataIcons.CALENDAR_TODAY.getImage());
		today.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Today replaces both date and time with the current moment and then refreshes
				// both widgets.
				selection.setTimeInMillis(System.currentTimeMillis());
				syncDate();
			}
		});
		this.timeControl = new DateTime(composite, SWT.TIME | SWT.LONG);
		GridDataFactory.fillDefaults().grab(true,  false).applyTo(timeControl);

		Button ok = this.createButton(composite, SWT.PUSH);
		ok.setText(IDialogConstants.get().OK_LABEL);
		ok.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				okPressed();
			}
		});

		// The first sync runs only after both controls exist, because syncDate writes to both.
		syncDate();
	}

	@Override
	protected void clearPressed() {
		// Clear action not supported.
	}

	@Override
	protected void okPressed() {
		// Fill new date on ok pressed.
		this.selection.set(Calendar.YEAR, dateControl.getYear());
		// The DateTime month is zero-based like Calendar.MONTH, so it is copied without
		// adjustment.
		this.selection.set(Calendar.MONTH, dateControl.getMonth());
		this.selection.set(Calendar.DAY_OF_MONTH, dateControl.getDay());

		this.selection.set(Calendar.HOUR_OF_DAY, timeControl.getHours());
		this.selection.set(Calendar.MINUTE, timeControl.getMinutes());
		// Milliseconds are not set here, so they keep whatever value the seed held.
		this.selection.set(Calendar.SECOND, timeControl.getSeconds());

		// The fields are written before the base okPressed runs, so a close callback that reads
		// getDateSelection sees the new values.
		super.okPressed();
	}

	/**
	 * Returns the date selected by the user.
	 * @return The date selected by the user.
	 */
	public Date getDateSelection(){
		return selection.getTime();
	}

	@Override
	protected int getPreferrededWidth() {
		// SWT.DEFAULT for width and height lets the dialog size itself to its content.
		return SWT.DEFAULT;
	}

	@Override
	protected int getPreferrededHeight() {
		return SWT.DEFAULT;
	}

}

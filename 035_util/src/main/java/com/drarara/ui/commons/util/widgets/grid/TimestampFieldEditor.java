/*
 * Edits a timestamp with a date drop-down and a time widget side by side. createContent must run
 * first, because it creates both widgets and the Calendar that the other methods use. setValue
 * spreads a Date over the two widgets and getValue merges them back into a Timestamp; null shows
 * the current time.
 */
package com.drarara.ui.commons.util.widgets.grid;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;

public class TimestampFieldEditor implements IFieldEditor {
	private DateTime mDate;
	private DateTime mTime;
	private Calendar mCalendar;

	public TimestampFieldEditor() {
	}

	@Override
	public Object getValue() {
		// Months are 0-based in both DateTime and Calendar, so they copy across unchanged;
		// milliseconds keep whatever the Calendar last held from setValue or from its creation.
		mCalendar.set(Calendar.YEAR, mDate.getYear());
		mCalendar.set(Calendar.MONTH, mDate.getMonth());
		mCalendar.set(Calendar.DAY_OF_MONTH, mDate.getDay());
		mCalendar.set(Calendar.HOUR_OF_DAY, mTime.getHours());
		mCalendar.set(Calendar.MINUTE, mTime.getMinutes());
		mCalendar.set(Calendar.SECOND, mTime.getSeconds());
		return new Timestamp(mCalendar.getTimeInMillis());
	}

	@Override
	public void setValue(Object pValue) {
		if (pValue == null) {
			pValue = new Date();
		}
		// Any non-null value must be a Date, such as a Timestamp; another type fails the cast.
		mCalendar.setTime((Date) pValue);
		mDate.setDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
		mTime.setTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE),
				mCalendar.get(Calendar.SECOND));
	}

	@Override
	public void createContent(Composite pParent) {
		mCalendar = Calendar.getInstance();
		Composite compo = new Composite(pParent, SWT.NONE);
		FillLayout f = new FillLayout();
		compo.setLayout(f);

		mDate = new DateTime(compo, SWT.DATE | SWT.DROP_DOWN);
		mTime = new DateTime(compo, SWT.TIME);
	}

	@Override
	public void setEditable(boolean pEditable) {
		mDate.setEnabled(pEditable);
		mTime.setEnabled(pEditable);
	}

	@Override
	public void setToolTipText(String pText) {
		mDate.setToolTipText(pText);
		mTime.setToolTipText(pText);
	}
}

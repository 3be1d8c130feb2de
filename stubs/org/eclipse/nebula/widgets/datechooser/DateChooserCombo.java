// Stand-in for Nebula's DateChooserCombo (Nebula date chooser is not served for RAP): a date field with a calendar popup.
package org.eclipse.nebula.widgets.datechooser;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A date field: it holds a date, shows it in its date format, reads a date typed in that format
 * (an empty text is no date, a text that does not parse leaves the date as it was), and offers a
 * calendar popup. Each change of the date is announced to the combo's SWT.Modify listeners. The
 * popup's footer has a "Today" button; with weeks visible it also shows the week number.
 */
public class DateChooserCombo extends AbstractCombo {

	protected Text formattedText;

	protected Locale locale;

	protected DateFormat dateFormat;

	private Date mValue;

	private boolean mUpdating;

	private boolean mFooterVisible;

	private boolean mWeeksVisible;

	public DateChooserCombo(Composite pParent, int pStyle) {
		this(pParent, pStyle, null);
	}

	protected DateChooserCombo(Composite pParent, int pStyle, Object pData) {
		super(pParent, pStyle, pData);
		formattedText.addListener(SWT.Modify, pEvent -> {
			if (!mUpdating) {
				readText();
			}
		});
	}

	@Override
	protected Text createTextControl(int pStyle) {
		formattedText = new Text(this, SWT.SINGLE | (pStyle & SWT.BORDER));
		locale = RWT.getLocale();
		dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
		return formattedText;
	}

	@Override
	protected Button createButtonControl(int pStyle) {
		return new Button(this, pStyle & (SWT.ARROW | SWT.DOWN | SWT.FLAT));
	}

	private void readText() {
		String text = formattedText.getText().trim();
		Date value;
		if (text.isEmpty()) {
			value = null;
		} else {
			try {
				dateFormat.setLenient(false);
				value = dateFormat.parse(text);
			} catch (ParseException e) {
				return;
			}
		}
		if (value == null ? mValue != null : !value.equals(mValue)) {
			mValue = value;
			notifyListeners(SWT.Modify, new Event());
		}
	}

	public Date getValue() {
		return mValue;
	}

	public void setValue(Date pValue) {
		mValue = pValue;
		mUpdating = true;
		try {
			formattedText.setText(pValue == null ? "" : dateFormat.format(pValue));
		} finally {
			mUpdating = false;
		}
		notifyListeners(SWT.Modify, new Event());
	}

	public void setFooterVisible(boolean pVisible) {
		mFooterVisible = pVisible;
	}

	public void setWeeksVisible(boolean pVisible) {
		mWeeksVisible = pVisible;
	}

	@Override
	protected void createPopupContent(Composite pPopup) {
		Composite content = new Composite(pPopup, SWT.NONE);
		content.setLayout(new GridLayout(2, false));
		DateTime calendar = new DateTime(content, SWT.CALENDAR);
		calendar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		Calendar current = Calendar.getInstance(locale);
		current.setTime(mValue != null ? mValue : new Date());
		calendar.setDate(current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
		Label week = new Label(content, SWT.NONE);
		week.setVisible(mWeeksVisible);
		week.setText("Week " + current.get(Calendar.WEEK_OF_YEAR));
		calendar.addListener(SWT.Selection, pEvent -> {
			current.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
			week.setText("Week " + current.get(Calendar.WEEK_OF_YEAR));
			setValue(current.getTime());
		});
		calendar.addListener(SWT.DefaultSelection, pEvent -> closePopup());
		if (mFooterVisible) {
			Button today = new Button(content, SWT.PUSH);
			today.setText("Today");
			today.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
			today.addListener(SWT.Selection, pEvent -> {
				Calendar now = Calendar.getInstance(locale);
				current.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				setValue(current.getTime());
				closePopup();
			});
		}
	}
}

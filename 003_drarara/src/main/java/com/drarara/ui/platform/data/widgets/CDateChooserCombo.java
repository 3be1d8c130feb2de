package com.drarara.ui.platform.data.widgets;

import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.nebula.widgets.datechooser.AbstractCombo;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Date combo whose text and button are built by an IWidgetToolkit and whose format follows the RWT
 * session locale.
 */
public class CDateChooserCombo extends DateChooserCombo {
	/**
	 * Observable on the raw text of the combo, fired on every modification, so a binding sees text
	 * that may not yet parse as a date.
	 */
	private class TextObservableValue extends AbstractObservableValue implements ISWTObservableValue {
		private String mOldValue;

		private boolean mUpdating = false;

		private Listener updateListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				// Changes made by doSetValue are not echoed back to the binding as value changes.
				if (!mUpdating) {
					final String newValue = formattedText.getText();
					// Fires only when the text really differs from the last value seen, including
					// a change to or from null.
					if ((newValue == null && mOldValue != null) || (newValue != null && !newValue.equals(mOldValue))) {
						fireValueChange(Diffs.createValueDiff(mOldValue, newValue));
						mOldValue = newValue;
					}
				}
			}
		};

		public TextObservableValue() {
			formattedText.addListener(SWT.Modify, updateListener);
		}

		@Override
		public synchronized void dispose() {
			if (!formattedText.isDisposed()) {
				formattedText.removeListener(SWT.Modify, updateListener);
			}
			super.dispose();
		}

		@Override
		public Widget getWidget() {
			return CDateChooserCombo.this;
		}

		@Override
		public Object getValueType() {
			return String.class;
		}

		@Override
		protected Object doGetValue() {
			// Reading the value also records it, so the next Modify event compares against what
			// the binding last read.
			return mOldValue = formattedText.getText();
		}

		@Override
		protected void doSetValue(Object pValue) {
			mUpdating = true;
			try {
				formattedText.setText((String) pValue);
				// Reads back the widget text rather than the argument, in case the widget alters
				// the value when setting it.
				mOldValue = formattedText.getText();
			}
			finally {
				mUpdating = false;
			}
		}

	}

	/**
	 * Null until read from the combo data; the super constructor calls createTextControl before
	 * field initializers have run.
	 */
	private Boolean mTimeEnabled = null;

	private IWidgetToolkit mToolkit = null;

	private ISWTObservableValue mObservableText;

	/**
	 * Constructor for Combo.
	 * @param pParent
	 *            the parent control
	 * @param pStyle
	 *            the style
	 * @param pTimeEnabled
	 *            whether the time is shown along with the date
	 * @param pToolkit
	 *            the toolkit creating the inner widgets
	 */
	public CDateChooserCombo(Composite pParent, int pStyle, boolean pTimeEnabled, IWidgetToolkit pToolkit) {
		// Toolkit and time flag are handed through the combo data, as the
		// inner widgets are created during the super constructor
		super(pParent, pStyle, new Object[] { pToolkit, Boolean.valueOf(pTimeEnabled) });
		setFooterVisible(true);
		setWeeksVisible(true);
		setShowButtonOnFocus(true);
	}

	private IWidgetToolkit getToolkit() {
		if (mToolkit == null) {
			// Both fields are filled together on the first call, whichever getter asks first.
			getFromData();
		}
		return mToolkit;
	}

	private boolean getTimeEnabled() {
		if (mTimeEnabled == null) {
			getFromData();
		}
		return mTimeEnabled;
	}

	private void getFromData() {
		// The array is the one handed to the super constructor: index 0 is the toolkit, index 1
		// the time flag.
		Object[] datas = (Object[]) getData(AbstractCombo.class.getSimpleName());
		mToolkit = (IWidgetToolkit) datas[0];
		mTimeEnabled = (Boolean) datas[1];
	}

	/**
	 * Constructor for Combo.
	 * @param pParent
	 *            the parent control
	 * @param pStyle
	 *            the style
	 * @param pTimeEnabled
	 *            whether the time is shown along with the date
	 */
	public CDateChooserCombo(Composite pParent, int pStyle, boolean pTimeEnabled) {
		this(pParent, pStyle, pTimeEnabled, NoFormWidgetToolkit.instance());
	}

	@Override
	protected Text createTextControl(int style) {
		formattedText = getToolkit().createText(this, style);
		locale = RWT.getLocale();
		if (getTimeEnabled()) {
			// With time enabled, the text is parsed and shown with date and time, e.g. the
			// locale's date-time pattern.
			dateFormat = FormatProviderHolder.getDateTimeFormat(locale);
		}
		else {
			dateFormat = FormatProviderHolder.getDateFormat(locale);
		}
		if (dateFormat instanceof SimpleDateFormat) {
			// Only a SimpleDateFormat can give a pattern, which is shown as the empty-text hint.
			formattedText.setMessage(((SimpleDateFormat) dateFormat).toLocalizedPattern());
		}
		return formattedText;
	}

	@Override
	public void setEditable(boolean pEditable) {
		super.setEditable(pEditable);
		if (!pEditable) {
			// The pattern hint is shown only when the combo is both editable and enabled.
			formattedText.setMessage("");
		}
		else if (isEnabled() && dateFormat instanceof SimpleDateFormat) {
			formattedText.setMessage(((SimpleDateFormat) dateFormat).toLocalizedPattern());
		}
	}

	@Override
	public void setEnabled(boolean pEnabled) {
		super.setEnabled(pEnabled);
		if (!pEnabled) {
			formattedText.setMessage("");
		}
		else if (getEditable() && dateFormat instanceof SimpleDateFormat) {
			formattedText.setMessage(((SimpleDateFormat) dateFormat).toLocalizedPattern());
		}
	}

	@Override
	protected Button createButtonControl(int pStyle) {
		// remove style bits that are not wanted on the button
		pStyle &= ~0x404;

		Button button = getToolkit().createButton(this, "", pStyle);
		return button;
	}

	@Override
	public void dispose() {
		// The observable removes its listener from the text, so it is disposed before the widgets.
		if (mObservableText != null) {
			mObservableText.dispose();
		}
		super.dispose();
	}

	/**
	 * Return an observable value on the combo text
	 * @return the observable
	 */
	public ISWTObservableValue observableText() {
		// A new observable is made after disposal, so callers always get a live one.
		if (mObservableText == null || mObservableText.isDisposed()) {
			mObservableText = new TextObservableValue();
		}
		return mObservableText;
	}

	/**
	 * Return the date format used.
	 * @return the date format
	 */
	public DateFormat getDateFormat() {
		return dateFormat;
	}
}

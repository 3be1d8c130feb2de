// Stand-in for Nebula's DateChooserComboObservableValue (Nebula date chooser is not served for RAP): the date of a combo as an observable.
package org.eclipse.nebula.widgets.datechooser;

import java.util.Date;

import org.eclipse.core.databinding.observable.Diffs;
import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * The date of a date chooser combo, observed on the given event (such as SWT.Modify); setting the
 * value shows the date in the combo without echoing it back as a change.
 */
public class DateChooserComboObservableValue extends AbstractObservableValue<Date> implements ISWTObservableValue<Date> {

	private final DateChooserCombo mCombo;

	private final int mEventType;

	private Date mOldValue;

	private boolean mUpdating;

	private final Listener mListener = pEvent -> {
		if (!mUpdating) {
			Date newValue = getCombo().getValue();
			if (newValue == null ? mOldValue != null : !newValue.equals(mOldValue)) {
				fireValueChange(Diffs.createValueDiff(mOldValue, newValue));
				mOldValue = newValue;
			}
		}
	};

	public DateChooserComboObservableValue(DateChooserCombo pCombo, int pEventType) {
		super(DisplayRealm.getRealm(pCombo.getDisplay()));
		mCombo = pCombo;
		mEventType = pEventType;
		mOldValue = pCombo.getValue();
		pCombo.addListener(pEventType, mListener);
	}

	private DateChooserCombo getCombo() {
		return mCombo;
	}

	@Override
	protected Date doGetValue() {
		return mOldValue = mCombo.getValue();
	}

	@Override
	protected void doSetValue(Date pValue) {
		mUpdating = true;
		try {
			mCombo.setValue(pValue);
			mOldValue = mCombo.getValue();
		} finally {
			mUpdating = false;
		}
	}

	@Override
	public Object getValueType() {
		return Date.class;
	}

	@Override
	public Widget getWidget() {
		return mCombo;
	}

	@Override
	public synchronized void dispose() {
		if (!mCombo.isDisposed()) {
			mCombo.removeListener(mEventType, mListener);
		}
		super.dispose();
	}
}

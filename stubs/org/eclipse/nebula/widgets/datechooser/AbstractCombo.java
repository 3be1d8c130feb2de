// Stand-in for Nebula's AbstractCombo (Nebula date chooser is not served for RAP): a text field with a drop-down button.
package org.eclipse.nebula.widgets.datechooser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A text field and a button that opens a popup under it. The data given to the constructor is
 * stored under the key "AbstractCombo" before the text and button are created, so that subclasses
 * creating them can read it. With "show button on focus" the button only shows while the text has
 * the focus.
 */
public abstract class AbstractCombo extends Composite {

	private Text mText;

	private Button mButton;

	private Shell mPopup;

	private boolean mShowButtonOnFocus;

	protected AbstractCombo(Composite pParent, int pStyle, Object pData) {
		super(pParent, pStyle & (SWT.BORDER | SWT.FLAT));
		setData(AbstractCombo.class.getSimpleName(), pData);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		setLayout(layout);
		mText = createTextControl(pStyle);
		mText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		mButton = createButtonControl(pStyle | SWT.ARROW | SWT.DOWN);
		mButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		mButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pEvent) {
				if (mPopup == null || mPopup.isDisposed()) {
					openPopup();
				} else {
					closePopup();
				}
			}
		});
		mText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent pEvent) {
				showButton(true);
			}

			@Override
			public void focusLost(FocusEvent pEvent) {
				showButton(mPopup != null && !mPopup.isDisposed());
			}
		});
	}

	/** Creates the text field of the combo. */
	protected abstract Text createTextControl(int pStyle);

	/** Creates the button opening the popup. */
	protected abstract Button createButtonControl(int pStyle);

	/** Fills the popup. */
	protected abstract void createPopupContent(Composite pPopup);

	public void setShowButtonOnFocus(boolean pShowButtonOnFocus) {
		mShowButtonOnFocus = pShowButtonOnFocus;
		showButton(mText.isFocusControl());
	}

	private void showButton(boolean pFocused) {
		boolean visible = !mShowButtonOnFocus || pFocused;
		if (mButton.getVisible() != visible) {
			mButton.setVisible(visible);
			((GridData) mButton.getLayoutData()).exclude = !visible;
			layout(true);
		}
	}

	public void setEditable(boolean pEditable) {
		mText.setEditable(pEditable);
		mButton.setEnabled(pEditable && isEnabled());
	}

	public boolean getEditable() {
		return mText.getEditable();
	}

	@Override
	public void setEnabled(boolean pEnabled) {
		super.setEnabled(pEnabled);
		mText.setEnabled(pEnabled);
		mButton.setEnabled(pEnabled && mText.getEditable());
	}

	/** Opens the popup under the combo. */
	protected void openPopup() {
		mPopup = new Shell(getShell(), SWT.ON_TOP | SWT.BORDER);
		mPopup.setLayout(new FillLayout());
		createPopupContent(mPopup);
		Point size = mPopup.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		Rectangle bounds = getBounds();
		Point location = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
		mPopup.setBounds(location.x, location.y, size.x, size.y);
		mPopup.addListener(SWT.Deactivate, pEvent -> closePopup());
		mPopup.open();
	}

	protected void closePopup() {
		if (mPopup != null && !mPopup.isDisposed()) {
			mPopup.dispose();
		}
		mPopup = null;
		showButton(mText.isFocusControl());
	}

	@Override
	public void dispose() {
		closePopup();
		super.dispose();
	}
}

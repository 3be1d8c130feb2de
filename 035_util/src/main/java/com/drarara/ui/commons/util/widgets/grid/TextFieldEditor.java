/*
 * Edits a value in a single-line text field with a "..." button that opens TextDetailDialog on the
 * current text; OK in that dialog writes the result back into the field. createContent must run
 * before setValue, getValue, setEditable or setToolTipText, as they all use the Text it creates.
 * setMaxLength must come before createContent to limit the field, and its value also goes to the
 * dialog. setValue shows a Clob's full text, null as empty text, and any other object through
 * toString.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.sql.Clob;
import java.sql.SQLException;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextFieldEditor implements IFieldEditor {
	private Text mText;
	private Integer mMaxLength;
	/**
	 * Passed to the dialog so it opens read-only when the field is not editable.
	 */
	private boolean mEditable = true;

	public TextFieldEditor() {

	}

	@Override
	public Object getValue() {
		// Empty text is given back as null, as setValue shows null as empty text.
		String text = mText.getText();
		return text.isEmpty() ? null : text;
	}

	@Override
	public void createContent(final Composite pParent) {
		Composite composite = new Composite(pParent, SWT.NONE);
		composite.setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);

		mText = new Text(composite, SWT.BORDER);
		// The limit is applied only here, so a limit set later reaches the dialog but not this
		// field.
		if (mMaxLength != null) {
			mText.setTextLimit(mMaxLength);
		}
		mText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Button button = new Button(composite, SWT.PUSH);
		button.setText("...");
		button.setLayoutData(new GridData());

		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// mMaxLength and mEditable are read at click time, so later changes to them take
				// effect.
				TextDetailDialog dlg = new TextDetailDialog(pParent.getShell(), null, mText.getText(), mMaxLength,
						mEditable);
				if (dlg.open() == Window.OK) {
					mText.setText(dlg.getText());
				}
			}
		});
	}

	@Override
	public void setValue(Object pValue) {
		if (pValue != null) {
			if (pValue instanceof Clob) {
				Clob clob = (Clob) pValue;
				try {
					// Reads the whole Clob from position 1; on failure the exception text is shown
					// in the field instead of a value.
					mText.setText(clob.getSubString(1, (int) clob.length()));
				} catch (SQLException e) {
					mText.setText(e.toString());
				}
			} else {
				mText.setText(pValue.toString());
			}
		} else {
			mText.setText("");
		}
	}

	@Override
	public void setEditable(boolean pEditable) {
		mEditable = pEditable;
		// Only the field is disabled; the button stays active, so the dialog still opens, in
		// read-only mode.
		mText.setEnabled(pEditable);
	}

	@Override
	public void setToolTipText(String pText) {
		mText.setToolTipText(pText);
	}

	public void setMaxLength(Integer pInteger) {
		mMaxLength = pInteger;
	}
}

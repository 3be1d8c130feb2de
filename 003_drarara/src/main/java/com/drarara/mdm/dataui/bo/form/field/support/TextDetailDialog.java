/*
 * Dialog that shows a text value in a wrapping multi-line text area, either editable or read-only.
 * The text field holds the initial text and is replaced with the widget's content only when OK is
 * pressed. So after cancel, getText still returns the initial text.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/** Detail dialog for text values. */
public class TextDetailDialog extends AbstractDetailDialog {

	// //////////////////////
	// ATTRIBUTES
	// //////////////////////
	private Text textComponent;
	private Integer limit;
	private boolean editing;
	private String text;

	// //////////////////////
	// CONSTRUCTORS
	// //////////////////////
	public TextDetailDialog(Control button, String title, String initalText, Integer limit, boolean editing) {
		// editing is passed to the base class and also kept here for building the text widget.
		super(button, title, editing);
		this.editing = editing;
		this.text = initalText;
		this.limit = limit;
	}

	// //////////////////////
	// PUBLIC METHODS
	// //////////////////////
	/** @return Current text of the detail dialog text area. */
	public String getText() {
		return text;
	}

	// //////////////////////
	// PROTECTED METHODS
	// //////////////////////
	@Override
	protected void doCreateDialogContent(Composite parent) {
		Composite topContent = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING)
				.margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS).applyTo(topContent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(topContent);

		textComponent = new Text(topContent, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(textComponent);
		// SWT's Text.setText rejects null, so the initial text must not be null.
		textComponent.setText(this.text);
		if (limit != null) {
			// A null limit leaves the widget's default text limit in place.
			textComponent.setTextLimit(limit);
		}
		// Both branches keep the widget enabled; only editability differs, so read-only text can
		// still be selected and scrolled.
		if (editing) {
			textComponent.setEnabled(true);
			textComponent.setEditable(true);
		} else {
			textComponent.setEnabled(true);
			textComponent.setEditable(false);
		}
		textComponent.setFocus();
	}

	@Override
	protected void clearPressed() {
		// Clear only acts when the button bar is shown, which is the editing case.
		if (isButtonsBarVisible()) {
			textComponent.setText("");//$NON-NLS-1$
		}
	}

	@Override
	protected void okPressed() {
		// The text is captured before the base OK handling runs, so getText returns the entered
		// text afterwards.
		this.text = textComponent.getText();
		super.okPressed();
	}

}

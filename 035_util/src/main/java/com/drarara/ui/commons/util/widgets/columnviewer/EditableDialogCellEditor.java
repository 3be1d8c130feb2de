package com.drarara.ui.commons.util.widgets.columnviewer;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Cell editor made of an editable text field with a "..." button on its right that opens a dialog
 * supplied by a subclass. Focus is tracked on the whole display so that moving focus to anything
 * outside the editor's own controls ends the edit.
 */
public abstract class EditableDialogCellEditor extends CellEditor {

	/**
	 * Lays out the text field and the button side by side, with the button keeping its preferred
	 * width.
	 */
	private class DialogCellLayout extends Layout {
		public void layout(Composite editor, boolean force) {
			final Rectangle bounds = editor.getClientArea();
			final Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			if(mDefaultText != null) {
				// The text field takes the remaining width; with a 200 pixel cell and a 30 pixel
				// button it gets 170.
				mDefaultText.setBounds(0, 0, bounds.width - size.x, bounds.height);
			}
			button.setBounds(bounds.width - size.x, 0, size.x, bounds.height);
		}

		public Point computeSize(Composite editor, int wHint, int hHint, boolean force) {
			if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
				return new Point(wHint, hHint);
			}
			// Assumes createControl has already created the text field, unlike layout which checks
			// it for null.
			final Point contentsSize = mDefaultText.computeSize(SWT.DEFAULT, SWT.DEFAULT,
					force);
			final Point buttonSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
			// Just return the button width to ensure the button is not
			// clipped
			// if the label is long.
			// The label will just use whatever extra width there is
			final Point result = new Point(buttonSize.x, Math.max(contentsSize.y, buttonSize.y));
			return result;
		}
	}

	// The control for the editor
	private Composite editor;
	// The text field showing the current value
	private Text mDefaultText;
	// The button opening the dialog
	private Button button;

	private Listener focusListener;

	private Object value = null;

	private Display display = null;

	private static final int defaultStyle = SWT.NONE;

	protected EditableDialogCellEditor(Composite parent) {
		super(parent, defaultStyle);
	}

	protected Button createButton(Composite parent) {
		final Button result = new Button(parent, SWT.DOWN);
		result.setText("...");
		return result;
	}

	protected Text createContents(Composite cell) {
		final Text defaultText = new Text(cell, SWT.LEFT);
		defaultText.setFont(cell.getFont());
		defaultText.setBackground(cell.getBackground());
		return defaultText;
	}

	protected Control createControl(Composite parent) {
		final Font font = parent.getFont();
		final Color bg = parent.getBackground();
		display = parent.getDisplay();
		editor = new Composite(parent, getStyle());
		editor.setFont(font);
		editor.setBackground(bg);
		editor.setLayout(new DialogCellLayout());

		mDefaultText = createContents(editor);
		final String[] cancelKeys = { "ESC", "ENTER" };
		// Tells RAP to send Escape and Enter key events to the client-side text widget so the key
		// listener below sees them.
		mDefaultText.setData("org.eclipse.rap.rwt.cancelKeys", cancelKeys);
		mDefaultText.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.character == '\u001b') { // Escape
					fireCancelEditor();
				} else if (e.character == '\r') {
					fireApplyEditorValue();
					deactivate();
				}
			}
		});

		// Shows any value set before the control existed; doSetValue skips the text field while it
		// is still null.
		updateContents(value);

		button = createButton(editor);
		button.setFont(font);
		button.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.character == '\u001b') { // Escape
					fireCancelEditor();
				}
			}
		});

		addFocusListeners();

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// The filter is removed while the dialog is open, otherwise the dialog taking
				// focus would count as focus lost and end the edit.
				removeFocusListeners();
				final Object newValue = openDialogBox(editor);
				// A null result means the dialog was cancelled; the focus filter is then not
				// re-added here, and the edit is neither applied nor cancelled.
				if (newValue != null) {
					addFocusListeners();

					boolean newValidState = isCorrect(newValue);
					if (newValidState) {
						markDirty();
						doSetValue(newValue);
					} else {
						// try to insert the current value into the error
						// message.
						setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { newValue.toString() }));
					}
					// Applied even when the value was rejected, so listeners see the error message
					// set above.
					fireApplyEditorValue();
				}
			}
		});
		setValueValid(true);
		return editor;
	}

	private void addFocusListeners() {
		// Guards against a missing display before createControl and against calls after the
		// display is disposed.
		if (display != null && !display.isDisposed()) {
			// Watch focus changes on the whole display to detect focus moving outside the editor
			display.addFilter(SWT.FocusIn, getFocusListener());
		}
	}

	private void removeFocusListeners() {
		if (display != null && !display.isDisposed()) {
			display.removeFilter(SWT.FocusIn, getFocusListener());
		}
	}

	/*
	 * (non-Javadoc) Method declared in CellEditor.
	 */
	public void deactivate() {
		// Removed before the superclass hides the control, so a focus change during deactivation
		// does not trigger focusLost again.
		removeFocusListeners();
		super.deactivate();
	}

	/*
	 * (non-Javadoc) Method declared on CellEditor.
	 */
	protected Object doGetValue() {
		return value;
	}

	/*
	 * (non-Javadoc) Method declared on CellEditor.
	 */
	protected void doSetFocus() {
		// Re-added on every activation since deactivate removes it; adding the same listener
		// instance each time keeps removal working.
		addFocusListeners();
		mDefaultText.setFocus();
	}

	private Listener getFocusListener() {
		// Created lazily once and reused, so removeFilter gets the same instance that addFilter
		// registered.
		if (focusListener == null) {
			focusListener = new Listener() {
				public void handleEvent(Event event) {
					// Only control focus changes count; other widgets are ignored.
					if (!(event.widget instanceof Control)) {
						return;
					}

					boolean isFocusLost = true;

					if (event.widget == editor) {
						// The editor itself got the focus
						isFocusLost = false;
					} else {
						// Checks direct children only; focus in a nested descendant of a child
						// would be treated as focus lost.
						for (Control editorControl : editor.getChildren()) {
							if (event.widget == editorControl) {
								// One of the controls of the editor got the focus
								isFocusLost = false;
							}
						}
					}

					if (isFocusLost) {
						focusLost();
					}
				}
			};
		}
		return focusListener;
	}

	/*
	 * (non-Javadoc) Method declared on CellEditor.
	 */
	protected void doSetValue(Object value) {
		this.value = value;
		updateContents(value);
	}

	/**
	 * Returns the text field showing the current value of the editor.
	 */
	protected Text getDefaultContent() {
		return mDefaultText;
	}

	/**
	 * Opens a dialog - so that a dialog can be displayed to the user. Child classes must implement this method.
	 */
	protected abstract Object openDialogBox(Control cellEditorWindow);

	/**
	 * Update the contents of the default field of the editor
	 */
	protected void updateContents(Object value) {
		// Called before the text field exists from createControl and doSetValue; the value is kept
		// and shown later.
		if (mDefaultText == null) {
			return;
		}
		String text = ""; //$NON-NLS-1$
		// A null value shows an empty field.
		if (value != null) {
			text = value.toString();
		}
		mDefaultText.setText(text);
	}

}

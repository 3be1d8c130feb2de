/*
 * Shows one link for a text attribute, labelled once with the view message in the current locale.
 * A click opens the read-only text dialog. The editable dialog loads the current text, caps it at
 * the data type limit and, on OK, stores the edited text as a String. Link visibility is computed
 * once, when the control is created.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

public class PopupEmbeddedTextFormField extends BaseCommonFormField {

	/**
	 * Holds the link created in createMainControl; nothing in this class changes its text or
	 * visibility afterwards.
	 */
	private Link textControl;

	public PopupEmbeddedTextFormField(final AttributeDescriptor attributeDescriptor, final BindingFactory bindingFactory,
			final Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Control createMainControl(final Composite parent) {
		final Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(content);

		this.textControl = new Link(content, SWT.NONE);
		WidgetUtil.setLinkText(this.textControl, Messages.getString("PoupEmbeddedBinaryFormField_View", this.getLocaleContext().getLocale())); //$NON-NLS-1$
		WidgetUtil.layoutData(this.textControl);

		this.textControl.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The click handler opens the read-only dialog whatever the field's mode.
				PopupEmbeddedTextFormField.this.openReadOnlyDetailDialog(PopupEmbeddedTextFormField.this.textControl);
			}
		});

		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, this.getLineHeight()).applyTo(content);

		// Visibility is set once here and not recomputed when the mode changes.
		this.textControl.setVisible(this.shouldShowDetailButton());

		return content;
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {
		String text = this.getAttributeValue(this.getAttributeDescriptor(), String.class);

		// A null value becomes an empty string, so the dialog always receives text.
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}

		// The limit may be null when the data type defines none.
		final TextDetailDialog dialog = new TextDetailDialog(parentShell, this.getDialogTitle(), text, this.getDataTypeLimit(this.getAttributeDescriptor()), true);
		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(final int returnCode) {
				if (returnCode == Window.OK) {
					// Only OK stores the dialog's text; cancel leaves the attribute unchanged.
					PopupEmbeddedTextFormField.this.setAttributeValue(PopupEmbeddedTextFormField.this.getAttributeDescriptor(), dialog.getText(), String.class);
				}
			}
		});
	}

	@Override
	protected void openReadOnlyDetailDialog(final Control parentShell) {
		String text = this.getAttributeValue(this.getAttributeDescriptor(), String.class);
		// Unlike the binary fields, a missing value still opens the dialog, showing an empty
		// string.
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		new ViewEmbeddedTextDialog(parentShell, this.getDialogTitle(), text).open();
	}

	/**
	 * For example, read-only with compact mode off and a stored value gives !(true && false),
	 * which is true.
	 */
	@Override
	protected boolean shouldShowDetailButton() {
		// don't show the button if view mode and compact mode is on or value is
		// empty
		return !(this.isReadOnly() && (this.isCompactModeEnabled() || this.isValueEmpty()));
	}

}

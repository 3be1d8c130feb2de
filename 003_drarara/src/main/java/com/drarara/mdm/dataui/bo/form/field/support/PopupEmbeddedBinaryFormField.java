/*
 * Shows one link for a binary attribute. A click opens a view dialog when the field is read-only
 * and an upload dialog when it is editable, deciding by the mode at click time. readOnlyChanged
 * sets the link's text and visibility. The upload dialog's callback stores the uploaded binary
 * with setAttributeValue. When the form model is a ValidatingFormModel, validation decoration is
 * attached to the composite that wraps the link.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.binding.form.ValidatingFormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.ValidationDecorator;
import com.drarara.platform.data.core.datamgr.ILongBinary;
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

public class PopupEmbeddedBinaryFormField extends BaseCommonFormField {

	/**
	 * Created in createMainControl and null before it, which is why readOnlyChanged checks for
	 * null.
	 */
	private Link link;

	public PopupEmbeddedBinaryFormField(final AttributeDescriptor attributeDescriptor, final BindingFactory bindingFactory,
			final Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Control createMainControl(final Composite parent) {
		final Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(content);
		// No text is set here; the view or edit label is assigned in readOnlyChanged.
		this.link = new Link(content, SWT.NONE);
		WidgetUtil.layoutData(this.link);

		this.link.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				if (PopupEmbeddedBinaryFormField.this.isReadOnly()) {
					PopupEmbeddedBinaryFormField.this.openReadOnlyDetailDialog(PopupEmbeddedBinaryFormField.this.link);
				}
				else {
					PopupEmbeddedBinaryFormField.this.openEditableDetailDialog(PopupEmbeddedBinaryFormField.this.link);
				}
			}
		});
		// Sets the initial visibility; readOnlyChanged re-evaluates it whenever the mode changes.
		this.link.setVisible(this.shouldShowDetailButton());
		if (this.getFormModel() instanceof ValidatingFormModel) {
			new ValidationDecorator((ValidatingFormModel) this.getFormModel()).decorate(getAttributePropertyName(this.getAttributeDescriptor()), content);
		}

		// Pins the wrapper to one line height while letting it grow horizontally.
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, this.getLineHeight()).applyTo(content);
		return content;
	}

	@Override
	protected void readOnlyChanged() {
		// Skips widget updates if the mode changes before createMainControl has run, but the base
		// class is still notified below.
		if (this.link != null) {
			if (this.isReadOnly()) {
				WidgetUtil.setLinkText(this.link, Messages.getString("PoupEmbeddedBinaryFormField_View", this.getLocaleContext().getLocale())); //$NON-NLS-1$
			}
			else {
				WidgetUtil.setLinkText(this.link, Messages.getString("PoupEmbeddedBinaryFormField_Edit", this.getLocaleContext().getLocale())); //$NON-NLS-1$
			}
			// Visibility depends on read-only state, so it has to be recomputed after each switch.
			this.link.setVisible(this.shouldShowDetailButton());
		}
		super.readOnlyChanged();
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {

		final UploadBinaryDialog dialog = new UploadBinaryDialog(parentShell, this.getDialogTitle(), this.getLocaleContext().getLocale());

		// The current value is handed to the dialog after open has been called, as shown below.
		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(final int returnCode) {
				// Only OK stores the dialog's binary; any other return code leaves the attribute
				// unchanged.
				if (returnCode == Window.OK) {
					final ILongBinary uploadedBinary = dialog.getLongBinary();
					PopupEmbeddedBinaryFormField.this.setAttributeValue(PopupEmbeddedBinaryFormField.this.getAttributeDescriptor(), uploadedBinary);
				}
			}
		});
		final ILongBinary binary = (ILongBinary) this.getAttributeValue(this.getAttributeDescriptor());
		// A null value leaves the dialog without an initial binary.
		if (binary != null) {
			dialog.setLongBinary(binary);
		}
	}

	@Override
	protected void openReadOnlyDetailDialog(final Control parentShell) {
		final ILongBinary binary = (ILongBinary) this.getAttributeValue(this.getAttributeDescriptor());
		// With no stored binary, clicking in read-only mode opens nothing.
		if (binary != null) {
			new ViewBinaryDialog(parentShell, this.getDialogTitle(), binary, this.getLocaleContext().getLocale()).open();
		}
	}

	/**
	 * In edit mode this is always true; in read-only mode with compact mode off and a value
	 * present, it is also true.
	 */
	@Override
	protected boolean shouldShowDetailButton() {
		// don't show the button if view mode and compact mode is on or value is
		// empty
		return !(this.isReadOnly() && (this.isCompactModeEnabled() || this.isValueEmpty()));
	}

}

/*
 * Shows one link for an image attribute stored as a binary. A click opens an image viewer when the
 * field is read-only and an upload dialog when it is editable. readOnlyChanged sets the link's
 * text and visibility. The upload callback either stores the new image or clears the field when
 * the dialog returns no image. Validation decoration wraps the link's composite when the form
 * model validates.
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

public class PopupImageFormField extends BaseCommonFormField {

	/**
	 * Created in createMainControl and null before it, which is why readOnlyChanged checks for
	 * null.
	 */
	private Link link;

	public PopupImageFormField(final AttributeDescriptor attributeDescriptor, final BindingFactory bindingFactory,
			final Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Control createMainControl(final Composite parent) {
		final Composite content = new Composite(parent, SWT.NONE);

		GridLayoutFactory.fillDefaults().applyTo(content);

		// The link's text is not set here; readOnlyChanged assigns the view or edit label.
		this.link = new Link(content, SWT.NONE);
		this.link.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The mode is read at click time, so the same link opens different dialogs after a
				// mode switch.
				if (PopupImageFormField.this.isReadOnly()) {
					PopupImageFormField.this.openReadOnlyDetailDialog(PopupImageFormField.this.link);
				}
				else {
					PopupImageFormField.this.openEditableDetailDialog(PopupImageFormField.this.link);
				}
			}
		});
		// Visibility comes from shouldShowDetailButton, which hides the link in compact mode or
		// when a read-only field has no value.
		this.link.setVisible(this.shouldShowDetailButton());
		if (this.getFormModel() instanceof ValidatingFormModel) {
			new ValidationDecorator((ValidatingFormModel) this.getFormModel()).decorate(getAttributePropertyName(this.getAttributeDescriptor()), content);
		}
		WidgetUtil.layoutData(this.link);

		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, this.getLineHeight()).applyTo(content);
		return content;
	}

	@Override
	protected void readOnlyChanged() {
		// Skips widget updates before the control exists, but still notifies the base class.
		if (this.link != null) {
			if (this.isReadOnly()) {
				WidgetUtil.setLinkText(this.link, Messages.getString("PoupImageFormField_View", this.getLocaleContext().getLocale())); //$NON-NLS-1$
			}
			else {
				WidgetUtil.setLinkText(this.link, Messages.getString("PoupImageFormField_Edit", this.getLocaleContext().getLocale())); //$NON-NLS-1$
			}
			// Recomputed because the visibility rule depends on read-only state.
			this.link.setVisible(this.shouldShowDetailButton());
		}
		super.readOnlyChanged();
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {
		final UploadImageDialog dialog = new UploadImageDialog(parentShell, this.getDialogTitle(), this.getLocaleContext().getLocale());
		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(final int returnCode) {
				if (returnCode == Window.OK) {
					final ILongBinary imageBinary = dialog.getImageBinary();
					// On OK, a null image clears the field through doClearField instead of storing
					// null.
					if (imageBinary != null) {
						PopupImageFormField.this.setAttributeValue(PopupImageFormField.this.getAttributeDescriptor(), imageBinary);
					}
					else {
						PopupImageFormField.this.doClearField();
					}

				}
			}
		});
		// A stored image, if any, is handed to the dialog after open has been called.
		final ILongBinary longBinary = (ILongBinary) this.getAttributeValue(this.getAttributeDescriptor());
		if (longBinary != null) {
			dialog.setImageBinary(longBinary);
		}
	}

	@Override
	protected void openReadOnlyDetailDialog(final Control parentShell) {
		final ILongBinary longBinary = (ILongBinary) this.getAttributeValue(this.getAttributeDescriptor());
		// With no stored image, a click in read-only mode opens nothing.
		if (longBinary != null) {
			new ViewBinaryImageDialog(parentShell, this.getDialogTitle(), longBinary, this.getLocaleContext().getLocale()).open();
		}

	}

	/**
	 * Compact mode hides the link in every mode; for example, editable with compact mode on gives
	 * false here, while the embedded binary field would show its link.
	 */
	@Override
	protected boolean shouldShowDetailButton() {
		// The link is hidden when a read-only field has no value; in edit mode it stays visible
		// so an image can be uploaded.
		return !this.isCompactModeEnabled() && (!this.isReadOnly() || !this.isValueEmpty());
	}

}

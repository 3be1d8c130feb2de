/*
 * Holds an image URL as a string and places a hyperlink and a text box in one two-column
 * composite, both bound to the attribute's property. A ControlSwitchingHelper is told the
 * read-only flag on every mode change and switches between the two controls. Clicking the
 * hyperlink opens the URL image viewer. The edit dialog writes the URL through the form model's
 * observable value. dispose releases both bindings, and focus in edit mode goes to the helper's
 * editing control.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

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
import org.eclipse.swt.widgets.Text;

public final class PopupImageUrlFormField extends BaseCommonFormField {

	/**
	 * These three fields are set in createMainControl and are null before it runs.
	 */
	private Binding readOnlyControlBinding;
	private Binding editableControlBinding;
	private ControlSwitchingHelper controlSwitchingHelper;

	public PopupImageUrlFormField(final AttributeDescriptor attributeDescriptor, final BindingFactory bindingFactory, final Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Control createMainControl(final Composite parent) {
		final Composite controlComposite = new Composite(parent, SWT.NONE);
		// Uses two columns with no spacing, so the hyperlink and the text box sit directly side by
		// side.
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(2).applyTo(controlComposite);
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, this.getLineHeight()).applyTo(controlComposite);

		// The hyperlink's text comes from LinkHyperlinkFormatter, applied to the bound value.
		this.readOnlyControlBinding = this.getBindingFactory().createBoundLink(getAttributePropertyName(this.getAttributeDescriptor()), controlComposite, new LinkHyperlinkFormatter());
		WidgetUtil.layoutData((Link) this.readOnlyControlBinding.getControl());
		((Link) this.readOnlyControlBinding.getControl()).addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// The hyperlink always opens the read-only viewer, whatever the mode.
				PopupImageUrlFormField.this.openReadOnlyDetailDialog(PopupImageUrlFormField.this.readOnlyControlBinding.getControl());

			}
		});

		this.editableControlBinding = this.getBindingFactory().createBoundText(getAttributePropertyName(this.getAttributeDescriptor()), controlComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(this.editableControlBinding.getControl());
		// Sets the RAP custom-variant key so the text box is themed as a form field.
		this.editableControlBinding.getControl().setData("org.eclipse.rap.rwt.customVariant", "formField"); //$NON-NLS-1$ //$NON-NLS-2$
		final Integer limit = this.getDataTypeLimit(this.getAttributeDescriptor());
		// A null limit leaves the text box unbounded.
		if (limit != null) {
			((Text) this.editableControlBinding.getControl()).setTextLimit(limit.intValue());
		}

		// The helper takes both controls and their composite; readOnlyChanged passes it the
		// current read-only flag.
		this.controlSwitchingHelper = new ControlSwitchingHelper(
				this.readOnlyControlBinding.getControl(),
				this.editableControlBinding.getControl(),
				controlComposite);
		return controlComposite;
	}

	@Override
	protected void readOnlyChanged() {

		// The helper is null until createMainControl has run, so early mode changes only reach the
		// base class.
		if (this.controlSwitchingHelper != null) {
			this.controlSwitchingHelper.update(this.isReadOnly());
		}
		super.readOnlyChanged();
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {
		final EditUrlImageDialog dialog = new EditUrlImageDialog(parentShell, this.getDialogTitle(), this.getDataTypeLimit(this.getAttributeDescriptor()));
		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(final int returnCode) {
				// Only OK writes the dialog's URL, set as a String on the observable value for
				// this property.
				if (returnCode == Window.OK) {
					PopupImageUrlFormField.this.getFormModel()
							.getObservableValue(getAttributePropertyName(PopupImageUrlFormField.this.getAttributeDescriptor()), String.class)
							.setValue(dialog.getUrl());
				}
			}
		});
		// A stored URL is handed to the dialog after open has been called; a null URL leaves it
		// without one.
		final String url = this.getAttributeValue(this.getAttributeDescriptor(), String.class);
		if (url != null) {
			dialog.setUrl(url);
		}
	}

	@Override
	protected void openReadOnlyDetailDialog(final Control parentShell) {
		final String url = (String) this.getAttributeValue(this.getAttributeDescriptor());
		// With no URL stored, nothing opens.
		if (url != null) {
			new ViewUrlImageDialog(parentShell, this.getDialogTitle(), url).open();
		}
	}

	@Override
	protected boolean shouldShowDetailButton() {
		final String url = (String) this.getAttributeValue(this.getAttributeDescriptor());
		// A null URL always hides the button; otherwise it shows in edit mode or when compact mode
		// is off; for example, read-only with compact mode on and a URL present gives true &&
		// (false || false), which is false.
		return url != null && (!this.isReadOnly() || !this.isCompactModeEnabled());
	}

	@Override
	public void dispose() {
		// Each binding is disposed only if createMainControl created it; super.dispose runs last.
		if (this.readOnlyControlBinding != null) {
			this.readOnlyControlBinding.dispose();
		}
		if (this.editableControlBinding != null) {
			this.editableControlBinding.dispose();
		}
		super.dispose();
	}

	@Override
	protected void doRequestFocus() {
		// In edit mode focus goes straight to the helper's editing control, which requires
		// createMainControl to have run first.
		if (this.isReadOnly()) {
			super.doRequestFocus();
		}
		else {
			this.controlSwitchingHelper.getEditingControl().setFocus();
		}
	}

}

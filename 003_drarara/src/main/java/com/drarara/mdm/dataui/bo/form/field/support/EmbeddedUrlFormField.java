/*
 * A URL attribute field. In read-only mode the URL's content is shown through a bound browser
 * control; in editable mode a bound single-line text field is used. Both bindings target the same
 * property and are handed to ControlSwitchingHelper, which readOnlyChanged updates. The detail
 * dialogs read the URL through getUrlValue, which turns null into "", and write it through
 * setUrlValue. Clearing the field stores null.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class EmbeddedUrlFormField extends BaseCommonFormField {

	private Binding readOnlyBinding;
	private Binding editableBinding;
	private ControlSwitchingHelper controlSwitchingHelper;
	/**
	 * Read once from the display properties in the constructor and used only by the read-only view
	 * dialog.
	 */
	private boolean isShowUrl;

	public EmbeddedUrlFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
		isShowUrl = FieldDisplayUtil.isShowUrl(displayProperties);
	}

	@Override
	protected Control createMainControl(Composite parent) {
		Composite controlComposite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(controlComposite);
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(2).applyTo(controlComposite);
		readOnlyBinding = getBindingFactory().createBoundBrowserUrl(getAttributePropertyName(getAttributeDescriptor()),
				controlComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(readOnlyBinding.getControl());
		Composite textComposite = new Composite(controlComposite, SWT.NONE);
		// The text area is held to one line height so it stays a single row beside the browser.
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(textComposite);
		GridLayoutFactory.fillDefaults().applyTo(textComposite);
		editableBinding = getBindingFactory().createBoundText(getAttributePropertyName(getAttributeDescriptor()),
				textComposite);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(editableBinding.getControl());
		Integer textLimit = getDataTypeLimit(getAttributeDescriptor());
		// A null data-type limit leaves the text field unlimited.
		if (textLimit != null) {
			((Text) editableBinding.getControl()).setTextLimit(textLimit);
		}
		controlSwitchingHelper = new ControlSwitchingHelper(readOnlyBinding.getControl(), textComposite,
				controlComposite);
		return textComposite;
	}

	@Override
	protected void readOnlyChanged() {
		// The helper is null until createMainControl runs, so early read-only changes only reach
		// the base class.
		if (controlSwitchingHelper != null) {
			controlSwitchingHelper.update(isReadOnly());
		}
		super.readOnlyChanged();
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {
		final EditUrlContentDialog dialog = new EditUrlContentDialog(parentShell, getDialogTitle(),
				getDataTypeLimit(getAttributeDescriptor()));
		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(int returnCode) {
				if (returnCode == Window.OK) {
					// Only OK writes the dialog's URL back to the attribute.
					setUrlValue(dialog.getUrl());
				}
			}
		});
		// open does not block under RAP, so the dialog already exists when it is filled here. A
		// null attribute arrives as "".
		dialog.setUrl(getUrlValue());
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		// The read-only dialog gets "" for a null value together with the isShowUrl flag.
		new ViewUrlContentDialog(parentShell, getDialogTitle(), getUrlValue(), isShowUrl).open();
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// Editable: always shown. Read-only: hidden when compact mode is on or the value is empty.
		if (isReadOnly() && (isCompactModeEnabled() || isValueEmpty())) {
			return false;
		}
		return true;
	}

	@Override
	protected void doClearField() {
		// Clearing stores null rather than "", although getUrlValue reports both as "".
		setUrlValue(null);
	}

	@Override
	public void dispose() {
		// Either binding may be null if createMainControl never ran.
		if (readOnlyBinding != null) {
			readOnlyBinding.dispose();
		}
		if (editableBinding != null) {
			editableBinding.dispose();
		}
		super.dispose();
	}

	private String getUrlValue() {
		String url = getAttributeValue(getAttributeDescriptor(), String.class);
		if (url == null) {
			return "";
		}
		return url;
	}

	private void setUrlValue(String url) {
		setAttributeValue(getAttributeDescriptor(), url, String.class);
	}

	@Override
	protected void doRequestFocus() {
		// When read-only, the base class decides the focus target; in edit mode the bound text
		// field receives focus.
		if (isReadOnly()) {
			super.doRequestFocus();
		} else {
			((Text) editableBinding.getControl()).setFocus();
		}
	}
}

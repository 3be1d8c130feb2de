/*
 * A string attribute field that shows its value as a label formatted by LabelHyperlinkFormatter in
 * read-only mode and as a text field in edit mode. Both are bound to the same property in a
 * one-line, two-column composite and switched by ControlSwitchingHelper when readOnlyChanged runs.
 * Both detail dialogs are TextDetailDialog instances, with the last argument true for editing and
 * false for viewing. In read-only mode the detail button appears only when the value is too long
 * for the label's width.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.ui.commons.util.widgets.TextUtil;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class HyperLinkFormField extends BaseCommonFormField {

	private Binding readOnlyBinding;
	private Binding editableBinding;
	private ControlSwitchingHelper controlSwitchingHelper;

	public HyperLinkFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Control createMainControl(Composite parent) {
		Composite controlComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().spacing(0, 0).numColumns(2).applyTo(controlComposite);
		// The height hint keeps the whole field to a single text line.
		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(controlComposite);

		readOnlyBinding = getBindingFactory().createBoundLabel(getAttributePropertyName(getAttributeDescriptor()),
				controlComposite, new LabelHyperlinkFormatter());		
		WidgetUtil.layoutData((Label) readOnlyBinding.getControl());

		editableBinding = getBindingFactory().createBoundText(getAttributePropertyName(getAttributeDescriptor()),
				controlComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(editableBinding.getControl());
		// Sets the RAP custom variant so the text field is styled by the "formField" theme rules.
		editableBinding.getControl().setData(RWT.CUSTOM_VARIANT, "formField");
		Integer limit = getDataTypeLimit(getAttributeDescriptor());
		if (limit != null) {
			((Text) editableBinding.getControl()).setTextLimit(limit);
		}
		
		controlSwitchingHelper = new ControlSwitchingHelper(readOnlyBinding.getControl(), editableBinding.getControl(),
				controlComposite);

		return controlComposite;
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {
		String initialValue = getAttributeValue(getAttributeDescriptor(), String.class);
		// A null attribute is shown in the dialog as an empty string.
		final TextDetailDialog dialog = new TextDetailDialog(parentShell, getDialogTitle(),
				initialValue == null ? "" : initialValue, getDataTypeLimit(getAttributeDescriptor()), true); //$NON-NLS-1$

		dialog.open(new DialogCallback() {

			@Override
			public void dialogClosed(int returnCode) {

				// Only OK writes the edited text back; cancel leaves the attribute as it was.
				if (returnCode == Window.OK) {
					setAttributeValue(getAttributeDescriptor(), dialog.getText(), String.class);
				}
			}
		});

	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		String text = getAttributeValue(getAttributeDescriptor(), String.class);
		if (text == null) {
			text = ""; //$NON-NLS-1$
		}
		final TextDetailDialog dialog = new TextDetailDialog(parentShell, getDialogTitle(), text,
				getDataTypeLimit(getAttributeDescriptor()), false);
		// Opened without a callback because the read-only dialog produces no value to store.
		dialog.open();

	}

	@Override
	protected boolean shouldShowDetailButton() {
		if (!isReadOnly()) {
			// In edit mode the button is shown unless compact mode is on; value length does not
			// matter.
			return !isCompactModeEnabled();
		} else {
			int supportedWidth = TextUtil.getSupportedCharInWidth(readOnlyBinding.getControl().getParent());
			String res = getAttributeValue(getAttributeDescriptor(), String.class);
			int length = 0;
			if (res != null) {
				// The length counted is the number of characters before the last '|', or the whole
				// string if there is none; a null value counts as 0. For example, "abcdef|xyz"
				// counts 6: with room for 5 characters the button shows, with room for 6 it does
				// not.
				length = res.lastIndexOf('|');
				if (length == -1) {
					length = res.length();
				}
			}
			// Strictly greater, so a value that exactly fills the width shows no button.
			if (length > supportedWidth) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	protected void readOnlyChanged() {
		// The guard covers calls made before the controls exist.
		if (controlSwitchingHelper != null) {
			controlSwitchingHelper.update(isReadOnly());
		}
		super.readOnlyChanged();
	}

	@Override
	public void dispose() {
		// Both bindings are released here; either may be null if the controls were never created.
		if (readOnlyBinding != null) {
			readOnlyBinding.dispose();
		}
		if (editableBinding != null) {
			editableBinding.dispose();
		}
		super.dispose();
	}
	
	@Override
	protected void doRequestFocus() {
		// In edit mode focus goes to the bound text field; the read-only label is left to the base
		// class.
		if (!isReadOnly()) {
			editableBinding.getControl().setFocus();
		} else {
			super.doRequestFocus();		
		}
	}
}

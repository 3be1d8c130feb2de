/*
 * A read-only form field for long-text attributes. It registers a converter pair on the form
 * model, so the field shows only the start of the text: as many characters as fit the control's
 * width. The cut is redone after each resize. The full text is shown and edited in a
 * TextDetailDialog. On OK, the edited text is converted through the converter registry and written
 * straight to the model's observable value.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.TextBinding;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.ui.commons.util.widgets.TextUtil;

import java.util.Map;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public final class LongTextFormField extends BaseCommonFormField {
	private Binding binding;
	private Control boundControl;
	/**
	 * Read from the display properties in the constructor. It selects the SWT.MULTI style and the
	 * layout rules in createMainControl.
	 */
	private boolean isMultiline;

	/**
	 * Produces the shortened display text. Example: 40 characters fit and the text is 1000 long,
	 * so getSubString(40) is shown; a 10-character text is shown whole. A null value, or a call
	 * before boundControl is set, gives "".
	 */
	private class LongTextToShortStringConverter extends Converter {
		public LongTextToShortStringConverter() {
			super(ILongText.class, String.class);
		}

		@Override
		public Object convert(Object fromObject) {

			if (fromObject != null) {

				Assert.assertArgumentInstanceOf(fromObject, "fromObject", ILongText.class);

				ILongText longText = (ILongText) fromObject;

				if (boundControl != null) {
					int supportedWidth = TextUtil.getSupportedCharInWidth(boundControl);
					// only as many characters as fit in the control's width
					long charToDisplay = Math.min(supportedWidth, longText.length());

					return longText.getSubString((int) charToDisplay );
				}
			}
			return "";
		}
	}

	/**
	 * Any call throws, so no text is ever converted back to the model through the binding. Model
	 * changes come from the detail dialog, which uses the registry's converter instead.
	 */
	private class NoTrespassConverter extends Converter {
		public NoTrespassConverter() {
			super(String.class, ILongText.class);
		}

		@Override
		public Object convert(Object fromObject) {
			throw new RuntimeException("No trespass");
		}
	}

	public LongTextFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory, Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);

		isMultiline = FieldDisplayUtil.isMultiline(displayProperties);
	}

	private void updateTextControl() {
		((Text) binding.getControl()).setText(getValueAsShortString());
	}

	@Override
	protected void handleMainControlResized() {
		super.handleMainControlResized();
		// The number of characters that fit depends on the width, so the shown text is recomputed
		// after every resize.
		updateTextControl();
	}

	private String getValueAsShortString() {
		// Asks the form model for the value as a String rather than as the raw long text.
		IObservableValue observableValue = getFormModel().getObservableValue(getAttributePropertyName(getAttributeDescriptor()), String.class);

		return (String) observableValue.getValue();
	}

	private String getValueAsLongString() {
		// Uses the registry's ILongText-to-String converter, not the shortening one, so the dialog
		// gets the whole text. A null result becomes "".
		IConverter converter = getConverterRegistry().getConverter(ILongText.class, String.class);

		IObservableValue observableValue = getFormModel().getObservableValue(getAttributePropertyName(getAttributeDescriptor()));

		String value = (String) converter.convert(observableValue.getValue());

		if (value == null)
			return "";
		return value;
	}

	@Override
	protected Control createMainControl(Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);

		GridLayoutFactory.fillDefaults().applyTo(content);

		// Registered before the bound text is created. boundControl is only set further down, so
		// until then the shortening converter returns "".
		getFormModel().registerPropertyConverter(getAttributePropertyName(getAttributeDescriptor()), new NoTrespassConverter(), new LongTextToShortStringConverter());

		binding = getBindingFactory().createBoundText(getAttributePropertyName(getAttributeDescriptor()), content, isMultiline ? SWT.MULTI : SWT.NONE);

		// Keeps typing out of the control. Edits go through the detail dialog.
		if (binding instanceof TextBinding) {
			((TextBinding) binding).setReadOnly(true);
		}

		boundControl = binding.getControl();
		// Gives the text control the formField RWT custom variant, used to style it.
		boundControl.setData("org.eclipse.rap.rwt.customVariant", "formField");
		GridDataFactory.fillDefaults().grab(true, true).applyTo(boundControl);
		if (isMultiline) {
			WidgetUtil.layoutMultiText((Text) boundControl);
		}

		// A single-line field is held to one line height and does not grow vertically. A multiline
		// field takes its default height and grabs the extra vertical space.
		GridDataFactory.fillDefaults().grab(true, isMultiline).hint(SWT.DEFAULT, isMultiline ? SWT.DEFAULT : getLineHeight()).applyTo(content);
		return content;
	}

	@Override
	protected void openEditableDetailDialog(Control parentShell) {
		TextDetailDialog dialog = new TextDetailDialog(parentShell, getDialogTitle(), getValueAsLongString(), null, true);
		dialog.open(new DialogCallback() {
			@Override
			public void dialogClosed(int returnCode) {
				// Only OK writes back. The dialog text is converted with the registry's
				// String-to-ILongText converter and set directly on the observable value.
				if (returnCode == Window.OK) {
					IConverter converter = getConverterRegistry().getConverter(String.class, ILongText.class);

					IObservableValue observableValue = getFormModel().getObservableValue(getAttributePropertyName(getAttributeDescriptor()));

					observableValue.setValue(converter.convert(dialog.getText()));
				}
			}
		});
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		new TextDetailDialog(parentShell, getDialogTitle(), getValueAsLongString(), null, false).open();
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// Always shows the detail button, because the field itself shows only a shortened text.
		return true;
	}
}

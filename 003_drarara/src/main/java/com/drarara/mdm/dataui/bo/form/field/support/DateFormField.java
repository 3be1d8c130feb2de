/*
 * Form field that edits a date attribute as text, converting between the text and a Date with a
 * locale-specific DateFormat registered on the form model at construction. With data type info,
 * DATETIME uses the date format, while TIMESTAMP and every other logical type use the date-time
 * format. Without data type info, text reaches the model unconverted and values are formatted with
 * the date-time format. In editable mode a DatePickerDialog writes its OK result back to the
 * attribute; in read-only mode the formatted text is shown in a TextDetailDialog.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.TextBinding;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.ui.commons.util.databinding.conversion.DateToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.PassthroughConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToDateConverter;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.TextUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * This class represents a form field editor for dates.
 *
 */
public final class DateFormField extends BaseCommonFormField {

	/**
	 * Set in createMainControl; getTextControl, shouldShowDetailButton, doClearField and
	 * doRequestFocus all dereference it, so they need the control to exist.
	 */
	private Binding textBinding;

	public DateFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
		DataTypeInfo info = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo();
		Locale locale = getLocaleContext().getLocale();
		if( info != null ){

			DateFormat dateFormat;
			// The logical type picks the format: DATETIME maps to getDateFormat, and any other
			// value maps to getDateTimeFormat.
			switch (info.getLogicalType()) {
			case DATETIME:
				dateFormat = FormatProviderHolder.getDateFormat(locale);
				break;
			case TIMESTAMP:
				dateFormat = FormatProviderHolder.getDateTimeFormat(locale);
				break;
			default:
				dateFormat = FormatProviderHolder.getDateTimeFormat(locale);
				break;
			}

			// Registered under the attribute's property name: the first converter parses text into
			// a Date, and the second formats a Date back into text.
			getFormModel().registerPropertyConverter(
					getAttributePropertyName(getAttributeDescriptor()),
					 new StringToDateConverter(dateFormat, locale),
					 new DateToStringConverter( dateFormat ));

		} else {
			DateFormat dateFormat = FormatProviderHolder.getDateTimeFormat(locale);
			getFormModel().registerPropertyConverter(
					getAttributePropertyName(getAttributeDescriptor()),
					PassthroughConverter.instance(),
					new DateToStringConverter( dateFormat ){
						@Override
						public Object getFromType() {
							return Object.class;
						}
					});
		}
	}

	private Text getTextControl() {
		return (Text)textBinding.getControl();
	}

	@Override
	protected void openEditableDetailDialog(Control parentShell) {
		// The current value is cast to Date; with null, the picker starts at the current time.
		final DatePickerDialog popup = new DatePickerDialog(parentShell, (Date) getAttributeValue(getAttributeDescriptor()));
		// The picker does not block: its result arrives in this callback, and only an OK return
		// writes the value, so cancelling leaves the attribute unchanged.
		popup.open(new DialogCallback(){

			@Override
			public void dialogClosed(int returnCode) {
				if( returnCode == Window.OK ){
					setAttributeValue(getAttributeDescriptor(), popup.getDateSelection());
				}
			}
		});
	}

	@Override
	protected void openReadOnlyDetailDialog(Control parentShell) {
		// Shows the formatted text already in the field, not the raw model value, in a read-only
		// text dialog.
		final TextDetailDialog dialog = new TextDetailDialog(parentShell, getDialogTitle(),
				getTextControl().getText(), null, false);
		dialog.open();
	}

	@Override
	protected Control createMainControl(Composite parent) {

		final Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(content);

		textBinding = getBindingFactory().createBoundText(
				getAttributeDescriptor().getExpressionDescriptor().getSelectExpressionAsString(), content);
		// Sets the RAP custom variant key so the client styles this text as a form field.
		textBinding.getControl().setData("org.eclipse.rap.rwt.customVariant", "formField");
		GridDataFactory.fillDefaults().grab(true, true).applyTo(textBinding.getControl());

		GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, getLineHeight()).applyTo(content);

		// Returns the text control, although the layout data with the line-height hint sits on the
		// wrapping composite.
		return textBinding.getControl();
	}

	@Override
	protected boolean shouldShowDetailButton() {
		if (isReadOnly()) {
			// In read-only mode the button appears only when the text has more characters than fit
			// in the control's width, and compact mode is off; for example, 25 characters where 20
			// fit shows it.
			if (getTextControl().getText().length() <= TextUtil.getSupportedCharInWidth(getTextControl())
					|| isCompactModeEnabled()) {
				return false;
			}
		}
		// Editable or text is too long to be displayed properly.
		return true;
	}

	@Override
	protected void doClearField() {
		getTextControl().setText("");
	}

	@Override
	protected void readOnlyChanged() {
		// Only a TextBinding supports switching read-only mode; any other binding is left as it
		// is.
		if(textBinding instanceof TextBinding ){
			((TextBinding)textBinding).setReadOnly(isReadOnly());
		}
		super.readOnlyChanged();
	}

	@Override
	protected void doRequestFocus() {
		// In editable mode focus goes straight to the text control; in read-only mode it goes
		// through the base behaviour.
		if( isReadOnly() ){
			super.doRequestFocus();
		} else {
			textBinding.getControl().setFocus();
		}
	}

}

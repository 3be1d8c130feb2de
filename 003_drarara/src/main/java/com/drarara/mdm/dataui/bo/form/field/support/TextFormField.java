/*
 * Form field for simple attributes, edited through one bound text control. The constructor picks
 * string and number converters from the attribute's logical type and the configured number format,
 * and registers them with the form model for the attribute's property. createMainControl builds
 * the text with its limit and multi-line styling. The detail dialogs copy the widget text in and,
 * on OK, back out. readOnlyChanged keeps the binding and container styling in step with the
 * read-only state.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.conversion.converters.RuntimeComputedObjectToStringConverter;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.TextBinding;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.ui.commons.util.databinding.conversion.NumberFormattedToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.NumberParser;
import com.drarara.ui.commons.util.databinding.conversion.NumberToStringConverter;
import com.drarara.ui.commons.util.databinding.conversion.PassthroughConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringFormattedToNumberConverter;
import com.drarara.ui.commons.util.databinding.conversion.StringToNumberConverter;
import com.drarara.ui.commons.util.widgets.TextUtil;

import java.util.Locale;
import java.util.Map;

import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Form field for simple attributes.
 * <p>
 * Its main child component is a text field.
 * </p>
 */
public final class TextFormField extends BaseCommonFormField {

	// //////////////////////
	// FIELDS
	// //////////////////////
	private Binding textBinding = null;

	private boolean isMultiline;


	// //////////////////////
	// CONSTRUCTORS
	// //////////////////////
	public TextFormField(AttributeDescriptor attributeDescriptor, BindingFactory bindingFactory,
			Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);

		// A null data type info means the value is computed at runtime; it is then passed through
		// unchanged and shown with the number format.
		final DataTypeInfo dtInfo = attributeDescriptor.getExpressionDescriptor().getDataTypeInfo();

		final String numberFormat = FieldDisplayUtil.getNumberFormat(displayProperties);
		final Locale locale = getLocaleContext().getLocale();

		Object stringToNumber = null;
		Object numberToString = null;
		if (dtInfo != null) {
			final LogicalDataType fieldLogicalType = dtInfo.getLogicalType();
			// A null or empty format counts as no format; then only DECIMAL gets converters, built
			// from a parser that uses the type's precision and scale.
			if (numberFormat == null || numberFormat.equals("")) {
				if (LogicalDataType.DECIMAL.equals(fieldLogicalType)) {
					final NumberParser parser = NumberParser.createDecimalParser(dtInfo.getPrecision(), dtInfo.getScale(),
							locale);
					stringToNumber = new StringToNumberConverter(parser);
					numberToString = new NumberToStringConverter(parser);

				}
			} else {
				// With a format, each numeric type gets formatted converters for its Java class;
				// for example an INTEGER field with a format uses Integer converters both ways.
				if (LogicalDataType.BYTE_INTEGER.equals(fieldLogicalType)) {
					stringToNumber = new StringFormattedToNumberConverter(java.lang.Byte.class, numberFormat, locale);
					numberToString = new NumberFormattedToStringConverter(java.lang.Byte.class, numberFormat, locale);

				} else if (LogicalDataType.DECIMAL.equals(fieldLogicalType)) {
					stringToNumber = new StringFormattedToNumberConverter(java.math.BigDecimal.class, numberFormat, locale);
					numberToString = new NumberFormattedToStringConverter(java.math.BigDecimal.class, numberFormat, locale);

				} else if (LogicalDataType.INTEGER.equals(fieldLogicalType)) {
					stringToNumber = new StringFormattedToNumberConverter(Integer.class, numberFormat, locale);
					numberToString = new NumberFormattedToStringConverter(Integer.class, numberFormat, locale);

				} else if (LogicalDataType.LONG_INTEGER.equals(fieldLogicalType)) {
					stringToNumber = new StringFormattedToNumberConverter(Long.class, numberFormat, locale);
					numberToString = new NumberFormattedToStringConverter(Long.class, numberFormat, locale);

				} else if (LogicalDataType.SHORT_INTEGER.equals(fieldLogicalType)) {
					stringToNumber = new StringFormattedToNumberConverter(Short.class, numberFormat, locale);
					numberToString = new NumberFormattedToStringConverter(Short.class, numberFormat, locale);

				}
			}
		} else {
			stringToNumber = new PassthroughConverter();
			numberToString = new RuntimeComputedObjectToStringConverter(numberFormat, locale);

		}
		// Nothing is registered unless both converters were chosen, for example a STRING field or
		// an unformatted INTEGER field.
		if (stringToNumber != null && numberToString != null) {
			getFormModel().registerPropertyConverter(getAttributePropertyName(getAttributeDescriptor()),
					(IConverter) stringToNumber, (IConverter) numberToString);
		}

		// isMultiline drives the layout, focus styling and detail-button decision later on.
		isMultiline = FieldDisplayUtil.isMultiline(displayProperties);
	}

	// //////////////////////
	// PRIVATE METHODS
	// //////////////////////

	private Text getTextControl() {
		// textBinding is only set after createMainControl has run, so this helper must not be
		// called before that.
		return (Text) textBinding.getControl();
	}

	// //////////////////////
	// PROTECTED METHODS
	// //////////////////////
	@Override
	protected Control createMainControl(Composite parent) {
		final Composite content = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(content);
		// The text style comes from the Alignment and Multiline display properties.
		textBinding = getBindingFactory().createBoundText(getAttributePropertyName(getAttributeDescriptor()), content,
				WidgetUtil.getTextStyle(getDisplayProperty("Alignment"), getDisplayProperty("Multiline")));
		getTextControl().setData(RWT.CUSTOM_VARIANT, "formField");

		// The limit is applied only when the attribute's data type defines one.
		Integer limit = getDataTypeLimit(getAttributeDescriptor());
		if (limit != null)
			getTextControl().setTextLimit(limit);

		GridDataFactory.fillDefaults().grab(true, true).applyTo(textBinding.getControl());
		// A multi-line field grabs vertical space at its default height, while a single-line field
		// is pinned to the line height.
		GridDataFactory.fillDefaults().grab(true, isMultiline).hint(SWT.DEFAULT, isMultiline ? SWT.DEFAULT : getLineHeight())
				.applyTo(content);

		// The container's variant follows the text's focus; when the field is read-only the
		// variant is cleared to null instead.
		if (isMultiline) {
			// Styles the container according to the focus state of the text
			getTextControl().addFocusListener(new FocusListener() {
				@Override
				public void focusLost(FocusEvent event) {
					content.setData(RWT.CUSTOM_VARIANT, isReadOnly() ? null : "formFieldBugWorkaround");
				}

				@Override
				public void focusGained(FocusEvent event) {
					content.setData(RWT.CUSTOM_VARIANT, isReadOnly() ? null : "formFieldBugWorkaroundFocused");
				}

			});
			// Sets the unfocused style before any focus event arrives.
			content.setData(RWT.CUSTOM_VARIANT, isReadOnly() ? null : "formFieldBugWorkaround");
		}

		return content;
	}

	@Override
	protected void openEditableDetailDialog(Control detailButton) {
		// The dialog starts from the current widget text, including edits not yet applied to the
		// model.
		final TextDetailDialog dialog = new TextDetailDialog(detailButton, getDialogTitle(), getTextControl().getText(),
				getDataTypeLimit(getAttributeDescriptor()), true);
		dialog.open(new DialogCallback() {
			@Override
			public void dialogClosed(int returnCode) {
				// The callback runs after the dialog closes, so the text is applied only on OK and
				// only if the field's text control has not been disposed in the meantime.
				if (returnCode == Window.OK && !getTextControl().isDisposed()) {
					getTextControl().setText(dialog.getText());
				}
			}
		});
	}

	@Override
	protected void openReadOnlyDetailDialog(Control detailButton) {
		final TextDetailDialog dialog = new TextDetailDialog(detailButton, getDialogTitle(), getTextControl().getText(),
				getDataTypeLimit(getAttributeDescriptor()), false);
		dialog.open();

	}

	@Override
	protected boolean shouldShowDetailButton() {
		// Editable fields show the button unless compact mode is on. Read-only multi-line fields
		// never show it, and read-only single-line fields show it only when the text overflows.
		if (!isReadOnly()) {
			return !isCompactModeEnabled();
		} else {
			if (isMultiline) {
				return false;
			}
			// For example, if 40 characters fit the width and the text has 55, the button is
			// shown; with 40 or fewer it is not.
			int supportedWidth = TextUtil.getSupportedCharInWidth(getTextControl());
			if (getTextControl().getText().length() > supportedWidth) {
				return true;
			}
			return false;
		}
	}

	@Override
	protected void readOnlyChanged() {
		// readOnlyChanged can run before the control exists, so every widget access is guarded.
		if (textBinding != null) {
			if (textBinding instanceof TextBinding) {
				((TextBinding) textBinding).setReadOnly(isReadOnly());
			}
			if (isMultiline) {
				WidgetUtil.layoutMultiText(getTextControl(), isReadOnly());
				// The parent composite is only restyled once the control has been created.
				if (isControlCreated()) {
					getTextControl().getParent().setData(RWT.CUSTOM_VARIANT,
							isReadOnly() ? null : "formFieldBugWorkaround");
				}
			}
		}
		super.readOnlyChanged();
	}

	@Override
	public void dispose() {
		// The binding is released before the base class disposes the rest of the field.
		if (textBinding != null) {
			textBinding.dispose();
		}
		super.dispose();
	}

	// //////////////////////
	// Focus request
	// //////////////////////
	@Override
	protected void doRequestFocus() {
		// The control must already have been created, since textBinding is dereferenced directly.
		textBinding.getControl().setFocus();
	}
}

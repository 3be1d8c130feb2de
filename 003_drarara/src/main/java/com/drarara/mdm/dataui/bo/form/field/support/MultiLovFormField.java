/*
 * Provides a form field for an attribute whose value is a string holding several list-of-values
 * entries. In edit mode it binds a text control, capped at the data type limit. In read-only mode
 * it binds a label whose text comes from the inner formatter. The detail dialog turns the current
 * string into LOV values to preselect rows in a selection table. On OK it turns the chosen rows
 * back into one string and writes it through the form model's observable value for the same
 * property the text control is bound to.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.conversion.converters.MultiLovToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToMultiLovConverter;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.rap.rwt.widgets.DialogCallback;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MultiLovFormField extends AbstractLovFormField {

	/**
	 * Builds read-only label text from the bound value, using the locale context's locale at
	 * construction time and the LOV format passed in.
	 */
	private class LovTextFormatter extends AbstractLabelTextFormatter {

		DataValueFormatter.LovFormat lovFormat;

		public LovTextFormatter(final DataValueFormatter.LovFormat lovFormat) {
			super(getLocaleContext().getLocale());
			this.lovFormat = lovFormat;
		}

		@Override
		public String valueToText(final Object value) {
			// A null value gives an empty label and is never passed to formatMultiLov.
			if (value == null) {
				return ""; //$NON-NLS-1$
			}
			return FieldDisplayUtil.formatMultiLov(value, getDataTypeInfo(), this.lovFormat, getLocale());
		}

	}

	public MultiLovFormField(final AttributeDescriptor attributeDescriptor, final BindingFactory bindingFactory,
			final Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
	}

	@Override
	protected Binding createEditableControlBinding(final Composite parent) {
		// Binds to the same property name that openEditableDetailDialog writes through the form
		// model, so values picked in the dialog reach this control.
		final Binding binding = this.getBindingFactory().createBoundText(getAttributePropertyName(this.getAttributeDescriptor()), parent);
		// Sets the RAP custom-variant key so the text is themed with the "formField" variant.
		binding.getControl().setData("org.eclipse.rap.rwt.customVariant", "formField"); //$NON-NLS-1$ //$NON-NLS-2$
		final Integer limit = this.getDataTypeLimit(this.getAttributeDescriptor());
		// A null limit leaves the text unbounded; the cast relies on the factory returning a Text
		// control.
		if (limit != null) {
			((Text) binding.getControl()).setTextLimit(limit.intValue());
		}
		return binding;
	}

	@Override
	protected Binding createReadOnlyControlBinding(final Composite parent) {
		final Map<String, String> displayProperties = this.getAttributeDescriptor().getFieldDisplayDescriptor().getDisplayProperties();
		// The LOV format is read from the attribute descriptor's display properties each time a
		// read-only binding is created.
		return this.getBindingFactory().createBoundLabel(getAttributePropertyName(this.getAttributeDescriptor()), parent, new LovTextFormatter(FieldDisplayUtil.getLovFormat(displayProperties)));
	}

	@Override
	protected void doLayoutMainControl(final Control control) {
		// Grabs horizontal space only, and the height hint pins the row to one line height.
		GridDataFactory.fillDefaults().grab(true, false)
				.hint(SWT.DEFAULT, this.getLineHeight()) // forces grid layout
				// to have the line
				// height
				.applyTo(control);
	}

	@Override
	protected void doLayoutEditableControl(final Control control) {
		// The editable control grabs space in both directions, unlike the main control.
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
	}

	@Override
	protected void doLayoutReadOnlyControl(final Control control) {
		WidgetUtil.layoutData((Label) control);
	}

	@Override
	protected void openEditableDetailDialog(final Control parentShell) {

		final Locale locale = getLocaleContext().getLocale();
		final Map<String, String> displayProperties = this.getAttributeDescriptor().getFieldDisplayDescriptor().getDisplayProperties();
		// Lists every value of the field's LOV, sorted by the sort mode in the display properties
		// and labelled by the LOV model's label provider.
		final ListTableSelectionDialog dlg = new ListTableSelectionDialog(parentShell, this.getDialogTitle(), this.getLov().getLovValues(),
				ArrayContentProvider.getInstance(), FieldDisplayUtil.getLovSortMode(displayProperties), this.getLov().getModel().getLabelProvider(), Messages.getString("AttrLovMultiViewer_Dialog", locale)); //$NON-NLS-1$
		final String text = (String) this.getAttributeValue(this.getAttributeDescriptor());
		// Null, empty or blank text skips preselection; otherwise the converter's result must be
		// an ILovValue array for the cast to hold.
		if (StringUtils.hasText(text)) {
			dlg.setInitialElementSelections(Arrays.asList((ILovValue[]) new StringToMultiLovConverter(this.getDataTypeInfo()).convert(text)));
		}

		// The outcome is handled in the callback rather than after open returns.
		dlg.open(new DialogCallback() {

			@Override
			public void dialogClosed(final int returnCode) {
				// Only OK writes back, so cancel leaves the value as it was; the selected rows are
				// copied as ILovValue, joined by the converter into one string and set on the
				// observable value.
				if (returnCode == Window.OK) {
					MultiLovFormField.this.getFormModel()
							.getObservableValue(getAttributePropertyName(MultiLovFormField.this.getAttributeDescriptor()))
							.setValue(
							new MultiLovToStringConverter(MultiLovFormField.this.getDataTypeInfo()).convert(
									ListUtil.castedCopy(ILovValue.class, Arrays.asList(dlg.getResult())).toArray(new ILovValue[0])));
				}
			}
		});
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// && binds tighter than ||, so the button shows when compact mode is off or when a
		// read-only field has a value; for example, editable with compact mode on gives false ||
		// false, which is false.
		return this.isReadOnly() && !this.isValueEmpty() || !this.isCompactModeEnabled();
	}

}

/*
 * Edits a single list-of-values attribute through a bound list and shows it read-only as formatted
 * label text. The constructor registers converters in both directions between LOV values and
 * strings for the property. createControlSwitchingHelper receives both bindings and switches
 * between the label's wrapping composite and the editable list. The detail button appears only for
 * a read-only, non-compact, non-empty field.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.conversion.converters.LOVToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToLOVConverter;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.ListBinding;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class ListLovFormField extends AbstractLovFormField {

	public ListLovFormField(AttributeDescriptor attributeDescriptor,
			BindingFactory bindingFactory, Map<String, String> displayProperties) {
		super(attributeDescriptor, bindingFactory, displayProperties);
		// Registered in the constructor, so the converters exist before either control binding of
		// this field is created.
		getBindingFactory()
				.getFormModel()
				.registerPropertyConverter(
						getAttributePropertyName(getAttributeDescriptor()),
						LOVToStringConverter.instance(),
						new StringToLOVConverter(getLov()));
	}

	@Override
	protected Binding createEditableControlBinding(Composite parent) {
		// A single-selection, scrollable list over all LOV values, typed as ILovValue.
		final Binding binding = getBindingFactory().createBoundList(
				getAttributePropertyName(getAttributeDescriptor()),
				parent,
				SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER,
				getLov().getLovValues(), ILovValue.class, getLabelProvider());
		binding.getControl().setData(RWT.CUSTOM_VARIANT,
				"editableFormField");
		// The comparator uses the sort mode from the display properties and is given an empty list
		// of initial values, whereas the multi-value field passes its current selection.
		final Map<String, String> displayProperties = getAttributeDescriptor()
				.getFieldDisplayDescriptor().getDisplayProperties();
		((ListBinding) binding)
				.setComparator(LovViewerComparator.createLovViewerComparator(
						FieldDisplayUtil
								.getLovSortMode(displayProperties),
						getLov().getModel().getLabelProvider(),
						Collections.<ILovValue> emptyList(), RWT.getLocale()));
		return binding;
	}

	@Override
	protected Binding createReadOnlyControlBinding(Composite parent) {
		// The label sits in its own composite; the read-only layout and the switching helper both
		// act on this wrapper through the label's parent.
		final Composite labelComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(labelComposite);
		final Map<String, String> displayProperties = getAttributeDescriptor()
				.getFieldDisplayDescriptor().getDisplayProperties();
		// The LOV format is read once, when the binding is created, and captured by the formatter
		// below.
		final DataValueFormatter.LovFormat lovFormat = FieldDisplayUtil
				.getLovFormat(displayProperties);
		final Binding binding = getBindingFactory()
				.createBoundLabel(
						getAttributePropertyName(getAttributeDescriptor()),
						labelComposite,
						new AbstractLabelTextFormatter(getLocaleContext()
								.getLocale()) {

							@Override
							public String valueToText(Object value) {
								return FieldDisplayUtil.formatSingleLov(value,
										getDataTypeInfo(), lovFormat,
										getLocale());
							}
						});
		binding.getControl().setData(RWT.CUSTOM_VARIANT,
				"editableFormField");
		return binding;
	}

	@Override
	protected ControlSwitchingHelper createControlSwitchingHelper(
			Binding readOnlyControlBinding, Binding editableControlBinding, Composite parentComposite) {
		// The read-only side is the label's wrapping composite rather than the label itself, so
		// the whole wrapper is switched.
		return new ControlSwitchingHelper(readOnlyControlBinding.getControl()
				.getParent(), editableControlBinding.getControl(), parentComposite);
	}

	@Override
	protected void doLayoutMainControl(Control control) {
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
	}

	@Override
	protected void doLayoutEditableControl(Control control) {
		GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
	}

	@Override
	protected void doLayoutReadOnlyControl(Control control) {
		// The wrapper grabs width only and is given a height hint of one line.
		GridDataFactory.fillDefaults().grab(true, false)
				.hint(SWT.DEFAULT, getLineHeight())
				.applyTo(control.getParent());
		WidgetUtil.layoutData((Label) control);
	}

	@Override
	protected boolean shouldShowDetailButton() {
		// All three conditions must hold; an editable field never shows the button, which is why
		// openEditableDetailDialog does nothing.
		if (isReadOnly() && !isCompactModeEnabled() && !isValueEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	protected void openEditableDetailDialog(Control parent) {
		// The detail button is only shown in read-only mode
	}

}

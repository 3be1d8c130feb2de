/*
 * Edits a list-of-values attribute with a read-only combo, whose entries are an empty choice
 * followed by the LOV's values. In read-only mode it shows the value as label text formatted with
 * the LOV format from the display properties. The constructor registers the string converters for
 * this property against the field's LOV, so the bindings created later convert through them. The
 * detail button appears only for a non-empty value in read-only, non-compact mode, and the
 * editable detail dialog opens nothing.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.FieldDisplayUtil;
import com.drarara.mdm.dataui.conversion.converters.LOVToStringConverter;
import com.drarara.mdm.dataui.conversion.converters.StringToLOVConverter;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.ComboBinding;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * <p>
 * A specialized {@link com.drarara.mdm.dataui.bo.form.field.FormField} that edits {@link ILovValue} from a specified
 * {@link com.drarara.mdm.runtime.model.logical.ILov LOV} using a Combo.
 * </p>
 *
 */
public class ComboLovFormField extends AbstractLovFormField {

    /**
     * Default constructor.
     *
     * @param attributeDescriptor
     *            the {@link AttributeDescriptor} of the attribute bound to this form field
     * @param bindingFactory
     *            this form field {@link BindingFactory}.
     * @param displayProperties
     *            the display properties to apply.
     */
    public ComboLovFormField(final AttributeDescriptor attributeDescriptor,
            final BindingFactory bindingFactory,
            final Map<String, String> displayProperties) {
        super(attributeDescriptor, bindingFactory, displayProperties);

        // StringToLOVConverter is built from getLov(), so the LOV must already be available once
        // the super constructor returns.
        getBindingFactory().getFormModel().registerPropertyConverter(getAttributePropertyName(attributeDescriptor),
                LOVToStringConverter.instance(), new StringToLOVConverter(getLov()));
    }

    @Override
    protected void doLayoutMainControl(final Control control) {
        // The main control takes the full width, but its height hint is one text line.
        GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, (getLineHeight())).applyTo(control);
    }

    @Override
    protected void doLayoutEditableControl(final Control control) {
        // The editable combo fills its parent in both directions.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(control);
    }

    @Override
    protected void doLayoutReadOnlyControl(final Control control) {
        // This cast depends on the read-only binding's control being a Label.
        WidgetUtil.layoutData((Label) control);

    }

    @Override
    protected Binding createEditableControlBinding(final Composite parent) {

        // lov possible selections: the "none" option is allowed.
        final List<ILovValue> selectableValues = new ArrayList<>();
        // NULL_LOV goes first, so the combo offers an empty choice that lets the user clear the
        // value; an LOV of three values gives four entries.
        selectableValues.add(StringToLOVConverter.NULL_LOV);
        selectableValues.addAll(getLov().getLovValues());

        // SWT.READ_ONLY restricts input to the listed entries, so no free text can be typed.
        final Binding binding = getBindingFactory()
                .createBoundCombo(getAttributePropertyName(getAttributeDescriptor()), parent, SWT.READ_ONLY,
                        selectableValues, ILovValue.class, getLabelProvider());

        binding.getControl().setData(RWT.CUSTOM_VARIANT, "formField");

        // The sort mode comes from the display properties, and the comparator sorts with the LOV
        // model's label provider and the user's locale. The cast assumes createBoundCombo returns
        // a ComboBinding.
        final Map<String, String> displayProperties = getAttributeDescriptor().getFieldDisplayDescriptor()
                .getDisplayProperties();

        // Apply sort mode.
        ((ComboBinding) binding).setComparator(LovViewerComparator.createLovViewerComparator(
                FieldDisplayUtil.getLovSortMode(displayProperties),
                getLov().getModel().getLabelProvider(), Collections.emptyList(), getLocaleContext().getLocale()));

        return binding;
    }

    @Override
    protected Binding createReadOnlyControlBinding(final Composite parent) {
        final Map<String, String> displayProperties = getAttributeDescriptor().getFieldDisplayDescriptor()
                .getDisplayProperties();
        // The LOV format is read once, when the label binding is created, and the formatter below
        // captures it.
        final DataValueFormatter.LovFormat lovFormat = FieldDisplayUtil.getLovFormat(displayProperties);
        return getBindingFactory().createBoundLabel(getAttributePropertyName(getAttributeDescriptor()),
                parent, new AbstractLabelTextFormatter(getLocaleContext().getLocale()) {
                    @Override
                    public String valueToText(final Object value) {
                        // Each model value is formatted as a single LOV entry using the field's
                        // data type info, the captured format and the formatter's locale.
                        return FieldDisplayUtil.formatSingleLov(value, ComboLovFormField.this.getDataTypeInfo(),
                                lovFormat, getLocale());
                    }
                });
    }

    /**
     * showDetails never reaches this method, because shouldShowDetailButton returns false whenever
     * the field is editable.
     */
    @Override
    protected void openEditableDetailDialog(final Control anchor) {
        // Not displayed
    }

    @Override
    protected boolean shouldShowDetailButton() {
        // A read-only, non-compact field that holds a value shows the button; the same field hides
        // it once it is emptied, switched to compact mode or made editable.
        if (isReadOnly() && !isCompactModeEnabled() && !isValueEmpty()) {
            return true;
        }
        return false;
    }
}

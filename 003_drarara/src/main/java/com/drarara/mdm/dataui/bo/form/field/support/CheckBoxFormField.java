/*
 * Shows a Boolean attribute as a checkbox bound to the form model through a binding made by the
 * BindingFactory. The binding exists only after createFormFieldContent has run; before that,
 * readOnlyChanged does nothing and dispose skips it. A read-only change is passed to the binding
 * and the controls are kept. Focus goes to the checkbox when the field is editable and to the
 * field's own control when it is read-only.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.form.binding.Binding;
import com.drarara.mdm.dataui.form.binding.BindingFactory;
import com.drarara.mdm.dataui.form.binding.CheckBoxBinding;

import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * <p>
 * Form field to display Boolean values using a CheckBox widget.
 * </p>
 */
public final class CheckBoxFormField extends AbstractFormField {

    /**
     * Null until createFormFieldContent runs; the other hooks test it or its type before using it.
     */
    private Binding binding;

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
    public CheckBoxFormField(final AttributeDescriptor attributeDescriptor,
            final BindingFactory bindingFactory,
            final Map<String, String> displayProperties) {
        super(attributeDescriptor, bindingFactory, displayProperties);
    }

    @Override
    public void dispose() {
        // This guard covers a field that is disposed before its content was ever created.
        if (binding != null) {
            binding.dispose();
        }
        super.dispose();
    }

    @Override
    protected void readOnlyChanged() {
        // The instanceof test also fails on null, so a change that arrives before the content
        // exists is ignored; bindings of any other type get no read-only update.
        if (binding instanceof CheckBoxBinding) {
            ((CheckBoxBinding) binding).setReadOnly(isReadOnly());
        }

    }

    @Override
    protected void enabledChanged() {

    }

    @Override
    protected void dirtyChanged() {

    }

    @Override
    protected Control createFormFieldContent(final Composite parent) {

        final Composite fieldContainer = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(fieldContainer);

        // This inner composite takes the line-height hint set below, so the checkbox row is as
        // tall as one text line.
        final Composite content = new Composite(fieldContainer, SWT.NONE);
        GridLayoutFactory.fillDefaults().applyTo(content);

        // Create the checkbox widget bound to the model.
        binding = getBindingFactory()
                .createBoundCheckBox(getAttributeDescriptor().getExpressionDescriptor().getSelectExpressionAsString(),
                        content);

        // The RAP custom variant picks the theme style used for form field widgets.
        binding.getControl().setData(RWT.CUSTOM_VARIANT, "formField");

        GridDataFactory.fillDefaults().grab(true, true).applyTo(binding.getControl());
        GridDataFactory.fillDefaults().grab(true, false).hint(SWT.DEFAULT, (getLineHeight())).applyTo(content);

        return fieldContainer;
    }

    @Override
    protected void doRequestFocus() {
        // When read-only, focus goes to the control returned by getControl rather than to the
        // checkbox itself.
        if (isReadOnly()) {
            getControl().setFocus();
        } else {
            binding.getControl().setFocus();
        }
    }
}

/*
 * Factory contract that creates bindings over one form model, each for a named property and backed
 * by an SWT control. The overloads differ in optional style bits, text formatters, item sources
 * and a required value class. Item sources may be plain objects or observable values. The generic
 * createBinding variants either leave the control type to the implementation, take a requested
 * control class, or wrap an existing control.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface BindingFactory {
    /**
     * Text binding with the default style; the next overload takes explicit SWT style bits.
     */
    Binding createBoundText(String propertyName, Composite parent);

    Binding createBoundText(String propertyName, Composite parent, int style);

    Binding createBoundLabel(String propertyName, Composite parent);

    /**
     * Label variant that takes a TextFormatter for the displayed text.
     */
    Binding createBoundLabel(String propertyName, Composite parent,
            TextFormatter textFormatter);

    Binding createBoundLink(String propertyName, Composite parent);

    Binding createBoundLink(String propertyName, Composite parent,
            TextFormatter textFormatter);

    /**
     * Check list over the given items, labelled by labelProvider; the next overload adds a
     * required value class.
     */
    Binding createBoundCheckList(String propertyName, Composite parent,
            int style, Object checkableItems,
            ILabelProvider labelProvider);

    Binding createBoundCheckList(String propertyName, Composite parent,
            int style, Object checkableItems, Class<?> requiredValueClass,
            ILabelProvider labelProvider);


    /**
     * List overloads accept the items either as an observable or as a plain object, each with or
     * without a required value class.
     */
    Binding createBoundList(String propertyName, Composite parent, int style,
            IObservableValue selectableItems, ILabelProvider labelProvider);

    Binding createBoundList(String propertyName, Composite parent, int style,
            Object selectableItems, ILabelProvider labelProvider);

    Binding createBoundList(String propertyName, Composite parent, int style,
            IObservableValue selectableItems, Class<?> requiredValueClass,
            ILabelProvider labelProvider);

    Binding createBoundList(String propertyName, Composite parent, int style,
            Object selectableItems, Class<?> requiredValueClass,
            ILabelProvider labelProvider);

    /**
     * Combo overloads mirror the list overloads in item source and optional required value class.
     */
    Binding createBoundCombo(String propertyName, Composite parent, int style,
            Object selectableItems, Class<?> requiredValueClass,
            ILabelProvider labelProvider);

    Binding createBoundCombo(String propertyName, Composite parent, int style,
            IObservableValue selectableItems, Class<?> requiredValueClass,
            ILabelProvider labelProvider);

    Binding createBoundCombo(String propertyName, Composite parent, int style,
            Object selectableItems, ILabelProvider labelProvider);

    Binding createBoundCombo(String propertyName, Composite parent, int style,
            IObservableValue selectableItems, ILabelProvider labelProvider);

    Binding createBoundCheckBox(String propertyName, Composite parent);

    Binding createBoundBrowserUrl(String propertyName, Composite parent);

    Binding createBoundBrowserText(String propertyName, Composite parent);

    /**
     * Generic variants: by parent only, by a requested control class, or around an existing
     * control.
     */
    Binding createBinding(String propertyName, Composite parent);

    Binding createBinding(String propertyName,
            Class<? extends Control> controlClass, Composite parent);

    Binding createBinding(String propertyName, Control control);

    FormModel getFormModel();
}

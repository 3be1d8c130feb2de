/*
 * Binds a single-valued property to a CCombo through a ComboViewer. A selection maps to its first
 * element, so an empty selection gives null and the model value is one item, not a collection.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Control;

public class CComboBinding extends AbstractListBinding {
    public CComboBinding(FormModel formModel, String propertyName,
            CCombo control) {
        // No required value class, so the model's untyped observable is used.
        this(formModel, propertyName, null, control);
    }

    public CComboBinding(FormModel formModel, String propertyName,
            Class<?> requiredValueClass, CCombo control) {
        super(formModel, propertyName, requiredValueClass, control);
    }

    @Override
    protected AbstractListViewer createViewer(Control listControl) {
        return new ComboViewer((CCombo) listControl);
    }

    @Override
    protected Object convertSelectionToValue(IStructuredSelection selection) {
        return selection.getFirstElement();
    }
}

/*
 * Contract for one property-to-control link: its model, property name, control and release.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.swt.widgets.Control;

public interface Binding {
    FormModel getFormModel();

    String getPropertyName();

    Control getControl();

    void dispose();
}

/*
 * Contract for a control manager that edits one object held in a form model.
 */
package com.drarara.mdm.dataui.form;

import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.ui.commons.util.control.ControlManager;

public interface Form extends ControlManager {
    FormModel getFormModel();

    Object getFormObject();

    void setFormObject(Object formObject);
}

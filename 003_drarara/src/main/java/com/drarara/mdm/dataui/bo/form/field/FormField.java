/*
 * Contract for a form field control tied to one attribute descriptor and a form model. It lets
 * callers register focus listeners, read property names, test whether the value is empty, switch
 * read-only state and request focus.
 */
package com.drarara.mdm.dataui.bo.form.field;

import com.drarara.mdm.dataui.binding.form.FormModel;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.ui.commons.util.control.ControlManager;

import java.util.Set;

/**
 * This class is the base interface for all Master Data Control.
 */
public interface FormField extends ControlManager {

    public void addFormFieldFocusListener(FormFieldFocusListener listener);

    public void removeFormFieldFocusListener(FormFieldFocusListener listener);

    public AttributeDescriptor getAttributeDescriptor();

    public Set<String> getPropertyNames();

    public FormModel getFormModel();

    boolean isValueEmpty();

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    void requestFocus();
}

/*
 * Contract for the label control of a form field, giving its text, description and target field,
 * and setting alignment and wrapping.
 */
package com.drarara.mdm.dataui.bo.form.field;

import com.drarara.mdm.dataui.bo.LabelAlignment;
import com.drarara.ui.commons.util.control.ControlManager;

public interface FormFieldLabel extends ControlManager {

    String getText();

    String getDescription();

    FormField getLabelFor();

    void setAlignment(LabelAlignment alignment);

    void setWrap(boolean wrap);

}

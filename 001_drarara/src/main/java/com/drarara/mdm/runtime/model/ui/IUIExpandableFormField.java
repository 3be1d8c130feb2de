/*
 * Form field in a form section that groups simple child fields, found by name.
 */
package com.drarara.mdm.runtime.model.ui;

import java.util.List;

public interface IUIExpandableFormField extends IUIFormField {

  public IUIFormSection getFormSection();

  public List<IUISimpleFormField> getFormFields();

  public IUISimpleFormField getFormField(String pName);
}

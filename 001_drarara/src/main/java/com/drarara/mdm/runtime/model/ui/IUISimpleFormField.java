/*
 * Child field of an expandable form field, with a link back to its parent.
 */
package com.drarara.mdm.runtime.model.ui;

public interface IUISimpleFormField extends IUIFormField {

  public IUIExpandableFormField getParentFormField();
}

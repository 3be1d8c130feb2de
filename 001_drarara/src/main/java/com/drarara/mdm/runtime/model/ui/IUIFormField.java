/*
 * Common form field contract: an identifier plus one attribute per column section name.
 */
package com.drarara.mdm.runtime.model.ui;

import java.util.List;

public interface IUIFormField {

  public String getExpandableStatusIdentifier();

  public List<IUIFormFieldAttribute> getFormFieldAttributes();
  public IUIFormFieldAttribute getFormFieldAttribute(String pColumnSectionName);

}

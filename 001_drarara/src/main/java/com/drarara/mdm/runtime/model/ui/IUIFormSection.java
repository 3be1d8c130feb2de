/*
 * Named section of a form layout holding column sections and expandable fields, each found by
 * name, plus a default-expanded flag.
 */
package com.drarara.mdm.runtime.model.ui;

import java.util.List;

public interface IUIFormSection {

  public IUIFormLayout getFormLayout();

  public String getName();

  public List<IUIColumnSection> getColumnSections();

  public IUIColumnSection getColumnSection(String pName);

  public List<IUIExpandableFormField> getFormFields();

  public IUIExpandableFormField getFormField(String pName);

  public boolean isDefaultExpanded();
}

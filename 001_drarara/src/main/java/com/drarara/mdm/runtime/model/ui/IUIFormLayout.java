/*
 * Form layout bound to a view and owned by a UI model, holding named form sections.
 */
package com.drarara.mdm.runtime.model.ui;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.List;

public interface IUIFormLayout {

  public IUIModel getModel();

  public String getName();

  public IView getView();

  public List<IUIFormSection> getFormSections();

  public IUIFormSection getFormSection(String pName);

}

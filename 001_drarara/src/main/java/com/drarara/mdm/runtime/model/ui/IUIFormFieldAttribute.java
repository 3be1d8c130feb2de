/*
 * Links a form field and a column section to the view attribute shown there.
 */
package com.drarara.mdm.runtime.model.ui;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

public interface IUIFormFieldAttribute {

  public IUIFormField getFormField();

  public IUIColumnSection getColumnSection();

  public IViewAttribute<?> getViewAttribute();

}

/*
 * Named column of a table layout, tied to a view attribute, with a qualified attribute name and a
 * sort flag.
 */
package com.drarara.mdm.runtime.model.ui;

import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;

public interface IUITableColumn {

  public String getName();

  public IUITableLayout getTableLayout();

  public IViewAttribute<?> getViewAttribute();

  public String getAttributeQualifiedName();

  public boolean isSortSupported();

}

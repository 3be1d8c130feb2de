/*
 * Table layout for a view, owned by a UI model, whose columns are found by name.
 */
package com.drarara.mdm.runtime.model.ui;

import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.List;

public interface IUITableLayout {

  public IUIModel getModel();

  public String getName();

  public IView getView();

  public List<IUITableColumn> getTableColumns();

  public IUITableColumn getTableColumn(String pColumnName);

}

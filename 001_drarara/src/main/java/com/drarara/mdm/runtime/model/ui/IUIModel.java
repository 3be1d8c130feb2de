/*
 * Root of the UI model: it exposes the data access model and the label provider, returns form
 * layouts and default table layouts found either by view or by view name, and builds custom table
 * layouts from a list of view attributes and a list of column names.
 */
package com.drarara.mdm.runtime.model.ui;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.List;

public interface IUIModel {

  public IDataAccessModel getDataAccessModel();

  public IRuntimeLabelProvider getLabelProvider();

  public List<IUIFormLayout> getFormLayouts();

  public IUIFormLayout getFormLayout(IView pView);

  public IUIFormLayout getFormLayout(String pViewName);

  public List<IUITableLayout> getDefaultTableLayouts();

  public IUITableLayout getDefaultTableLayout(IView pView);

  public IUITableLayout getDefaultTableLayout(String pViewName);

  public IUITableLayout createCustomTableLayout(IView pView, List<IViewAttribute<?>> pViewAttributes, List<String> pColumnNames);

}

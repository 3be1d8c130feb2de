/*
 * Forwards every change of the observed sort criteria list to the viewer's handler without
 * inspecting the event, so the handler has to read the current list itself.
 */
package com.drarara.mdm.dataui.bo.browsing;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;

class AbstractBusinessObjectBrowser$SortCriteriaTargetListViewer$1 implements IListChangeListener {
  final AbstractBusinessObjectBrowser.SortCriteriaTargetListViewer viewer;
  
  AbstractBusinessObjectBrowser$SortCriteriaTargetListViewer$1(AbstractBusinessObjectBrowser.SortCriteriaTargetListViewer viewer) {
    this.viewer = viewer;
  }
  
  public void handleListChange(ListChangeEvent event) {
    this.viewer.handleSortCriteriaListChange();
  }
}

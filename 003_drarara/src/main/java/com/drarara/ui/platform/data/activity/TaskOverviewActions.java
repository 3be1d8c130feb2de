/*
 * Supplies a viewer action area that holds no actions: no context menu is registered, and the
 * composite it returns is empty.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

class TaskOverviewActions implements IViewerActionCompositeFactory {

  @Override
  public void registerContextMenu(ColumnViewer pViewer, IObservableValue pTableDataInput, IObservableList pTableSelectedDataRows) {
  }

  @Override
  public Composite createComposite(Composite pParentComposite, IObservableValue pTableDataInput, IObservableList pTableSelectedDataRows) {

    Composite empty = new Composite(pParentComposite, SWT.NONE);

    // The empty composite gets a grid layout with zero margins, so it adds no spacing of its own
    // inside the parent.
    GridLayoutFactory.fillDefaults().margins(0, 0).applyTo(empty);
    return empty;

  }

}

/*
 * Keeps a list of selected hierarchy records without duplicates and tells registered listeners
 * about each change. Selection changes go through addSelection, removeSelection and
 * clearSelection. Each record actually added or removed is reported by one selectionAdded or
 * selectionRemoved call, broadcast to all listeners through the EventListenerSupport proxy, and
 * calls that change nothing fire nothing.
 */
package com.drarara.mdm.dataui.bo.table;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.event.EventListenerSupport;

public class DefaultHierarchyDataSelectionModel implements HierarchyDataSelectionModel, Serializable {

  private EventListenerSupport<HierarchyDataSelectionListener> selectionListeners = new EventListenerSupport<HierarchyDataSelectionListener>(
      HierarchyDataSelectionListener.class, HierarchyDataSelectionListener.class.getClassLoader());
  private final Collection<HierarchyData> selection = new ArrayList<HierarchyData>();

  @Override
  public synchronized void addHierarchyDataSelectionListener(HierarchyDataSelectionListener listener) {
    selectionListeners.addListener(listener);
  }

  @Override
  public synchronized void removeHierarchyDataSelectionListener(HierarchyDataSelectionListener listener) {
    selectionListeners.removeListener(listener);
  }

  @Override
  public HierarchyData[] getSelection() {
    return selection.toArray(new HierarchyData[selection.size()]);
  }

  @Override
  public boolean isSelectionEmpty() {
    return selection.isEmpty();
  }

  @Override
  public void addSelection(HierarchyData data) {
    Assert.assertArgumentNotNull(data, "data");
    // The contains check keeps the list free of duplicates, because ArrayList.add would accept the
    // same record twice; matching uses the record's equals.
    if (selection.contains(data))
      return;

    if (selection.add(data))
      fireSelectionAdded(data);
  }

  @Override
  public void removeSelection(HierarchyData data) {
    Assert.assertArgumentNotNull(data, "data");

    if (selection.remove(data))
      fireSelectionRemoved(data);
  }

  @Override
  public void clearSelection() {
    // The elements are copied and the list is emptied before any event fires, so listeners already
    // see an empty selection, and a listener that changes the selection cannot disturb this loop.
    Collection<HierarchyData> selection = new ArrayList<HierarchyData>(this.selection);
    this.selection.clear();
    for (HierarchyData data : selection)
      fireSelectionRemoved(data);
  }

  protected void fireSelectionRemoved(HierarchyData data) {
    selectionListeners.fire().selectionRemoved(data);
  }

  protected void fireSelectionAdded(HierarchyData data) {
    selectionListeners.fire().selectionAdded(data);
  }
}

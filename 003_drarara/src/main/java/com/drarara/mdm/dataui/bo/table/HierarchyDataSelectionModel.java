package com.drarara.mdm.dataui.bo.table;

import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;

/**
 * Set of selected hierarchy records with change notification. Listeners hear only about items
 * whose state actually changes: adding a selected item or removing an unselected one fires
 * nothing.
 */
public interface HierarchyDataSelectionModel {

  void addHierarchyDataSelectionListener(HierarchyDataSelectionListener listener);

  void removeHierarchyDataSelectionListener(
      HierarchyDataSelectionListener listener);

  /**
   * Clears the selection by removing all elements that have been added to the selection.
   */
  void clearSelection();
  
  boolean isSelectionEmpty();
  
  /**
   * @return the current selection
   */
  HierarchyData[] getSelection();

  /**
   * Adds an element to the selection.
   * 
   * The {@link HierarchyDataSelectionListener} are notified when this method is called. Executing this method with the same
   * element several times is equivalent to execute it once, that means that a listener is only notified once
   * for an element added several times.
   * 
   * @param data the data item to be selected (cannot be null)
   */
  void addSelection(HierarchyData data);

  /**
   * Removes an element from the selection
   * 
   * The {@link HierarchyDataSelectionListener} are notified when this method is called. Executing this method with an
   * element that has not yet been added should have no impact on listeners.
   * 
   * @param data the data item to be unselected (cannot be null)
   */
  void removeSelection(HierarchyData data);

}

package com.drarara.mdm.dataui.bo.table;

import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;

/**
 * Receives one callback per item that enters or leaves the selection. Clearing the selection
 * produces one removal callback for each item.
 */
public interface HierarchyDataSelectionListener {

  /**
   * This notification is fired when a new element is added to the selection. The targetted
   * data item is added and is now considered as selected.
   *  
   * @param data the item added to the selection
   */
  void selectionAdded(HierarchyData data);
  
  /**
   * This notification is fired when an element is removed from the selection. The targetted
   * data item is not selected anymore.
   * 
   * @param data the item removed from the selection
   */
  void selectionRemoved(HierarchyData data);
}

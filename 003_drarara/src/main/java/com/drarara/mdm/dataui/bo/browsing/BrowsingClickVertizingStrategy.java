/*
 * Decides which browsing toolbar actions are hidden, based on the current navigation element that
 * it receives as a navigation listener.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;
import com.drarara.ui.commons.util.actions.DynamicClickVertizingStrategy;

import org.eclipse.jface.action.IAction;

public class BrowsingClickVertizingStrategy extends DynamicClickVertizingStrategy implements BusinessObjectNavigationListener {
  private final IAction moveNextAction;
  
  private final IAction movePreviousAction;
  
  private final IAction fetchNextAction;
  
  private final IAction fetchPreviousAction;
  
  private HierarchyElement navigation;
  
  public BrowsingClickVertizingStrategy(IAction movePreviousAction, IAction moveNextAction, IAction fetchPreviousAction, IAction fetchNextAction) {
    this.movePreviousAction = movePreviousAction;
    this.moveNextAction = moveNextAction;
    this.fetchPreviousAction = fetchPreviousAction;
    this.fetchNextAction = fetchNextAction;
  }
  
  /**
   * Move actions are hidden on a level and fetch actions on a data node, and both stay visible
   * while no navigation is set. Any other action is hidden while it is disabled.
   */
  public boolean shouldHide(IAction action) {
    if (action == this.moveNextAction || action == this.movePreviousAction)
      return this.navigation instanceof HierarchyLevel; 
    if (action == this.fetchNextAction || action == this.fetchPreviousAction)
      return this.navigation instanceof HierarchyData; 
    return !action.isEnabled();
  }
  
  public void navigationChanged(HierarchyElement navigation) {
    // The new element is stored before the inherited updated() is called.
    this.navigation = navigation;
    updated();
  }
}

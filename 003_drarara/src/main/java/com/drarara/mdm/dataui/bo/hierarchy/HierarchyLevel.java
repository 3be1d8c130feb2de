package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;

/**
 * A level in the hierarchy. It can contain hierarchical data (see {@link com.drarara.mdm.dataui.bo.hierarchy.HierarchyData}).
 */
public interface HierarchyLevel extends HierarchyElement {

  /**
   * Returns the description of this level. It can typically be tooltip to provide further details on a component
   * representing this level.
   *
   * @return the description
   */
  String getDescription();

  /**
   * Returns the descriptor describing children exploration for this level.
   *
   * @return the descriptor
   */
  NodeDescriptor getChildrenNodeDescriptor();

  /**
   * Returns the transition descriptor associated to this level.
   *
   * @return the transition descriptor
   */
  TransitionDescriptor getTransitionDescriptor();

  /**
   * Returns the parent hierarchical data for this level.
   *
   * @return the parent hierarchical data
   */
  HierarchyData getParent();

}

package com.drarara.mdm.dataui.bo.hierarchy;

import java.util.Comparator;

/*
 * Compares HierarchyLevel instances. Currently every pair of levels is
 * considered equal.
 */
public class HierarchyLevelComparator implements Comparator<HierarchyLevel>  {

  /**
   * Every pair compares equal, so a stable sort keeps the levels in their original order.
   */
  @Override
  public int compare(HierarchyLevel o1, HierarchyLevel o2) {
    return 0;
  }

}

package com.drarara.mdm.dataui.bo.hierarchy;

/**
 * Hierarchy element comparer.
 */
public class HierarchyElementComparer {

  /**
   * Computes the hashCode of the provided hierarchy data taking into account the whole hierarchy path.
   *
   * @param target the target hierarchy data
   * @return int the computed hashCode
   */
  public static int hashCode(final HierarchyData target) {
    // Both hashCode methods recurse level to data to level up to the root, so the hash covers the
    // whole path and costs one step per ancestor.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((target.getDataRow() == null) ? 0 : target.getDataRow().hashCode());
    // A data row with no parent contributes 0 here, so a root row hashes as 31 * (31 + rowHash).
    result = prime * result + ((target.getParent() == null) ? 0 : hashCode(target.getParent()));
    return result;
  }

  /**
   * Computes the hashCode of the provided hierarchy level taking into account the whole hierarchy path.
   *
   * @param target the target hierarchy level
   * @return int the computed hashCode
   */
  public static int hashCode(final HierarchyLevel target) {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((target.getParent() == null) ? 0 : hashCode(target.getParent()));
    // The transition descriptor is dereferenced without a null check, so every level must have
    // one.
    result = prime * result + target.getTransitionDescriptor().hashCode();
    return result;
  }

  /**
   * equals strategy for hierarchy data taking into account the full hierarchical path
   *
   * @param target the hierarchy data to compare with the reference
   * @param reference the reference hierarchy data
   * @return boolean <code>true</code> if equals to the reference
   */
  public static boolean equals(final HierarchyData target, final HierarchyData reference) {
    // The target must not be null unless the reference is the same null; otherwise its getters
    // throw.
    if (target == reference) {
      return true;
    }
    if (reference == null) {
      return false;
    }
    if (target.getDataRow() == null) {
      if (reference.getDataRow() != null) {
        return false;
      }
    } else if (!target.getDataRow().equals(reference.getDataRow())) {
      return false;
    }
    // Recursing through the parent levels makes two rows equal only when their whole paths match,
    // not just their data rows.
    if (!equals(target.getParent(), reference.getParent())) {
      return false;
    }
    return true;
  }

  /**
   * equals strategy for hierarchy level taking into account the full hierarchical path
   *
   * @param target the hierarchy level to compare with the reference
   * @param reference the reference hierarchy level
   * @return boolean <code>true</code> if equals to the reference
   */
  public static boolean equals(final HierarchyLevel target, final HierarchyLevel reference) {
    if (target == reference) {
      return true;
    }
    if (reference == null) {
      return false;
    }
    // Parents are compared with the data equals, which walks up further, so the full chain to the
    // root must match.
    if (target.getParent() == null) {
      if (reference.getParent() != null) {
        return false;
      }
    } else if (!equals(target.getParent(), reference.getParent())) {
      return false;
    }

    if (!target.getTransitionDescriptor().equals(reference.getTransitionDescriptor())) {
      return false;
    }

    return true;
  }

}

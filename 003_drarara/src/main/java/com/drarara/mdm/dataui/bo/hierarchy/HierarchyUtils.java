package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;

/**
 * Utility class with useful static methods for hierarchy navigation.
 */
public abstract class HierarchyUtils {

  /** The {@link HierarchyLevel} accepts predicate, i.e. {@link HierarchyLevel} with no parent. */
  public static final Predicate<HierarchyElement> ROOT_LEVEL_PREDICATE = new Predicate<HierarchyElement>() {

    @Override
    public boolean apply(final HierarchyElement object) {
      // Only a level can be a root; a data element never matches, even without a parent.
      if (object instanceof HierarchyLevel) {
        final HierarchyLevel hierarchyLevel = (HierarchyLevel) object;
        if (hierarchyLevel.getParent() == null) {
          return true;
        }
      }
      return false;
    }
  };

  /**
   * Formats the hierarchical path for the specified hierarchy element as a user friendly string.
   *
   * @param element the hierarchy element
   * @return the string representing the hierarchical path
   */
  public static String formatHierarchyPathFrom(final HierarchyElement element) {
    final StringBuilder builder = new StringBuilder();
    // The path is joined with " > ", so a path of A, B, C reads "A > B > C"; an empty path gives
    // an empty string.
    final HierarchyElement[] path = element.getPath();
    for (int i = 0; i < path.length; i++) {
      builder.append(path[i].getDisplayName());
      if (i < path.length - 1) {
        builder.append(" > ");
      }
    }
    return builder.toString();
  }

  /**
   * Lookups for matching hierarchy element, walking up the parents.
   *
   * @param element the start hierarchy element
   * @param predicate the predicate to check on hierarchy elements
   * @return the matching hierarchy element
   */
  public static HierarchyElement lookupMatchingElement(final HierarchyElement element,
          final Predicate<HierarchyElement> predicate) {
    // Checked on every step of the walk, so if no ancestor matches, the null parent above the root
    // fails this assertion instead of returning null.
    Assert.assertArgumentNotNull(element, "element");
    Assert.assertArgumentNotNull(predicate, "predicate");

    if (predicate.apply(element)) {
      return element;
    } else {
      return lookupMatchingElement(element.getParent(), predicate);
    }

  }

  /**
   * Lookup for the root level, i.e. the {@link HierarchyLevel} with no parent.
   *
   * @param element the hierarchy element to lookup from
   * @return the root level
   *
   */
  public static HierarchyLevel lookupRootLevel(final HierarchyElement element) {
    // The cast holds because ROOT_LEVEL_PREDICATE only accepts HierarchyLevel instances.
    return (HierarchyLevel) lookupMatchingElement(element, ROOT_LEVEL_PREDICATE);
  }

}

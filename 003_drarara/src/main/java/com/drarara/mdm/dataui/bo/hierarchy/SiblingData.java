package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.commons.util.lang.Assert;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import java.io.Serializable;

/**
 * The sibling data which is the combination of {@link IEntityDataRow} and its parent {@link HierarchyLevel}.
 */
public final class SiblingData implements Serializable {

  private final IEntityDataRow dataRow;
  private final HierarchyLevel parentLevel;

  /**
   * Create a new sibling data for the specified business object entity {@link IEntityDataRow} and its parent {@link HierarchyLevel}.
   *
   * @param dataRow the business object data
   * @param parentLevel the parent level this data belongs to
   */
  public SiblingData(final IEntityDataRow dataRow, final HierarchyLevel parentLevel) {
    // Both fields are asserted non-null here, so the null branches in hashCode and equals never
    // apply to a constructed instance.
    this.dataRow = Assert.assertArgumentNotNull(dataRow);
    this.parentLevel = Assert.assertArgumentNotNull(parentLevel);
  }

  public IEntityDataRow getDataRow() {
    return dataRow;
  }

  public HierarchyLevel getParentLevel() {
    return parentLevel;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.dataRow == null) ? 0 : this.dataRow.hashCode());
    // The parent level uses its own hashCode, not the path-aware one in HierarchyElementComparer.
    result = prime * result + ((this.parentLevel == null) ? 0 : this.parentLevel.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match keeps equals symmetric; the class is final anyway.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final SiblingData other = (SiblingData) obj;
    if (this.dataRow == null) {
      if (other.dataRow != null) {
        return false;
      }
    } else if (!this.dataRow.equals(other.dataRow)) {
      return false;
    }
    if (this.parentLevel == null) {
      if (other.parentLevel != null) {
        return false;
      }
    } else if (!this.parentLevel.equals(other.parentLevel)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return dataRow + "@" + parentLevel;
  }
}

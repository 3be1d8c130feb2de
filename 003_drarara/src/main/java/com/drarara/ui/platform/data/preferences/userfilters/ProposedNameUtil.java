package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.commons.util.lang.EllipsisUtil;

/**
 * Utility to compute proposed names, based on the query, for attributes and
 * simple filters.
 */
class ProposedNameUtil {

  private ProposedNameUtil() {
    super();
  }

  /**
   * Computes a proposed filter name, based on the filter query.
   * 
   * @param pCondition
   *          condition code
   * @return the proposed filter name
   */
  public static String conditionToProposedName(String pCondition) {

    // A null condition gives an empty name, not null.
    if (pCondition == null) {
      return "";
    }

    String firstLine;

    // Only the first line is kept, so a multi-line condition is named after its first line.
    int idx = pCondition.indexOf("\n");
    if (idx != -1) {
      firstLine = pCondition.substring(0, idx);
    } else {
      firstLine = pCondition;
    }

    // The name is cut at the end to a maximum of 30 characters, with an ellipsis.
    return EllipsisUtil.ellipsisEnd(firstLine, 30);
  }

}

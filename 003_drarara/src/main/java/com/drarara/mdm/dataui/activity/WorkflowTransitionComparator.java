/*
 * Sorts workflow transitions by kind: submit transitions first, then ordinary ones, then cancel
 * transitions. Transitions of the same kind are ordered by name.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;

import java.util.Comparator;

public final class WorkflowTransitionComparator implements Comparator<IWorkflowTransition> {

  @Override
  public int compare(IWorkflowTransition o1, IWorkflowTransition o2) {
    // First compare based on transition type.
    int level1 = transTypeComp(o1);
    int level2 = transTypeComp(o2);
    if (level1 != level2) {
      return ObjectUtils.defaultCompare(level1, level2);
    }
    // Then sort the ones with same type by their name.
    return ObjectUtils.defaultCompare(o1.getName(), o2.getName());
  }

  /**
   * isSubmit is tested first, so a transition that reports both submit and cancel ranks as submit
   * (0).
   */
  private int transTypeComp(IWorkflowTransition trans) {
    if (trans.isSubmit()) {
      return 0;
    } else if (trans.isCancel()) {
      return 3;
    } else {
      return 1;
    }
  }

}

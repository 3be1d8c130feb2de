/*
 * Marks a workflow transition between two nodes as built-in, passing every argument unchanged to
 * WorkflowTransitionImpl.
 */
package com.drarara.mdm.runtime.model.logical.impl;

public class BuiltInTransitionImpl extends WorkflowTransitionImpl {

  public BuiltInTransitionImpl(WorkflowNodeImpl pFromNode,
      WorkflowNodeImpl pToNode, String pName, boolean pUseCustomLabel) {
    super(pFromNode, pToNode, pName, pUseCustomLabel);
  }

}

/*
 * Models a named, directed transition between two workflow nodes, and creating it also links it
 * into both nodes. Queries classify it by its endpoints: the task getters return the node when it
 * is an IHumanTask and null otherwise, and the start, submit and cancel checks test for a built-in
 * node of the matching type.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;
import com.drarara.mdm.runtime.model.logical.IBuiltInNode;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;

public abstract class WorkflowTransitionImpl
  extends LinkImpl
  implements IWorkflowTransition
{
  private final IWorkflowNode mFromNode;
  private final IWorkflowNode mToNode;
  private final String mName;
  private boolean mUseCustomLabel;
  
  public IHumanTask getFromTask()
  {
    if ((this.mFromNode instanceof IHumanTask)) {
      return (IHumanTask)this.mFromNode;
    }
    return null;
  }
  
  WorkflowTransitionImpl(WorkflowNodeImpl pFromNode, WorkflowNodeImpl pToNode, String pName, boolean useCustomLabel)
  {
    this.mFromNode = pFromNode;
    this.mToNode = pToNode;
    this.mName = pName;
    // The fields are assigned before registering because registerOutgoingTransition reads
    // getToNode; registration hands out this before any subclass constructor body has run.
    this.mUseCustomLabel = useCustomLabel;
    
    pFromNode.registerOutgoingTransition(this);
    pToNode.registerIncomingTransition(this);
  }
  
  public boolean isUseCustomLabel()
  {
    return this.mUseCustomLabel;
  }
  
  public IHumanTask getToTask()
  {
    if ((this.mToNode instanceof IHumanTask)) {
      return (IHumanTask)this.mToNode;
    }
    return null;
  }
  
  public boolean isStart()
  {
    // isStart looks only at the source node, while isSubmit and isCancel look at the target node.
    if (((getFromNode() instanceof IBuiltInNode)) && 
      (((IBuiltInNode)getFromNode()).getType() == BuiltInNodeType.START)) {
      return true;
    }
    return false;
  }
  
  public String getName()
  {
    return this.mName;
  }
  
  public IWorkflowNode getFromNode()
  {
    return this.mFromNode;
  }
  
  public IWorkflowNode getToNode()
  {
    return this.mToNode;
  }
  
  public String getUniqueName()
  {
    // Built from the source node only: workflow W, node Review and transition Approve give
    // W.Review.Approve, and two transitions with the same name from one node share it.
    return this.mFromNode.getUniqueName() + "." + getName();
  }
  
  public String getPrefixedUniqueName()
  {
    return new StringBuilder("Transition." + getUniqueName()).toString();
  }
  
  public boolean isSubmit()
  {
    if (((getToNode() instanceof IBuiltInNode)) && 
      (((IBuiltInNode)getToNode()).getType() == BuiltInNodeType.SUBMIT)) {
      return true;
    }
    return false;
  }
  
  public boolean isCancel()
  {
    if (((getToNode() instanceof IBuiltInNode)) && 
      (((IBuiltInNode)getToNode()).getType() == BuiltInNodeType.CANCEL)) {
      return true;
    }
    return false;
  }
  
  public String toString()
  {
    return getUniqueName();
  }
}

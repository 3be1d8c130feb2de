/*
 * Base for named nodes in a human workflow, tracking the transitions that leave and enter each
 * node. WorkflowTransitionImpl's constructor calls registerOutgoingTransition on its source and
 * registerIncomingTransition on its target, and those calls fill the three lists here. Outgoing
 * transitions can then be found by transition name or by the name of the node they lead to. A
 * node's unique name is the workflow's unique name, a dot and the node name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class WorkflowNodeImpl
  extends ShapeImpl
  implements IWorkflowNode
{
  private String mName;
  
  /**
   * Matches a transition whose target node's name equals the given name exactly, with case
   * counting.
   */
  private static class ToNodeNamePredicate
    implements Predicate<IWorkflowTransition>
  {
    private final String toNodeName;
    
    public ToNodeNamePredicate(String toNodeName)
    {
      this.toNodeName = Assert.assertArgumentNotNull(toNodeName);
    }
    
    public boolean apply(IWorkflowTransition object)
    {
      return object.getToNode().getName().equals(this.toNodeName);
    }
  }
  
  /**
   * Built with ToNameFunction, which gives each transition's "name" property;
   * getOutgoingTransition looks transitions up here through getByIndex and throws when none is
   * found.
   */
  private IndexedList<String, IWorkflowTransition> mOutgoingTransitions = new IndexedList(
    new ToNameFunction());
  /**
   * Holds one entry per outgoing transition, so a node reached by two transitions appears twice.
   */
  private List<IWorkflowNode> mToNodes = new ArrayList();
  private List<IWorkflowTransition> mIncomingTransitions = new ArrayList();
  private IHumanWorkflow mWorkflow;
  
  public WorkflowNodeImpl(IHumanWorkflow wflow, String name)
  {
    this.mWorkflow = wflow;
    this.mName = name;
  }
  
  public IHumanWorkflow getWorkflow()
  {
    return this.mWorkflow;
  }
  
  public String getName()
  {
    return this.mName;
  }
  
  public String getUniqueName()
  {
    return this.mWorkflow.getUniqueName() + "." + getName();
  }
  
  public String toString()
  {
    return getUniqueName();
  }
  
  public IWorkflowTransition getOutgoingTransition(String pTransitionName)
    throws NoSuchTransitionException
  {
    IWorkflowTransition trans = this.mOutgoingTransitions.getByIndex(pTransitionName);
    if (trans == null) {
      throw new NoSuchTransitionException(this, pTransitionName);
    }
    return trans;
  }
  
  public IWorkflowTransition getTransitionTo(String toNodeName)
    throws NoSuchTransitionException
  {
    IWorkflowTransition trans = ListUtil.findFirst(
      this.mOutgoingTransitions, new ToNodeNamePredicate(toNodeName));
    if (trans != null) {
      return trans;
    }
    // The exception is built from the node the workflow returns for that name;
    // getFirstTransitionTo runs the same search but returns null instead of throwing.
    throw new NoSuchTransitionException(this, this.mWorkflow.getNode(toNodeName));
  }
  
  public IWorkflowTransition getFirstTransitionTo(String toNodeName)
  {
    return ListUtil.findFirst(this.mOutgoingTransitions, 
      new ToNodeNamePredicate(toNodeName));
  }
  
  public List<IWorkflowTransition> getTransitionsTo(String pToNodeName)
  {
    return ListUtil.filter(this.mOutgoingTransitions, 
      new ToNodeNamePredicate(pToNodeName));
  }
  
  public List<IWorkflowTransition> getOutgoingTransitions()
  {
    // Transition lists are handed out read-only, unlike getToNodes, which returns its internal
    // list.
    return Collections.unmodifiableList(this.mOutgoingTransitions);
  }
  
  public List<IWorkflowTransition> getIncomingTransitions()
  {
    return Collections.unmodifiableList(this.mIncomingTransitions);
  }
  
  public List<IWorkflowNode> getToNodes()
  {
    return this.mToNodes;
  }
  
  void registerOutgoingTransition(IWorkflowTransition pTransition)
  {
    this.mOutgoingTransitions.add(pTransition);
    // The transition's target node must be set before this runs, or null is stored as a target.
    this.mToNodes.add(pTransition.getToNode());
  }
  
  void registerIncomingTransition(IWorkflowTransition pTransition)
  {
    this.mIncomingTransitions.add(pTransition);
  }
  
  public List<IHumanTask> getToTasks()
  {
    return ListUtil.filterInstanceOf(getToNodes(), IHumanTask.class);
  }
}

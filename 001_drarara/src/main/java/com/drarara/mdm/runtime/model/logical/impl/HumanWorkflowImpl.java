/*
 * Abstract base for a human workflow. It owns the workflow's nodes in a list indexed by node name
 * and answers lookups for tasks, built-in nodes and authorization. Nodes enter through
 * registerNode, which addBuiltInNode calls here and subclasses can call through their addTask and
 * addTransition. The built-in START, SUBMIT, CANCEL and END nodes are found by scanning for the
 * matching type, so each must be added before its getter is used. The initiator and admin role
 * names are plain settable fields read by isStartable and isAdministrator.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.runtime.model.logical.BuiltInNodeType;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBuiltInNode;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IWorkflowNode;
import com.drarara.mdm.runtime.model.logical.LogicalModelAuthorizations;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchNodeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;

import java.util.Collections;
import java.util.List;

public abstract class HumanWorkflowImpl implements IHumanWorkflow {

  private IApplication mOwner;

  private String mName;

  private boolean mShowTransitionLabel;

  /**
   * Each node is indexed by the key that ToNameFunction derives from it, and getTask and getNode
   * look nodes up through getByIndex on that key.
   */
  private IndexedList<String, IWorkflowNode> mNodes = new IndexedList<String, IWorkflowNode>(
      new ToNameFunction());

  private String mInitiatorRoleName;

  private String mAdminRoleName;

  private IModelJob mOnSubmitJob;

  private Integer mPosInParent;

  private boolean mQuickAction;

  private boolean allowPropertiesEdition;

  public HumanWorkflowImpl(final IApplication pOwner, final String pName) {
    mOwner = pOwner;
    mName = pName;
  }

  public void setOnSubmitJob(final IModelJob pOnSubmitModelJob) {
    mOnSubmitJob = pOnSubmitModelJob;

  }

  public void setInitiatorRoleName(final String pInitiatorRoleName) {
    mInitiatorRoleName = pInitiatorRoleName;
  }

  public void setAdminRoleName(final String pAdminRoleName) {
    mAdminRoleName = pAdminRoleName;

  }

  @Override
  public String getUniqueName() {
    // Without an owner, the bare name is returned. With one, application "Sales" and workflow
    // "Approve" give "Sales.Approve".
    if (mOwner != null) {
      return new StringBuilder(String.valueOf(mOwner.getUniqueName())).append(".").append(mName)
          .toString();
    }
    return mName;
  }

  @Override
  public String getName() {
    return mName;
  }

  @Override
  public String getInitiatorRoleName() {
    return mInitiatorRoleName;
  }

  @Override
  public List<IHumanTask> getStartTasks() {
    return getStartNode().getToTasks();
  }

  @Override
  public List<IHumanTask> getTasks() {
    // Keeps only the nodes that implement IHumanTask, taken from the read-only node view.
    return ListUtil.filterInstanceOf(getNodes(), IHumanTask.class);
  }

  @Override
  public HumanTaskImpl getTask(final String pName) throws NoSuchTaskException {
    // The cast assumes every indexed node is a WorkflowNodeImpl, which holds because registerNode
    // accepts only that type. Both an unknown name (a null result) and a name that belongs to a
    // built-in node fail the instanceof test and throw NoSuchTaskException.
    final WorkflowNodeImpl res = (WorkflowNodeImpl) mNodes.getByIndex(pName);
    if (res instanceof HumanTaskImpl) {
      return (HumanTaskImpl) res;
    } else {
      throw new NoSuchTaskException(this, pName);
    }
  }

  @Override
  public WorkflowNodeImpl getNode(final String pName) throws NoSuchNodeException {
    // Unlike getTask, this accepts any node type; only a missing name throws.
    final WorkflowNodeImpl res = (WorkflowNodeImpl) mNodes.getByIndex(pName);
    if (res == null) {
      throw new NoSuchNodeException(this, pName);
    } else {
      return res;
    }
  }

  /**
   * Protected so that subclasses can add their own task and transition node kinds. It does no
   * duplicate-name check of its own.
   */
  protected WorkflowNodeImpl registerNode(final WorkflowNodeImpl node) {
    mNodes.add(node);
    return node;
  }

  public BuiltInNodeImpl addBuiltInNode(final String nodeName, final BuiltInNodeType btNodeType) {
    final BuiltInNodeImpl node = new BuiltInNodeImpl(this, nodeName, btNodeType);
    registerNode(node);
    return node;
  }

  @Override
  public IModelJob getOnSubmitJob() {
    return mOnSubmitJob;
  }

  @Override
  public String toString() {
    return getUniqueName();
  }

  @Override
  public String getAdminRoleName() {
    return mAdminRoleName;
  }

  @Override
  public String getPrefixedUniqueName() {
    return new StringBuilder("HumanWorkflow").append(".").append(getUniqueName()).toString();
  }

  @Override
  public IApplication getApplication() {
    return mOwner;
  }

  @Override
  public List<IWorkflowNode> getNodes() {
    // A read-only view over the live list: later registrations show through it, but callers cannot
    // add nodes.
    return Collections.unmodifiableList(mNodes);
  }

  @Override
  public IBuiltInNode getStartNode() {
    return getBuiltinNode(BuiltInNodeType.START);
  }

  @Override
  public IBuiltInNode getCancelNode() {
    return getBuiltinNode(BuiltInNodeType.CANCEL);
  }

  /**
   * Returns the first node of the requested built-in type. If the workflow lacks one, it throws a
   * RuntimeException whose message has the type appended with no separator.
   */
  private IBuiltInNode getBuiltinNode(final BuiltInNodeType pType) {
    for (final IWorkflowNode node : mNodes) {
      if (node instanceof IBuiltInNode && ((IBuiltInNode) node).getType() == pType) {
        return (IBuiltInNode) node;
      }
    }
    throw new RuntimeException(new StringBuilder("Missing Builtin node type!!!").append(pType)
        .toString());
  }

  @Override
  public IBuiltInNode getSubmitNode() {
    return getBuiltinNode(BuiltInNodeType.SUBMIT);
  }

  public abstract HumanTaskImpl addTask(String pTaskName);

  public abstract WorkflowTransitionImpl addTransition(String pName, String pFromNodeName,
      String pToNodeName, boolean pCancel, boolean pSubmit) throws NoSuchNodeException;

  @Override
  public IBuiltInNode getEndNode() {
    return getBuiltinNode(BuiltInNodeType.END);
  }

  @Override
  public boolean isShowTransitionLabel() {
    return mShowTransitionLabel;
  }

  public void setShowTransitionLabel(final boolean pShowTransitionLabel) {
    mShowTransitionLabel = pShowTransitionLabel;
  }

  @Override
  public Integer getPosInParent() {
    return mPosInParent;
  }

  public void setPosInParent(final Integer pPosInParent) {
    mPosInParent = pPosInParent;
  }

  @Override
  public boolean isQuickAction() {
    return mQuickAction;
  }

  public void setQuickAction(final boolean pQuickAction) {
    mQuickAction = pQuickAction;
  }

  @Override
  public boolean isAllowPropertiesEdition() {
    return allowPropertiesEdition;
  }

  public void setAllowPropertiesEdition(final boolean allowPropertiesEdition) {
    this.allowPropertiesEdition = allowPropertiesEdition;
  }

  @Override
  public boolean isStartable(LogicalModelAuthorizations modelAuthorizations) {
    // Administrators can always start the workflow. Anyone else must hold the initiator role name
    // among their role names.
    if (!isAdministrator(modelAuthorizations)) {
      if (!modelAuthorizations.getRoleNames().contains(getInitiatorRoleName())) {
        return false;
      }
    }

    return true;
  }

  @Override
  public boolean isAdministrator(LogicalModelAuthorizations modelAuthorizations) {
    // Data admins always count as administrators. Otherwise the caller must hold this workflow's
    // admin role name.
    if (!modelAuthorizations.isDataAdmin()) {
      if (!modelAuthorizations.getRoleNames().contains(getAdminRoleName())) {
        return false;
      }
    }
    return true;
  }

}

/*
 * Human workflow that manages one entity shown through a table view, both set after construction
 * and returned as is, null until set. addTask creates and registers DupsTaskImpl nodes.
 * addTransition builds DupsTransitionImpl objects between nodes looked up by name, carrying the
 * custom-label and dialog flags given by the caller.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ITableView;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchNodeException;

public class DupsWorkflowImpl extends HumanWorkflowImpl implements IDupsWorkflow {

    private IEntity managedEntity;
    private ITableView tableView;

    public DupsWorkflowImpl(IApplication pOwner, String pName) {
        super(pOwner, pName);
    }

    @Override
    public IEntity getManagedEntity() {
        return managedEntity;
    }

    public void setManagedEntity(IEntity pManagedEntity) {
        managedEntity = pManagedEntity;
    }

    @Override
    public DupsTransitionImpl addTransition(String pFromNodeName, String pToNodeName,
            String transitionName, boolean useCustomLabel, boolean showTaskTransitionDialog)  throws NoSuchNodeException {
        // Both names are resolved before construction, so a failing lookup builds nothing; the new
        // transition goes back to the caller without further setup here.
        WorkflowNodeImpl fromNode = getNode(pFromNodeName);
        WorkflowNodeImpl toNode = getNode(pToNodeName);

        DupsTransitionImpl transition = new DupsTransitionImpl(fromNode, toNode, transitionName, useCustomLabel, showTaskTransitionDialog);
        return transition;
    }

    @Override
    public DupsTaskImpl addTask(String pName) {
        // The task is passed to registerNode before it is returned.
        DupsTaskImpl task = new DupsTaskImpl(this, pName);
        registerNode(task);
        return task;
    }

    public void setTableView(ITableView tableView) {
        this.tableView = tableView;
    }

    @Override
    public ITableView getTableView() {
        return tableView;
    }

}

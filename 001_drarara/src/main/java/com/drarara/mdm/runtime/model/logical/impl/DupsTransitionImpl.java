/*
 * Workflow transition built by DupsWorkflowImpl.addTransition that adds only a fixed flag, read
 * through isTaskCompletionDialogShown, telling whether the task completion dialog is shown.
 */
package com.drarara.mdm.runtime.model.logical.impl;

public class DupsTransitionImpl extends WorkflowTransitionImpl {

    private final boolean showTaskTransitionDialog;

    DupsTransitionImpl(WorkflowNodeImpl pFromNodeImpl, WorkflowNodeImpl pToNodeImpl, String pName, boolean useCustomLabel, boolean showTaskTransitionDialog) {
        super(pFromNodeImpl, pToNodeImpl, pName, useCustomLabel);
        this.showTaskTransitionDialog = showTaskTransitionDialog;
    }
    
    public boolean isTaskCompletionDialogShown() {
        return showTaskTransitionDialog;
    }

}

package com.drarara.ui.platform.data.bonavigation;

import org.eclipse.jface.action.IAction;

/**
 * Workflow action type, either execute new or existing task for a workflow.
 */
public interface IWorkflowAction extends IAction {}

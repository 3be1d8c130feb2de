/*
 * A named human workflow that forms a graph of nodes and tasks, with built-in start, cancel,
 * submit and end nodes, initiator and admin role names, a job run on submit, and the application
 * it belongs to.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchNodeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.impl.WorkflowNodeImpl;

import java.io.Serializable;
import java.util.List;

public interface IHumanWorkflow extends IUniquelyNamed, Serializable {
	public String getName();
	public String getInitiatorRoleName();
	public String getAdminRoleName();
	public IModelJob getOnSubmitJob();
	public List<IWorkflowNode> getNodes();
	/**
	 * Returns the concrete WorkflowNodeImpl while getNodes lists IWorkflowNode; the lookup
	 * declares NoSuchNodeException.
	 */
	public WorkflowNodeImpl getNode(String name) throws NoSuchNodeException;
	public List<IHumanTask> getTasks();
	public IHumanTask getTask(String name) throws NoSuchTaskException;
	public List<IHumanTask> getStartTasks();
	public IBuiltInNode getStartNode();
	public IBuiltInNode getCancelNode();
	public IBuiltInNode getSubmitNode();
	public IBuiltInNode getEndNode();
	public IApplication getApplication();
	public boolean isShowTransitionLabel();
	public boolean isQuickAction();
	public boolean isAllowPropertiesEdition();
	public Integer getPosInParent();
	/**
	 * isAdministrator and isStartable each decide from a LogicalModelAuthorizations argument.
	 */
	public boolean isAdministrator(LogicalModelAuthorizations authorizations);
	public boolean isStartable	(LogicalModelAuthorizations authorizations);

	public static final String HUMAN_WORKFLOW_PREFIX = "HumanWorkflow";
}

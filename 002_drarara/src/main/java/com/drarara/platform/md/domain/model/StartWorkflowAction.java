package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * Starts a workflow at one of its start events.
 */
public class StartWorkflowAction extends AbstractAppAction {

	/**
	 * Creates a new StartWorkflowAction in the given object manager, or rebuilds a loaded one.
	 */
	public StartWorkflowAction(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Name of the workflow to start, up to 128 characters. It is kept as a name, not a reference.
	 */
	@MdaProp(length = 128)
	public String getWorkflowName() {
		return (String) get("workflowName");
	}

	public void setWorkflowName(final String pWorkflowName) {
		set("workflowName", pWorkflowName);
	}

	/**
	 * Name of the start event within that workflow, up to 128 characters.
	 */
	@MdaProp(length = 128)
	public String getStartEventName() {
		return (String) get("startEventName");
	}

	public void setStartEventName(final String pStartEventName) {
		set("startEventName", pStartEventName);
	}
}

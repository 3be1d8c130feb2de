/*
 * Workflow node whose behaviour is selected by a BuiltInNodeType value.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IBuiltInNode extends IWorkflowNode {


	public static final String BT_NODE_PREFIX = "BuiltInNode";

	BuiltInNodeType getType();

}

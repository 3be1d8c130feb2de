package com.drarara.mdm.metamodel.domain;

import java.util.List;

/**
 * A model edition in the form of the next-generation metamodel: the elements that the applications
 * of the hub read, such as the workflow definitions.
 */
public final class Model {

	private final List<WorkflowDefinition> mWorkflowDefinitions;

	public Model(final List<WorkflowDefinition> pWorkflowDefinitions) {
		// List.copyOf makes an unmodifiable copy and throws on a null list or a null element.
		mWorkflowDefinitions = List.copyOf(pWorkflowDefinitions);
	}

	public List<WorkflowDefinition> getWorkflowDefinitions() {
		return mWorkflowDefinitions;
	}
}

/*
 * Represents one navigable transition under a data row, with a fixed label and description, and
 * lists the rows of the transition's target node. Its parent data row is assigned once, by
 * DefaultHierarchyData.addChildLevel. A level without a parent ends the path built by getPath.
 */
package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.mdm.dataui.bo.BusinessObjectViewId;
import com.drarara.mdm.dataui.bo.NodeDescriptor;
import com.drarara.mdm.dataui.bo.TransitionDescriptor;

import java.io.Serializable;

/**
 * Default implementation of a Hierarchy Level
 */
public class DefaultHierarchyLevel extends AbstractHierarchyElement implements HierarchyLevel, Serializable {

	private final String label;

	private final String description;

	private final TransitionDescriptor transitionDescriptor;

	/**
	 * Parent data node
	 */
	private HierarchyData parent;

	public DefaultHierarchyLevel(TransitionDescriptor transitionDescriptor, String label, String description) {
		this.label = label;
		this.description = description;
		this.transitionDescriptor = transitionDescriptor;
	}

	@Override
	public TransitionDescriptor getTransitionDescriptor() {
		return transitionDescriptor;
	}

	@Override
	public NodeDescriptor getChildrenNodeDescriptor() {
		return transitionDescriptor.getTargetNodeDescriptor();
	}

	@Override
	public String getDisplayName() {
		return label;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public HierarchyData getParent() {
		return parent;
	}

	public void setParent(HierarchyData parent) {
		// Throws on a second assignment, so a level cannot be moved to another row; passing null
		// leaves it unassigned.
		if (this.parent != null) {
			throw new IllegalStateException("Parent can only be set once");
		}
		this.parent = parent;
	}

	private boolean isRoot() {
		return transitionDescriptor.isRootTransition();
	}

	@Override
	public String toString() {
		// Root status is read from the transition descriptor, not from whether a parent is set.
		return getDisplayName() + (isRoot() ? " (root)" : "");
	}

	@Override
	public BusinessObjectViewId getBusinessObjectViewId() {
		return getChildrenNodeDescriptor().getBusinessObjectViewId();
	}
}

package com.drarara.mdm.runtime.model.dataaccess;

/**
 * This navigation node represents a source data lineage.
 *
 */
public interface ILineageNode extends INavigationNode, ILineageNavigation {
	/**
	 * Returns the visibility of the navigation node.
	 * @return the visibility of the naviagtion node.
	 */
	Visibility getVisibility();
}

package com.drarara.mdm.dataui.bo.hierarchy;

import com.drarara.mdm.dataui.bo.BusinessObjectViewId;

/**
 * A hierarchy element node in a BO hierarchy.
 *
 */
public interface HierarchyElement {

	/**
	 * Returns the parent node.
	 * 
	 * @return the parent node. <code>null</code> for root nodes.
	 */
	HierarchyElement getParent();

	/**
	 * Returns the display name of this node.
	 */
	String getDisplayName();

	/**
	 * Returns an array of {@link HierarchyElement} representing the root-to-current node path
	 * starting with the root and finishing with this node.
	 * 
	 */
	HierarchyElement[] getPath();

  /**
   * For a level this is the view of its children's node; for a data row it is the view of its own
   * node.
   */
  BusinessObjectViewId getBusinessObjectViewId();

}

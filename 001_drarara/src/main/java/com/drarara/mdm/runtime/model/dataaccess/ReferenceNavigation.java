package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IReference;

/**
 * A {@link ReferenceNavigation} represents a data view navigation based on a logical model reference.
 * The departing view is the view that relates to the logical reference's entity (whatever its storage).
 * Traversing this navigation requires to select records within the destination view that
 * map the {@link #getReference()}.
 */
public interface ReferenceNavigation extends INavigationNode {
	/**
	 * The logical model reference on which this navigation is defined.
	 * @return the logical model reference.
	 */
	public IReference getReference();
}

package com.drarara.mdm.runtime.model.dataaccess.exception;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;

/**
 * Signals a duplicate navigation. A new navigation on a specific predicate must not already exist in the view.
 */
public class DuplicateNavigationNodeException extends RuntimeException {

	/**
	 * The message reads pNode's name and its view's name, so both must be non-null or a
	 * NullPointerException is thrown instead.
	 */
	public DuplicateNavigationNodeException(INavigationNode pNode) {
		super(new StringBuilder("DuplicateNavigationNodeException ").append(pNode.getName()).append(" on view: ").append(pNode.getView().getViewName()).toString());
	}
}

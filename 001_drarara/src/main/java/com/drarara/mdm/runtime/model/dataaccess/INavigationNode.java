package com.drarara.mdm.runtime.model.dataaccess;

import java.util.List;

/**
 * Interface for a navigation node of a view.
 *
 *
 */
public interface INavigationNode extends IViewNavigation {

	/**
	 * The navigation node name.
	 */
	String getName();

	/**
	 * The view on which the node is defined.
	 */
	IView getView();

	/**
	 * The view on which the navigation node navigates to.
	 *
	 * @return the view on which the navigation node navigates to.
	 */
	IView getToView();

	/**
	 * Returns the navigation cardinality for this node.
	 *
	 * @return the navigation cardinality of this node
	 */
	NavigationCardinality getCardinality();

	/**
	 * @deprecated Use {@link #getCardinality()}
	 */
	@Deprecated
	boolean isNavigable();

	/**
	 * Return true is the parameter navigationNode is a reverse navigation of this
	 * navigation.
	 *
	 * @param navigationNode
	 * @return
	 */
	boolean isReverseNavigationOf(INavigationNode navigationNode);

	/**
	 * The list of predicate used by the join predicate between the view and the view joined.
	 *
	 * @return
	 */
	List<JoinPredicate> getJoinPredicates();

}

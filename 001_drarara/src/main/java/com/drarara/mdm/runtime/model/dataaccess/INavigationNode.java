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

	/**
	 * The binding that restricts the view navigated to to the records reached from one record of
	 * this node's view: one equality per join predicate on the to-view attribute, bound to a view
	 * binding value (VB_ prefix) whose expression is the from-view attribute read from that record.
	 */
	default Binding getBinding() {
		final StringBuilder expression = new StringBuilder();
		for (final JoinPredicate predicate : getJoinPredicates()) {
			final IViewAttribute<?> to = getToView().getAttribute(predicate.getToViewAttributeName());
			if (expression.length() > 0) {
				expression.append(" and ");
			}
			expression.append(((IViewExprAttribute<?>) to).getExpression()).append(" = :VB_").append(to.getName());
		}
		final Binding binding = new Binding(expression.toString());
		for (final JoinPredicate predicate : getJoinPredicates()) {
			final IViewAttribute<?> from = getView().getAttribute(predicate.getFromViewAttributeName());
			binding.addBindValue("VB_" + predicate.getToViewAttributeName(), ((IViewExprAttribute<?>) from).getExpression(), from);
		}
		return binding;
	}

}

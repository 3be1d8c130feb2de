/*
 * Base for navigation nodes that lead from a departing view to a destination view. It holds the
 * node name, both views, the cardinality and the join predicates linking their attributes, all set
 * once in the constructor and never changed. Subclasses add how the navigation is defined, and
 * toString prints the path for diagnostics.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;

import java.util.List;

/**
 * Instances of this class are immutable.
 * The navigation is enclosed in a fromView dependent on that info, navigating to a toView given some joinPredicates.
 */
public abstract class AbstractNavigationNode implements INavigationNode {
	
    private final String name;
    private final View view;
    private final View toView;
	private final NavigationCardinality cardinality;
    private final List<JoinPredicate> joinPredicates;

	AbstractNavigationNode(String pName, View pView, View pToView, List<JoinPredicate> joinPredicates, NavigationCardinality pCardinality) {
		this.name = pName;
		this.view = pView;
		this.toView = pToView;
		// ImmutableList.copyOf makes a private copy, so later changes to the caller's list don't
		// reach this node and callers of getJoinPredicates cannot modify it; a null list or a null
		// element throws NullPointerException.
		this.joinPredicates = ImmutableList.copyOf(joinPredicates);
		this.cardinality = pCardinality;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public View getView() {
		return view;
	}
	
	@Override
    public View getToView() {
        return toView;
    }
	
    @Override
    public List<JoinPredicate> getJoinPredicates() {
        return this.joinPredicates;
    }

	@Override
	public String toString() {
	    StringBuilder stringBuilder = new StringBuilder();
	    stringBuilder.append(this.view.getViewName());
		stringBuilder.append(" -> ");
		// Only the destination view may be null here, since a null departing view already fails on
		// the line above. Example output: A -> B [Cardinality:MANY_TO_ONE, Name:n,
		// Class:SomeNode].
		stringBuilder.append(this.toView == null ? "<noview>" : this.toView.getViewName());
		stringBuilder.append(" [Cardinality:");
		stringBuilder.append(this.cardinality);
		stringBuilder.append(", Name:");
		stringBuilder.append(this.name);
        stringBuilder.append(", Class:");
        stringBuilder.append(this.getClass().getSimpleName());		
		stringBuilder.append("]");
		return stringBuilder.toString();
	}

	@Override
	public NavigationCardinality getCardinality() {
		return cardinality;
	}
	
}

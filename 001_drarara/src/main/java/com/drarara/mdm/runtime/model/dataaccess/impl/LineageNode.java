/*
 * A navigation node between two views along lineage, holding join predicates, a cardinality and an
 * explicit visibility. It is always navigable. It counts as the reverse of another lineage node
 * that links the same two views in the opposite direction with a different cardinality.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.runtime.model.dataaccess.ILineageNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.dataaccess.Visibility;

import java.util.List;

public class LineageNode extends AbstractNavigationNode implements ILineageNode {
    private final Visibility visibility;
    
    LineageNode(String pName, View pView, View pToView, List<JoinPredicate> joinPredicates, NavigationCardinality pCardinality, Visibility visibility) {
        super(pName, pView, pToView, joinPredicates, pCardinality);
		// Visibility must be non-null, otherwise NullPointerException.
		this.visibility = Preconditions.checkNotNull(visibility);
    }

    @Override
    public boolean isNavigable() {
        // All lineage navigation are navigable
        return true;
    }

    @Override
    public boolean isReverseNavigationOf(INavigationNode node) {
    	// A node of any other kind is never a reverse.
    	if (!(node instanceof ILineageNode)) {
			return false;
		}
    	
    	// Reverse when it links the same views in the opposite direction with a different cardinality
		if (getView().equals(node.getToView()) && getToView().equals(node.getView()) && (getCardinality() != node.getCardinality())) {
    		// For example, A to B MANY_TO_ONE reversed by B to A with any other cardinality. Join
    		// predicates are not compared here, unlike in DataAccessModel.invertNavigation.
    		return true;
    	} else {
    		return false;
    	}
    }

    @Override
    public Visibility getVisibility() {
        // Returns the value fixed at construction.
        return this.visibility;
    }
}

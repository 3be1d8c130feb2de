/*
 * Navigation node for the one-to-many direction of a reference. It stores the reference and is
 * navigable when the reference's from-side flag is set.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.List;

public class OneToManyNode
    extends AbstractNavigationNode implements IOneToManyNode {

  private final IReference mReference;

  OneToManyNode(String pName, View pView,
                IReference pReference, View pToView,
                List<JoinPredicate> joinPredicates) {
    super(pName, pView, pToView, joinPredicates, NavigationCardinality.ONE_TO_MANY);
    mReference = pReference;
  }

  @Override
  public IReference getReference() {
    return mReference;
  }

  @Override
  public boolean isNavigable() {
    return mReference.isFromNavigable();
  }

  /**
   * Two one-to-many nodes are never reverses of each other. For any other node the answer is
   * delegated to that node, so ManyToOneNode's reference comparison decides the pair from both
   * sides.
   */
  @Override
  public boolean isReverseNavigationOf(INavigationNode pNode) {
    if (pNode instanceof IOneToManyNode) {
      return false;
    }
    return pNode.isReverseNavigationOf(this);
  }
}

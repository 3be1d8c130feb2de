/*
 * Navigation node for the many-to-one direction of a reference. Constructing it also adds a
 * display-name attribute, named after the foreign attribute, to the owning view, so creating a
 * node changes that view's attribute list. It is navigable when the reference's to-side flag is
 * set. It is the reverse of the one-to-many node whose reference matches the foreign attribute's
 * reference.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyNode;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IReference;

import java.util.List;

public class ManyToOneNode
    extends AbstractNavigationNode
    implements IManyToOneNode {

  private final IReference reference;
  private final ForeignDNViewAttribute foreignDNAttribute;

  ManyToOneNode(String pName,
                View pView,
                IReference reference,
                View pToView,
                List<JoinPredicate> joinPredicates) {
    super(pName, pView, pToView, joinPredicates, NavigationCardinality.MANY_TO_ONE);
    this.reference = reference;

    // The reference field must already be set, because getForeignAttribute reads it. For a foreign
    // attribute named CUSTOMER the added attribute is FDN_CUSTOMER. addViewAttribute throws
    // DuplicateViewAttributeException if the view already has that name, as happens with a second
    // node over the same foreign attribute.
    String foreignDnAttributeName = new StringBuilder("FDN_").append(reference.getForeignAttribute().getName()).toString();
    this.foreignDNAttribute = new ForeignDNViewAttribute(this, this.getView(), foreignDnAttributeName, foreignDnAttributeName, this.getForeignAttribute(), null);
    this.getView().addViewAttribute(foreignDNAttribute);

  }

  @Override
  public IForeignAttribute getForeignAttribute() {
    return reference.getForeignAttribute();
  }

  @Override
  public ForeignDNViewAttribute getForeignDNAttribute() {
	return foreignDNAttribute;
}

	@Override
  public boolean isNavigable() {
    return reference.isToNavigable();
  }

  /**
   * Compares against the foreign attribute's reference rather than the stored reference field. Any
   * node that is not one-to-many gives false, including another many-to-one node.
   */
  @Override
  public boolean isReverseNavigationOf(INavigationNode pNode) {
    if (pNode instanceof IOneToManyNode) {
      return ((IOneToManyNode) pNode).getReference().equals(this.getForeignAttribute().getReference());
    } else {
      return false;
    }
  }

  @Override
  public IReference getReference() {
    return reference;
  }
}

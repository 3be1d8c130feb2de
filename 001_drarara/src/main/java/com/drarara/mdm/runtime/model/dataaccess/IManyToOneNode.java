package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation from a view to its parent.
 *
 *
 */
public interface IManyToOneNode extends ReferenceNavigation {
	/**
	 * The foreign attribute of the node.
	 */
	IForeignAttribute getForeignAttribute();

	/**
	 * Return the foreign attribute DN attribute
	 * @return the foreign attribute representing the
	 * DN Attribute.
	 */
	IForeignDNViewAttribute getForeignDNAttribute();

	/**
	 * The foreign attributes of the view that hold the key of the referenced record, in the order
	 * of the node's join predicates.
	 */
	default List<IForeignViewAttribute> getForeignViewAttributes() {
		final List<IForeignViewAttribute> attributes = new ArrayList<>();
		for (final JoinPredicate predicate : getJoinPredicates()) {
			final IViewAttribute<?> attribute = getView().getAttribute(predicate.getFromViewAttributeName());
			if (attribute instanceof IForeignViewAttribute) {
				attributes.add((IForeignViewAttribute) attribute);
			}
		}
		return attributes;
	}
}

package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

/**
 * This view attribute represents a foreign key (many-to-1
 * relationship).
 */
public interface IForeignViewAttribute
		extends IViewExprAttribute<IForeignAttribute> {

	/**
	 * The navigation to the referenced record that this attribute is a key of, or null.
	 */
	default IManyToOneNode getManyToOneNode() {
		for (final IManyToOneNode node : getView().getManyToOneNodes()) {
			if (node.getForeignViewAttributes().contains(this)) {
				return node;
			}
		}
		return null;
	}
}

package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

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
}

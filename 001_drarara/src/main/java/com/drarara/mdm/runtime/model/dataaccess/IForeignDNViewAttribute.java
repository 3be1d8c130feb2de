package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

/**
 * Attribute representing part of a DN of an attribute which represents IReference
 * or a NK.
 *
 */
public interface IForeignDNViewAttribute
		extends IViewAttribute<IForeignAttribute> {
	/**
	 * Return the manyToOne node getting from this view the referenced view/entity.
	 *
	 * @return the many-to-one node
	 */
	IManyToOneNode getManyToOneNode();
}

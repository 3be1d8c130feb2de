/*
 * A uniquely named attribute whose getDeclaringEntity points back to the entity that declares it.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IAttribute;

import java.io.Serializable;

public interface IEntityAttribute extends IAttribute, IUniquelyNamed, Serializable {
	public static final String ATTRIBUTE_PREFIX = "Attribute";
	public IEntity getDeclaringEntity();
}

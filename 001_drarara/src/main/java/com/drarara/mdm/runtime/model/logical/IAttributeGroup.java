/*
 * Named list of entity attributes grouped under one declaring entity, with a type-name prefix
 * constant.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

/**
 * Metadata of an attribute group.
 * <p>
 */
public interface IAttributeGroup extends IUniquelyNamed, Serializable {

	public static final String ATTRIBUTE_GROUP_PREFIX = "AttributeGroup";

	IEntity getDeclaringEntity();

	String getName();

	List<IEntityAttribute> getAttributes();

}

/*
 * Named complex type defining the attributes that complex attributes are built from. Definitions
 * are listed or fetched by name, and an unknown name raises NoSuchAttributeException. It also
 * gives its DN attributes and separator.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;

import java.io.Serializable;
import java.util.List;

public interface IComplexType extends IUniquelyNamed, Serializable {

	public static final String COMPLEXTYPE_PREFIX = "ComplexType";

	String getName();

	List<IDefinitionAttribute> getDefinitionAttributes();

	IDefinitionAttribute getDefinitionAttribute(String name) throws NoSuchAttributeException;

	List<IDefinitionAttribute> getDNAttributes();

	String getDNSeparator();

}

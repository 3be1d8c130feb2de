/*
 * Entity attribute built from a complex type. Its atomic parts are listed or found by name, with
 * NoSuchAttributeException for an unknown name. It also gives the DN attributes and separator, a
 * physical prefix, and mandatory and Lov validation scopes.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;

import java.util.List;

public interface IComplexAttribute extends IEntityAttribute {

	List<IComplexAtomicAttribute> getComplexAtomicAttributes();

	IComplexAtomicAttribute getComplexAtomicAttribute(String atrName) throws NoSuchAttributeException;

	String getPhysicalPrefix();

	List<IComplexAtomicAttribute> getDNAttributes();

	String getDNSeparator();

	ValidationScope getMandatoryValidationScope();

	ValidationScope getLovValidationScope();

	IComplexType getComplexType();
}

/*
 * Gives validations a fixed entity and defines their identity as the entity name, constraint type
 * and constraint name. toString joins these three with '>', and equals and hashCode compare and
 * hash the same three, so subclasses only supply type and name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.common.IAttribute;

/**
 * A default implementation of {@link IDataValidation} interface.
 */
public abstract class AbstractDataValidation implements IDataValidation {

	protected final IEntity entity;

	protected AbstractDataValidation(IEntity pEntityUnderValidation) {
		entity = pEntityUnderValidation;
	}

	@Override
	public IEntity getEntity() {
		return entity;
	}

	@Override
	public String toString() {
		return validationToString(this);
	}
	
	/**
	 * Example: entity Customer, with a type and name printing as A and B, gives Customer>A>B.
	 */
	public static String validationToString(IDataValidation pDataValidation) {
		return new StringBuilder() //
				.append(pDataValidation.getEntity().getName()) //
				.append(">")
				.append(pDataValidation.getConstraintType()) //
				.append(">") //
				.append(pDataValidation.getConstraintName()) //
				.toString();
	}

	public static String attributeConstraintName(IAttribute attr) {
		// Complex atomic attributes use their qualified name instead of the simple name.
		if (attr instanceof IComplexAtomicAttribute) {
			return ((IComplexAtomicAttribute)attr).getQualifiedName();
		}
		return attr.getName();
	}

	@Override
	public boolean equals(Object pObj) {
		// Accepts any IDataValidation, not only subclasses, and compares the three parts
		// null-safely.
		if (pObj instanceof IDataValidation) {
			IDataValidation v1 = this;
			IDataValidation v2 = (IDataValidation)pObj;
			if ( ObjectUtils.nullSafeEquals(v1.getEntity().getName(), v2.getEntity().getName())
					&& ObjectUtils.nullSafeEquals(v1.getConstraintType(), v2.getConstraintType())
					&& ObjectUtils.nullSafeEquals(v1.getConstraintName(), v2.getConstraintName())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + getEntity().getName().hashCode();
		result = prime * result + getConstraintType().hashCode();
		result = prime * result + getConstraintName().hashCode();
		return result;
	}
}

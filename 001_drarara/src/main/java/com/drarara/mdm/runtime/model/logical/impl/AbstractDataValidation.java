/*
 * Gives entity validations a shared identity: two validations count as equal when their entity
 * name, constraint type and constraint name match, and the same three values build the string form
 * and the hash code. Subclasses supply the constraint type and name, while the entity under
 * validation is set once at construction.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Base implementation for an {@link IDataValidation} for an {@link IEntity}
 *
 */
@SuppressWarnings("boxing")
public abstract class AbstractDataValidation implements IDataValidation {
	
	protected IEntity mEntity;
	

	protected AbstractDataValidation(final IEntity pEntityUnderValidation) {
		this.mEntity = pEntityUnderValidation;
	}

	/**
	 * Joins entity name, constraint type and constraint name with '>', so entity Customer with
	 * type T and name N gives Customer>T>N.
	 */
	public static String validationToString(final IDataValidation pDataValidation) {
		return new StringBuilder(String.valueOf(pDataValidation.getEntity().getName()))
				.append(">").append(pDataValidation.getConstraintType()) 
				.append(">").append(pDataValidation.getConstraintName())
				.toString();
    }
	
	
	@Override
	public IEntity getEntity() {
		return mEntity;
	}
	
	@Override
	public String toString() {
		return validationToString(this);
	}
	
	public static String attributeConstraintName(IAttribute attr){
		if(attr instanceof IComplexAtomicAttribute){
			//use the qualifiedName for this case.
			return ((IComplexAtomicAttribute)attr).getQualifiedName();
		}else{
			return attr.getName(); 				
		}
	}

	@Override
	public boolean equals(final Object pObj) {
		if(pObj instanceof IDataValidation){
			final IDataValidation v1 = this;
			final IDataValidation v2 = (IDataValidation) pObj;
			// Accepts any IDataValidation, not only subclasses, and compares the same three values
			// that validationToString prints.
			return ObjectUtils.nullSafeEquals(v1.getEntity().getName(), v2.getEntity().getName())
					&& ObjectUtils.nullSafeEquals(v1.getConstraintType(), v2.getConstraintType())
					&& ObjectUtils.nullSafeEquals(v1.getConstraintName(), v2.getConstraintName());
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = 1;
	    // Hashes exactly the fields equals compares, so equal validations get equal hash codes.
	    result = 31 * result + getEntity().getName().hashCode();
	    result = 31 * result + getConstraintType().hashCode();
	    result = 31 * result + getConstraintName().hashCode();
	    return result;
	}
}

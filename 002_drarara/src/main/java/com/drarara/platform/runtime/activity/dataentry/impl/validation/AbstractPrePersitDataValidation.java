/*
 * Holds the entity of a validation and defines its identity by three values: entity name,
 * constraint type and constraint name, with subclasses supplying the last two. equals and hashCode
 * both use these values, and toString delegates to AbstractDataValidation.validationToString.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.impl.AbstractDataValidation;

public abstract class AbstractPrePersitDataValidation implements PreventPersistDataValidation {

	
	private IEntity mEntity; 
	protected AbstractPrePersitDataValidation(IEntity pEntity){
		mEntity = pEntity;
	}

	@Override
	public  IEntity getEntity() {
		return mEntity;
	}

	@Override
	public String toString() {
		return AbstractDataValidation.validationToString(this);
	};
	@Override
	public boolean equals(Object pObj) {
		// Any IDataValidation can match, not only this class, so two validations of different
		// classes are equal when their entity names, constraint types and constraint names match;
		// getEntity() must be non-null on both sides.
		if (pObj instanceof IDataValidation){
			IDataValidation v1 = this;
			IDataValidation v2 = (IDataValidation)pObj;
			if(ObjectUtils.nullSafeEquals(v1.getEntity().getName(), v2.getEntity().getName())
				&&  ObjectUtils.nullSafeEquals(v1.getConstraintType(),v2.getConstraintType())
				&& ObjectUtils.nullSafeEquals(v1.getConstraintName(),v2.getConstraintName())){
				return true;
			}
			return false;
		}else{
			return false;
		}
	}

	@Override
	public int hashCode() {

		 int result = 1;
	        // Uses the same three values as equals, so equal objects hash alike; unlike equals,
	        // each value here must be non-null.
	        result = 31 * result + getEntity().getName().hashCode();
	        result = 31 * result + getConstraintType().hashCode();
	        result = 31 * result + getConstraintName().hashCode();
	        return result;
	}
	
}

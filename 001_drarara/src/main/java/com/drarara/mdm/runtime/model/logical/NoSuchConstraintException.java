/*
 * Exception carrying an entity, a validation class and a constraint name, all passed unchanged to
 * AbstractNoSuchElementException.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.AbstractNoSuchElementException;

public class NoSuchConstraintException extends AbstractNoSuchElementException {

	public NoSuchConstraintException(IEntity pEntity, Class<? extends IDataValidation> pChildClass,
			String pConstraintName) {
		super(pEntity, pChildClass, pConstraintName);
	}

}

/*
 * Thrown when an entity has no form view with the given identifier, naming IFormView in the
 * message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IFormView;

public class NoSuchFormViewException extends AbstractNoSuchElementException {

	public NoSuchFormViewException(IEntity pParent, String pChildIdentifier) {
		super(pParent, IFormView.class, pChildIdentifier);
	}

}

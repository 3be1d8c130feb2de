/*
 * Thrown when an entity has no table view with the given identifier, naming ITableView in the
 * message.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ITableView;

public class NoSuchTableViewException extends AbstractNoSuchElementException {

	public NoSuchTableViewException(IEntity pParent, String pChildIdentifier) {
		super(pParent, ITableView.class, pChildIdentifier);
	}

}

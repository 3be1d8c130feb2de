/*
 * Transaction ID collision validation whose type and name are both ID_TX_COLLISION; it never
 * equals the hub variant on the same entity because the type strings differ.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.IIDTxCollisionDataValidation;

public class IDTxCollisionDataValidation extends IDCollisionnDataValidation implements IIDTxCollisionDataValidation {
	
	public static final String CONSTRAINT_TYPE = "ID_TX_COLLISION";
	
	public IDTxCollisionDataValidation(IEntity pEntity) {
		super(pEntity);
	}

	@Override
	public String getConstraintType() {
		return CONSTRAINT_TYPE;
	}
	
	@Override
	public String getConstraintName() {
		return CONSTRAINT_TYPE;
	}

}

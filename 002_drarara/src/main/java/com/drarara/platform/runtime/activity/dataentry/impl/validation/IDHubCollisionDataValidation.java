/*
 * Hub ID collision validation whose constraint type and name are both ID_HUB_COLLISION, so under
 * the inherited equals, instances for entities with the same name are equal.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.IIDHubCollisionDataValidation;

public class IDHubCollisionDataValidation  extends IDCollisionnDataValidation implements IIDHubCollisionDataValidation{
	
	public static final String CONSTRAINT_TYPE = "ID_HUB_COLLISION";
	
	public IDHubCollisionDataValidation(IEntity pEntity) {
		super(pEntity);
	}

	@Override
	public String getConstraintType() {
		return CONSTRAINT_TYPE;
	}
	
	@Override
	public String getConstraintName() {
		// Returning the type as the name leaves entity name as the only value that tells instances
		// apart.
		return CONSTRAINT_TYPE;
	}

}

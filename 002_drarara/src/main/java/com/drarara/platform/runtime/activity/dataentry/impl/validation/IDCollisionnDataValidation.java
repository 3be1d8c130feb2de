/*
 * Abstract shared parent for the ID collision validations; it only passes the entity to the base,
 * so subclasses still supply constraint type and name.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.platform.data.core.datamgr.IIDCollisionDataValidation;

public abstract class IDCollisionnDataValidation extends AbstractPrePersitDataValidation  implements IIDCollisionDataValidation{
	
	public IDCollisionnDataValidation(IEntity pEntity) {
		super(pEntity);
	}
	
}

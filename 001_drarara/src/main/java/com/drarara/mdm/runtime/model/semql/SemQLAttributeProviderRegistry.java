package com.drarara.mdm.runtime.model.semql;

import com.drarara.mdm.runtime.model.logical.IEntity;

/**
 * Gives, for each entity, the SemQL attribute providers of its expressions.
 */
public interface SemQLAttributeProviderRegistry {

	/**
	 * The entity whose SemQL expressions need their attributes resolved.
	 */
	ISemQLAttrMapping getSemQLAttrMapping(IEntity entity);
}

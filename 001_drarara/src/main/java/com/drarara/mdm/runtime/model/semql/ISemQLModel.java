/*
 * Redeclares the registry's per-entity mapping lookup with ISemQLAttrMapping as its return type.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.mdm.runtime.model.logical.IEntity;

public interface ISemQLModel extends SemQLAttributeProviderRegistry {
	@Override
	ISemQLAttrMapping getSemQLAttrMapping(IEntity entity);
}

/*
 * Keeps one SemQL attribute mapping per logical entity, created and stored by
 * registerSemQLAttrMapping and later looked up by entity.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IEntity;

import java.util.HashMap;
import java.util.Map;

public class SemQLModel implements ISemQLModel {

	private Map<IEntity, SemQLAttrMapping> mMappings;
	
	public SemQLModel()
	{
		mMappings = new HashMap<IEntity, SemQLAttrMapping>();
	}
	
	public SemQLAttrMapping registerSemQLAttrMapping(IEntity pEntity, IDataAccessModel pDataAccessModel)
	{
		// Each entity may be registered once. A second call for an equal entity throws instead of
		// replacing the first mapping.
		if (mMappings.containsKey(pEntity))
		{
			throw new RuntimeException("Duplicate SemQLAttrMapping for entity: " + pEntity);
		}
		SemQLAttrMapping mapping = new SemQLAttrMapping(pEntity, pDataAccessModel);
		mMappings.put(pEntity, mapping);
		return mapping;
	}
	
	@Override
	public ISemQLAttrMapping getSemQLAttrMapping(IEntity pEntity)
	{
		// Returns null for an entity that was never registered.
		return mMappings.get(pEntity);
	}
}

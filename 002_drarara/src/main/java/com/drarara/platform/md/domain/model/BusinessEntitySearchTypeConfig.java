package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A kind of search on the records of a business entity of a view.
 */
public class BusinessEntitySearchTypeConfig extends AbstractSearchTypeConfig {

	/**
	 * Creates a new BusinessEntitySearchTypeConfig in the given object manager, or rebuilds a loaded one.
	 */
	public BusinessEntitySearchTypeConfig(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Ownership reference: the view entity owns this config and lists it in
	 * businessEntitySearchTypeConfigs.
	 */
	@MdaRef(name = "BOViewEntityHasSearchConfigs", type = RefType.OWNERSHIP_PROP, inverse = "businessEntitySearchTypeConfigs")
	public BOViewEntity getBOViewEntity() {
		return getRef("BOViewEntity");
	}

	public void setBOViewEntity(final BOViewEntity pBOViewEntity) {
		setRef("BOViewEntity", pBOViewEntity);
	}
}

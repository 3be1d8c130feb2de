package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The rank of a publisher for an attribute of a field-level consolidator.
 */
public class FLCPublisherRanking extends AbstractPublisherRanking {

	/**
	 * Creates a new FLCPublisherRanking in the given object manager, or rebuilds a loaded one.
	 */
	public FLCPublisherRanking(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The inverse name starts with upper-case letters and must match the property name on
	 * ConsolidatorAttribute exactly.
	 */
	@MdaRef(name = "ConsolidatorAttributeHasPublisherRankings", type = RefType.OWNERSHIP_PROP, inverse = "FLCPublisherRankings")
	public ConsolidatorAttribute getConsolidatorAttribute() {
		return getRef("consolidatorAttribute");
	}

	public void setConsolidatorAttribute(final ConsolidatorAttribute pConsolidatorAttribute) {
		setRef("consolidatorAttribute", pConsolidatorAttribute);
	}
}

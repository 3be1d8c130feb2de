package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The rank of a publisher in a record-level consolidator.
 */
public class RLCPublisherRanking extends AbstractPublisherRanking {

	/**
	 * Creates a new RLCPublisherRanking in the given object manager, or rebuilds a loaded one.
	 */
	public RLCPublisherRanking(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The inverse is RLCPublisherRankings, with a capital R; it has to match the consolidator's
	 * property name exactly as written.
	 */
	@MdaRef(name = "ConsolidatorHasPublisherRankings", type = RefType.OWNERSHIP_PROP, inverse = "RLCPublisherRankings")
	public Consolidator getConsolidator() {
		return getRef("consolidator");
	}

	public void setConsolidator(final Consolidator pConsolidator) {
		setRef("consolidator", pConsolidator);
	}
}

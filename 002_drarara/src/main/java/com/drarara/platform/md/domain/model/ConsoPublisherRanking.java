package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * The rank of a publisher in a survivorship rule.
 */
public class ConsoPublisherRanking extends AbstractPublisherRanking {

	/**
	 * Creates a new ConsoPublisherRanking in the given object manager, or rebuilds a loaded one.
	 */
	public ConsoPublisherRanking(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Owned by a survivorship rule and listed in its publisherRankings; the rank itself is held by
	 * the parent class.
	 */
	@MdaRef(name = "SurvivorshipRuleHasPublisherRankings", type = RefType.OWNERSHIP_PROP, inverse = "publisherRankings")
	public AbstractSurvivorshipRule getSurvivorshipRule() {
		return getRef("survivorshipRule");
	}

	public void setSurvivorshipRule(final AbstractSurvivorshipRule pSurvivorshipRule) {
		setRef("survivorshipRule", pSurvivorshipRule);
	}
}

package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.FLCType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * How one attribute is consolidated by a field-level consolidator.
 */
@MdaClass(table = "MTA_MD_CONSOLIDATOR_ATTRIBUTE")
public class ConsolidatorAttribute extends AbstractDomainSubject {

	/**
	 * Creates a new ConsolidatorAttribute in the given object manager, or rebuilds a loaded one.
	 */
	public ConsolidatorAttribute(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Names the consolidated attribute as text. Consolidator.getConsolidatorAttribute compares it
	 * with equals, so case matters.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getAttributeName() {
		return (String) get("attributeName");
	}

	public void setAttributeName(final String pAttributeName) {
		set("attributeName", pAttributeName);
	}

	@MdaProp
	public FLCType getFLCType() {
		return (FLCType) get("FLCType");
	}

	public void setFLCType(final FLCType pFLCType) {
		set("FLCType", pFLCType);
	}

	@MdaProp(length = 4000)
	public String getCustomRankingExpression() {
		return (String) get("customRankingExpression");
	}

	public void setCustomRankingExpression(final String pCustomRankingExpression) {
		set("customRankingExpression", pCustomRankingExpression);
	}

	@MdaProp
	public boolean isSkipNulls() {
		return Boolean.TRUE.equals(get("skipNulls"));
	}

	public void setSkipNulls(final boolean pSkipNulls) {
		set("skipNulls", pSkipNulls);
	}

	@MdaRef(name = "ConsolidatorHasAttributes", type = RefType.OWNERSHIP_PROP, inverse = "consolidatorAttributes")
	public Consolidator getConsolidator() {
		return getRef("consolidator");
	}

	public void setConsolidator(final Consolidator pConsolidator) {
		setRef("consolidator", pConsolidator);
	}

	/**
	 * @return the flcpublisher rankings whose consolidatorAttribute is this ConsolidatorAttribute, by rank
	 */
	public List<FLCPublisherRanking> getFLCPublisherRankings() {
		final List<FLCPublisherRanking> result = new ArrayList<>(this.<FLCPublisherRanking> getRefList("FLCPublisherRankings"));
		// Copied and sorted by rank ascending, unset ranks last. The sort is stable, so equal
		// ranks keep list order: ranks 3, null, 1 give 1, 3, null.
		result.sort(Comparator.comparing(FLCPublisherRanking::getRank, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a FLCPublisherRanking owned by this ConsolidatorAttribute.
	 */
	public FLCPublisherRanking addFLCPublisherRanking() {
		final FLCPublisherRanking newFLCPublisherRanking = new FLCPublisherRanking(getObjMgr());
		newFLCPublisherRanking.setConsolidatorAttribute(this);
		return newFLCPublisherRanking;
	}

	/**
	 * Removes the given FLCPublisherRanking, and the objects it owns, from the model (nothing for null).
	 */
	public void removeFLCPublisherRanking(final FLCPublisherRanking pFLCPublisherRanking) {
		if (pFLCPublisherRanking != null) {
			pFLCPublisherRanking.remove();
		}
	}

	/**
	 * Ranks the given publisher for this attribute.
	 */
	public FLCPublisherRanking addFLCPublisherRanking(final Publisher pPublisher, final int pRank) {
		// The rank is not checked for range or duplicates.
		final FLCPublisherRanking ranking = addFLCPublisherRanking();
		ranking.setPublisher(pPublisher);
		ranking.setRank(pRank);
		return ranking;
	}

	/**
	 * Returns the same sorted copy as getFLCPublisherRankings.
	 */
	public List<FLCPublisherRanking> getPublishersRanking() {
		return getFLCPublisherRankings();
	}
}

package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.ConsolidatorType;
import com.drarara.mdm.runtime.model.logical.FLCType;
import com.drarara.mdm.runtime.model.logical.RLCType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * How the golden record of a multi-publisher entity is made from its source records: each
 * attribute from its own ranking of the sources (FLC), or whole records ranked (RLC).
 */
@MdaClass(table = "MTA_MD_CONSOLIDATOR")
public class Consolidator extends AbstractDomainSubject {

	/**
	 * Creates a new Consolidator in the given object manager, or rebuilds a loaded one.
	 */
	public Consolidator(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public ConsolidatorType getConsolidatorType() {
		return (ConsolidatorType) get("consolidatorType");
	}

	public void setConsolidatorType(final ConsolidatorType pConsolidatorType) {
		set("consolidatorType", pConsolidatorType);
	}

	@MdaProp
	public RLCType getRLCType() {
		return (RLCType) get("RLCType");
	}

	public void setRLCType(final RLCType pRLCType) {
		set("RLCType", pRLCType);
	}

	@MdaProp(length = 4000)
	public String getOrderByExpression() {
		return (String) get("orderByExpression");
	}

	public void setOrderByExpression(final String pOrderByExpression) {
		set("orderByExpression", pOrderByExpression);
	}

	@MdaProp(length = 4000)
	public String getCustomRankingExpression() {
		return (String) get("customRankingExpression");
	}

	public void setCustomRankingExpression(final String pCustomRankingExpression) {
		set("customRankingExpression", pCustomRankingExpression);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	/**
	 * Owned by the entity, which lists it under consolidators.
	 */
	@MdaRef(name = "EntityHasConsolidator", type = RefType.OWNERSHIP_PROP, inverse = "consolidators")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the consolidator attributes whose consolidator is this Consolidator, read-only
	 */
	public List<ConsolidatorAttribute> getConsolidatorAttributes() {
		return getRefList("consolidatorAttributes");
	}

	/**
	 * @return the rlcpublisher rankings whose consolidator is this Consolidator, by rank
	 */
	public List<RLCPublisherRanking> getRLCPublisherRankings() {
		// Copies the list, since the reference list is read-only and is sorted next.
		final List<RLCPublisherRanking> result = new ArrayList<>(this.<RLCPublisherRanking> getRefList("RLCPublisherRankings"));
		// Sorts by rank ascending with unset ranks last: ranks 2, null, 1 give 1, 2, null. Equal
		// ranks keep their list order, since the sort is stable.
		result.sort(Comparator.comparing(RLCPublisherRanking::getRank, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a ConsolidatorAttribute owned by this Consolidator.
	 */
	public ConsolidatorAttribute addConsolidatorAttribute() {
		final ConsolidatorAttribute newConsolidatorAttribute = new ConsolidatorAttribute(getObjMgr());
		newConsolidatorAttribute.setConsolidator(this);
		return newConsolidatorAttribute;
	}

	/**
	 * Creates a RLCPublisherRanking owned by this Consolidator.
	 */
	public RLCPublisherRanking addRLCPublisherRanking() {
		final RLCPublisherRanking newRLCPublisherRanking = new RLCPublisherRanking(getObjMgr());
		newRLCPublisherRanking.setConsolidator(this);
		return newRLCPublisherRanking;
	}

	/**
	 * Removes the given ConsolidatorAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeConsolidatorAttribute(final ConsolidatorAttribute pConsolidatorAttribute) {
		if (pConsolidatorAttribute != null) {
			pConsolidatorAttribute.remove();
		}
	}

	/**
	 * Removes the given RLCPublisherRanking, and the objects it owns, from the model (nothing for null).
	 */
	public void removeRLCPublisherRanking(final RLCPublisherRanking pRLCPublisherRanking) {
		if (pRLCPublisherRanking != null) {
			pRLCPublisherRanking.remove();
		}
	}

	/**
	 * Ranks the given publisher.
	 */
	public RLCPublisherRanking addRLCPublisherRanking(final Publisher pPublisher, final int pRank) {
		// The rank is not checked, so two publishers may share one; they then keep list order in
		// getRLCPublisherRankings.
		final RLCPublisherRanking ranking = addRLCPublisherRanking();
		ranking.setPublisher(pPublisher);
		ranking.setRank(pRank);
		return ranking;
	}

	/**
	 * Creates the consolidation of an attribute with the given strategy.
	 */
	public ConsolidatorAttribute addConsolidatorAttribute(final String pAttributeName, final FLCType pFLCType) {
		final ConsolidatorAttribute attribute = addConsolidatorAttribute();
		// attributeName is plain text, not a reference, and is matched exactly by
		// getConsolidatorAttribute.
		attribute.setAttributeName(pAttributeName);
		attribute.setFLCType(pFLCType);
		return attribute;
	}

	/**
	 * Same sorted copy as getRLCPublisherRankings.
	 */
	public List<RLCPublisherRanking> getPublishersRanking() {
		return getRLCPublisherRankings();
	}

	/**
	 * @return the consolidation of the attribute of that name, or null
	 */
	public ConsolidatorAttribute getConsolidatorAttribute(final String pAttributeName) {
		for (final ConsolidatorAttribute attribute : getConsolidatorAttributes()) {
			// A null name matches nothing. With duplicate names, the first in list order wins.
			if (pAttributeName != null && pAttributeName.equals(attribute.getAttributeName())) {
				return attribute;
			}
		}
		return null;
	}
}

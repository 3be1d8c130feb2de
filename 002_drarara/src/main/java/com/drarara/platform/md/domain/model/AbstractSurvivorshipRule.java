package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * How the golden values of some attributes of a multi-publisher entity survive.
 */
@MdaClass(table = "MTA_MD_SURVIVORSHIP_RULE")
public abstract class AbstractSurvivorshipRule extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new AbstractSurvivorshipRule in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractSurvivorshipRule(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	/**
	 * The name is required and holds at most 128 characters.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getName() {
		return (String) get("name");
	}

	@MdaProp
	public String getLabel() {
		return (String) get("label");
	}

	public void setLabel(final String pLabel) {
		set("label", pLabel);
	}

	@MdaProp(length = 4000)
	public String getDescription() {
		return (String) get("description");
	}

	public void setDescription(final String pDescription) {
		set("description", pDescription);
	}

	@MdaProp
	public boolean isAutoCalc() {
		return Boolean.TRUE.equals(get("autoCalc"));
	}

	public void setAutoCalc(final boolean pAutoCalc) {
		set("autoCalc", pAutoCalc);
	}

	/**
	 * Sets the name; while auto-calculation is on, the derived names follow it.
	 */
	public void setName(final String pName) {
		set("name", pName);
		// With auto-calculation off, renaming leaves the label as it was; with it on, any label
		// set by hand is replaced.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	@MdaRef(name = "EntityHasSurvivorshipRules", type = RefType.OWNERSHIP_PROP, inverse = "survivorshipRules")
	public Entity getEntity() {
		return getRef("entity");
	}

	public void setEntity(final Entity pEntity) {
		setRef("entity", pEntity);
	}

	/**
	 * @return the conso publisher rankings whose survivorshipRule is this AbstractSurvivorshipRule, by rank
	 */
	public List<ConsoPublisherRanking> getPublisherRankings() {
		// Sorts a copy, so the reference list itself keeps its order.
		final List<ConsoPublisherRanking> result = new ArrayList<>(this.<ConsoPublisherRanking> getRefList("publisherRankings"));
		// Lowest rank first, the ranking that wins; null ranks go last, and the stable sort keeps
		// ties in reference-list order.
		result.sort(Comparator.comparing(ConsoPublisherRanking::getRank, Comparator.nullsLast(Comparator.naturalOrder())));
		return result;
	}

	/**
	 * Creates a ConsoPublisherRanking owned by this AbstractSurvivorshipRule.
	 */
	public ConsoPublisherRanking addConsoPublisherRanking() {
		final ConsoPublisherRanking newConsoPublisherRanking = new ConsoPublisherRanking(getObjMgr());
		newConsoPublisherRanking.setSurvivorshipRule(this);
		return newConsoPublisherRanking;
	}

	/**
	 * Removes the given ConsoPublisherRanking, and the objects it owns, from the model (nothing for null).
	 */
	public void removeConsoPublisherRanking(final ConsoPublisherRanking pConsoPublisherRanking) {
		// A null ranking is ignored rather than rejected.
		if (pConsoPublisherRanking != null) {
			pConsoPublisherRanking.remove();
		}
	}
}

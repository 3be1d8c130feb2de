package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.runtime.model.logical.FLCType;
import java.util.List;

/**
 * A survivorship rule that picks values by a consolidation strategy; the default rule applies to
 * the attributes that no other rule lists.
 */
public class StandardSurvivorshipRule extends AbstractSurvivorshipRule {

	/**
	 * Creates a new StandardSurvivorshipRule in the given object manager, or rebuilds a loaded one.
	 */
	public StandardSurvivorshipRule(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public boolean isDefaultRule() {
		// An unset value reads as false, so a rule is not the default until set.
		return Boolean.TRUE.equals(get("defaultRule"));
	}

	public void setDefaultRule(final boolean pDefaultRule) {
		set("defaultRule", pDefaultRule);
	}

	@MdaProp
	public FLCType getConsolidationStrategy() {
		return (FLCType) get("consolidationStrategy");
	}

	public void setConsolidationStrategy(final FLCType pConsolidationStrategy) {
		set("consolidationStrategy", pConsolidationStrategy);
	}

	/**
	 * Text of up to 4000 characters, kept whatever the strategy.
	 */
	@MdaProp(length = 4000)
	public String getCustomRankingExpression() {
		return (String) get("customRankingExpression");
	}

	public void setCustomRankingExpression(final String pCustomRankingExpression) {
		set("customRankingExpression", pCustomRankingExpression);
	}

	@MdaProp
	public boolean isSkipNulls() {
		// An unset value reads as false, so null values are not skipped by default.
		return Boolean.TRUE.equals(get("skipNulls"));
	}

	public void setSkipNulls(final boolean pSkipNulls) {
		set("skipNulls", pSkipNulls);
	}

	/**
	 * @return the survivorship rule attributes whose survivorshipRule is this StandardSurvivorshipRule, read-only
	 */
	public List<SurvivorshipRuleAttribute> getSurvivorshipRuleAttributes() {
		return getRefList("survivorshipRuleAttributes");
	}

	/**
	 * Creates a SurvivorshipRuleAttribute owned by this StandardSurvivorshipRule.
	 */
	public SurvivorshipRuleAttribute addSurvivorshipRuleAttribute() {
		// The attribute shares this rule's object manager.
		final SurvivorshipRuleAttribute newSurvivorshipRuleAttribute = new SurvivorshipRuleAttribute(getObjMgr());
		// This ref makes the attribute appear in getSurvivorshipRuleAttributes().
		newSurvivorshipRuleAttribute.setSurvivorshipRule(this);
		return newSurvivorshipRuleAttribute;
	}

	/**
	 * Removes the given SurvivorshipRuleAttribute, and the objects it owns, from the model (nothing for null).
	 */
	public void removeSurvivorshipRuleAttribute(final SurvivorshipRuleAttribute pSurvivorshipRuleAttribute) {
		// Removal goes through the attribute itself, so what it owns goes with it.
		if (pSurvivorshipRuleAttribute != null) {
			pSurvivorshipRuleAttribute.remove();
		}
	}

	/**
	 * Returns the same list as getSurvivorshipRuleAttributes(), read-only as well.
	 */
	public List<SurvivorshipRuleAttribute> getAttributes() {
		return getSurvivorshipRuleAttributes();
	}
}

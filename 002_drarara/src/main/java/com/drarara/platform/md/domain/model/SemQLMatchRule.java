package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.platform.md.util.ModelNamingRules;
import java.util.List;

/**
 * A rule of a SemQL matcher: two records match when they meet its condition.
 */
@MdaClass(table = "MTA_MD_SEMQL_MATCH_RULE")
public class SemQLMatchRule extends AbstractDomainSubject implements INamedDomainSubject {

	/**
	 * Creates a new SemQLMatchRule in the given object manager, or rebuilds a loaded one.
	 */
	public SemQLMatchRule(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Mandatory, at most 128 characters. The setter is further down because it also drives the
	 * label.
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

	/**
	 * The SemQL condition two records must meet to match, at most 4000 characters.
	 */
	@MdaProp(length = 4000)
	public String getMatchCondition() {
		return (String) get("matchCondition");
	}

	public void setMatchCondition(final String pMatchCondition) {
		set("matchCondition", pMatchCondition);
	}

	@MdaProp
	public int getMatchScore() {
		// An unset score reads as 0, never null.
		final Integer value = (Integer) get("matchScore");
		return value == null ? 0 : value;
	}

	public void setMatchScore(final int pMatchScore) {
		set("matchScore", pMatchScore);
	}

	@MdaProp
	public int getPosInParent() {
		// An unset position reads as 0, the same as the first rule.
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	@MdaProp
	public boolean isAutoCalc() {
		// An unset value reads as false.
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
		// The label is derived from the new name only while autoCalc is on.
		if (isAutoCalc()) {
			setLabel(ModelNamingRules.getLabelFromName(pName));
		}
	}

	/**
	 * Owned by a SemQL matcher; the inverse is the matchRules key the matcher reads.
	 */
	@MdaRef(name = "SemQLMatcherHasRules", type = RefType.OWNERSHIP_PROP, inverse = "matchRules")
	public SemQLMatcher getMatcher() {
		return getRef("matcher");
	}

	public void setMatcher(final SemQLMatcher pMatcher) {
		setRef("matcher", pMatcher);
	}

	/**
	 * @return the sem qlmatch rule binning expressions whose matchRule is this SemQLMatchRule, read-only
	 */
	public List<SemQLMatchRuleBinningExpression> getSemQLMatchRuleBinningExpressions() {
		return getRefList("semQLMatchRuleBinningExpressions");
	}

	/**
	 * Creates a SemQLMatchRuleBinningExpression owned by this SemQLMatchRule.
	 */
	public SemQLMatchRuleBinningExpression addSemQLMatchRuleBinningExpression() {
		// The binning expression shares this rule's object manager.
		final SemQLMatchRuleBinningExpression newSemQLMatchRuleBinningExpression = new SemQLMatchRuleBinningExpression(getObjMgr());
		// This ref makes it appear in getSemQLMatchRuleBinningExpressions().
		newSemQLMatchRuleBinningExpression.setMatchRule(this);
		return newSemQLMatchRuleBinningExpression;
	}

	/**
	 * Removes the given SemQLMatchRuleBinningExpression, and the objects it owns, from the model (nothing for null).
	 */
	public void removeSemQLMatchRuleBinningExpression(final SemQLMatchRuleBinningExpression pSemQLMatchRuleBinningExpression) {
		// Removal goes through the expression itself, so what it owns goes with it.
		if (pSemQLMatchRuleBinningExpression != null) {
			pSemQLMatchRuleBinningExpression.remove();
		}
	}
}

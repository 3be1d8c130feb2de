/*
 * Stores one binning expression of a SemQL match rule as a persisted object: the expression text,
 * its position among the rule's binning expressions, and the owning rule, each read and written by
 * property name through the inherited get/set and getRef/setRef. The owning reference's inverse is
 * the rule's binning expression list, and SemQLMatchRule.addSemQLMatchRuleBinningExpression builds
 * one by setting this reference to the rule.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A binning expression of a match rule.
 */
@MdaClass(table = "MTA_MD_MATCH_RULE_BINNING")
public class SemQLMatchRuleBinningExpression extends AbstractDomainSubject {

	/**
	 * Creates a new SemQLMatchRuleBinningExpression in the given object manager, or rebuilds a loaded one.
	 */
	public SemQLMatchRuleBinningExpression(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getExpression() {
		return (String) get("expression");
	}

	public void setExpression(final String pExpression) {
		set("expression", pExpression);
	}

	@MdaProp
	public int getPosInParent() {
		// A position that was never set reads as 0, the same as one set to 0.
		final Integer value = (Integer) get("posInParent");
		return value == null ? 0 : value;
	}

	public void setPosInParent(final int pPosInParent) {
		set("posInParent", pPosInParent);
	}

	/**
	 * As an ownership reference, removing the rule also removes the expressions it owns.
	 */
	@MdaRef(name = "SemQLMatchRuleHasBinningExpressions", type = RefType.OWNERSHIP_PROP, inverse = "semQLMatchRuleBinningExpressions")
	public SemQLMatchRule getMatchRule() {
		return getRef("matchRule");
	}

	public void setMatchRule(final SemQLMatchRule pMatchRule) {
		setRef("matchRule", pMatchRule);
	}
}

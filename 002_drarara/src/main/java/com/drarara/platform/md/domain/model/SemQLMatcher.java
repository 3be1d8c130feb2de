package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A matcher whose match rules are SemQL conditions comparing two records.
 */
public class SemQLMatcher extends AbstractMatcher {

	/**
	 * Creates a new SemQLMatcher in the given object manager, or rebuilds a loaded one.
	 */
	public SemQLMatcher(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The match condition of matchers made before match rules.
	 */
	@MdaProp(length = 4000)
	public String getExpression() {
		// Kept beside the match rules; nothing here derives one from the other.
		return (String) get("expression");
	}

	public void setExpression(final String pExpression) {
		set("expression", pExpression);
	}

	/**
	 * @return the sem qlmatch rules whose matcher is this SemQLMatcher, read-only
	 */
	public List<SemQLMatchRule> getMatchRules() {
		return getRefList("matchRules");
	}

	/**
	 * Creates a SemQLMatchRule owned by this SemQLMatcher.
	 */
	public SemQLMatchRule addSemQLMatchRule() {
		// The rule shares this matcher's object manager.
		final SemQLMatchRule newSemQLMatchRule = new SemQLMatchRule(getObjMgr());
		// This ref makes the rule appear in getMatchRules().
		newSemQLMatchRule.setMatcher(this);
		return newSemQLMatchRule;
	}

	/**
	 * Removes the given SemQLMatchRule, and the objects it owns, from the model (nothing for null).
	 */
	public void removeSemQLMatchRule(final SemQLMatchRule pSemQLMatchRule) {
		if (pSemQLMatchRule != null) {
			pSemQLMatchRule.remove();
		}
	}

	/**
	 * @return the names of the match rules, to check a new name against them
	 */
	public Set<String> getMatchRuleNames() {
		// A linked set keeps rule order and holds each name once. Rules A, B, A give {A, B}. A
		// rule with no name adds null.
		final Set<String> names = new LinkedHashSet<>();
		for (final SemQLMatchRule rule : getMatchRules()) {
			names.add(rule.getName());
		}
		return names;
	}
}

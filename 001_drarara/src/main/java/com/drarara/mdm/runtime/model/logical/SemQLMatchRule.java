/*
 * Data for one match rule: a name, binning expressions, a match condition, a score from 1 to 100
 * and an optional child-record expression. Through IUniquelyNamed the rule is identified by a
 * separate i18n name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class SemQLMatchRule implements Serializable, IUniquelyNamed {

	private final List<String> binningExpressions;
	private final int matchScore;
	private final String matchCondition;
	private final String ruleName;
	private final String i18nUniqueName;
	private String matchOnExpression;

	/**
	 * ruleName must contain text and matchScore must lie in 1 to 100, both checked via Assert.
	 * matchCondition must be non-null, and ImmutableList.copyOf rejects a null collection or null
	 * elements. i18nUniqueName and matchOnExpression may be null.
	 */
	public SemQLMatchRule(String ruleName, String i18nUniqueName, String matchOnExpression, Collection<String> binningExpressions, String matchCondition,
			int matchScore) {
		this.ruleName = Assert.assertArgumentHasText(ruleName, "ruleName");
		this.i18nUniqueName = i18nUniqueName;
		this.matchOnExpression = matchOnExpression;
		this.binningExpressions = ImmutableList.copyOf(binningExpressions);
		this.matchCondition = Preconditions.checkNotNull(matchCondition);
		this.matchScore = (int) Assert.assertArgumentRange(matchScore, "matchScore", 1L, 100L);
	}

	public String getRuleName() {
		return ruleName;
	}

	public String getMatchOnExpression() {
		return matchOnExpression;
	}

	/**
	 * Any non-null matchOnExpression, even an empty one, counts as matching on child records.
	 */
	public boolean isMatchingOnChildRecords() {
		if (matchOnExpression != null) {
			return true;
		}
		return false;
	}

	public Collection<String> getBinningExpressions() {
		return binningExpressions;
	}

	public int getMatchScore() {
		return matchScore;
	}

	public String getMatchCondition() {
		return matchCondition;
	}

	@Override
	public String toString() {
		return new StringBuilder(ruleName).append(" [").append(matchScore).append("]").toString();
	}

	@Override
	public String getUniqueName() {
		return i18nUniqueName;
	}

	@Override
	public String getPrefixedUniqueName() {
		// For a unique name "R1" this gives "MatchRule.R1"; a null name gives "MatchRule.null".
		return new StringBuilder("MatchRule.").append(getUniqueName()).toString();
	}

}

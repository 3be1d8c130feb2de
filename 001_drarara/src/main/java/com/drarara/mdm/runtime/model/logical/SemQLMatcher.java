/*
 * Groups an ordered list of SemQLMatchRule objects with a merge policy and an auto-confirm policy
 * under an i18n unique name. getMatchRule finds a rule by exact name, while the deprecated binning
 * and match-expression accessors read only the first rule. Equality depends on the rules and the
 * merge policy alone.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SemQLMatcher implements Serializable, IUniquelyNamed {

	public static String MATCHER_PREFIX = "Matcher";
	private final List<SemQLMatchRule> matchRules;
	private final MergePolicy mergePolicy;
	private final AutoConfirmPolicy autoConfirmPolicy;
	private final String i18nUniqueName;

	public SemQLMatcher(String i18nUniqueName, List<SemQLMatchRule> matchRules,
			MergePolicy mergePolicy, AutoConfirmPolicy autoConfirmPolicy) {
		// Rules are copied through ListUtil.immutableCopy and both policies pass through
		// Assert.assertArgumentNotNull, while the unique name may be null.
		this.matchRules = ListUtil.immutableCopy(matchRules);
		this.mergePolicy = Assert.assertArgumentNotNull(mergePolicy);
		this.autoConfirmPolicy = Assert.assertArgumentNotNull(autoConfirmPolicy);
		this.i18nUniqueName = i18nUniqueName;
	}

	public List<SemQLMatchRule> getMatchRules() {
		return this.matchRules;
	}

	public MergePolicy getMergePolicy() {
		return this.mergePolicy;
	}

	public AutoConfirmPolicy getAutoConfirmPolicy() {
		return this.autoConfirmPolicy;
	}

	@Deprecated
	public static final class MatcherBinningExpression {

		private final String expression;
		private final SemQLMatcher matcher;

		public MatcherBinningExpression(SemQLMatcher matcher, String expression) {
			this.matcher = matcher;
			this.expression = expression;
		}

		public SemQLMatcher getMatcher() {
			return this.matcher;
		}

		public String getExpression() {
			return expression;
		}
	}

	/**
	 * Wraps each binning expression of the first rule only, pairing it with this matcher; an empty
	 * rule list makes get(0) throw IndexOutOfBoundsException.
	 */
	@Deprecated
	public List<MatcherBinningExpression> getBinnings() {
		List<MatcherBinningExpression> binningExpressions = new ArrayList<>();
		for (String binningExpr : matchRules.get(0).getBinningExpressions()) {
			binningExpressions.add(new MatcherBinningExpression(this, binningExpr));
		}
		return binningExpressions;
	}

	/**
	 * Returns only the first rule's match condition; later rules are ignored.
	 */
	@Deprecated
	public String getMatchExpression() {
		return matchRules.get(0).getMatchCondition();
	}

	/**
	 * autoConfirmPolicy and the unique name take no part in hashCode or equals, so matchers that
	 * differ only there are equal. Both methods use the same two fields, which keeps them
	 * consistent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((matchRules == null) ? 0 : matchRules.hashCode());
		result = prime * result + ((mergePolicy == null) ? 0 : mergePolicy.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SemQLMatcher other = (SemQLMatcher) obj;
		if (matchRules == null) {
			if (other.matchRules != null) {
				return false;
			}
		} else if (!matchRules.equals(other.matchRules)) {
			return false;
		}
		if (mergePolicy == null) {
			if (other.mergePolicy != null) {
				return false;
			}
		} else if (!mergePolicy.equals(other.mergePolicy)) {
			return false;
		}
		return true;
	}

	@Override
	public String getUniqueName() {
		return i18nUniqueName;
	}

	@Override
	public String getPrefixedUniqueName() {
		// With the default prefix and unique name "Dedup", this gives "Matcher.Dedup".
		return new StringBuilder(String.valueOf(MATCHER_PREFIX)).append(".").append(getUniqueName()).toString();
	}

	/**
	 * Compares names exactly, case included, and returns the first match in list order.
	 * Iterables.find throws NoSuchElementException when no rule matches, and a null name is
	 * rejected before the search.
	 */
	public SemQLMatchRule getMatchRule(String matchRuleName) {
		Preconditions.checkNotNull(matchRuleName);

		return Iterables.find(getMatchRules(), new Predicate<SemQLMatchRule>() {
			@Override
			public boolean apply(SemQLMatchRule matchRule) {
				return matchRule.getRuleName().equals(matchRuleName);
			}
		});
	}

}

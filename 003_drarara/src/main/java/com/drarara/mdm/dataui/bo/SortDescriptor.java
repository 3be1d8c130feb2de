/*
 * Represents a list of sort criteria, each an expression string with an ascending or descending
 * direction. Criteria compare by value, and NO_SORT_DESCRIPTOR stands for an empty list.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class SortDescriptor implements Serializable {

	public static final class SortCriterion implements Serializable {

		/**
		 * Returns a new criterion with the same expression and the opposite direction; the
		 * argument is left unchanged.
		 */
		public static SortCriterion inverseSort(SortCriterion criterion) {
			return new SortCriterion(criterion.getExpression(), !criterion.isAscending());
		}

		private final String expression;
		private final boolean ascending;

		public SortCriterion(String expression) {
			this(expression, true);
		}

		public SortCriterion(String expression, boolean ascending) {
			super();
			this.expression = Assert.assertArgumentNotNull(expression);
			this.ascending = ascending;
		}

		public String getExpression() {
			return expression;
		}

		public boolean isAscending() {
			return ascending;
		}

		@Override
		public String toString() {
			// Prints, e.g., "name (asc)" or "name (desc)".
			return expression + " (" + (ascending ? "asc" : "desc") + ")";//$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// 1231 and 1237 are the values Boolean.hashCode gives for true and false, so two
			// criteria with the same expression and direction get the same hash.
			result = prime * result + (ascending ? 1231 : 1237);
			result = prime * result + ((expression == null) ? 0 : expression.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			SortCriterion other = (SortCriterion) obj;
			if (ascending != other.ascending)
				return false;
			if (expression == null) {
				if (other.expression != null)
					return false;
			} else if (!expression.equals(other.expression))
				return false;
			return true;
		}

	}

	public static SortDescriptor NO_SORT_DESCRIPTOR = new SortDescriptor(Collections.emptyList());

	private final List<SortCriterion> criteria;

	public SortDescriptor(List<SortCriterion> criteria) {
		// The criteria list must be non-null; it is stored as ListUtil.immutableCopy returns it.
		this.criteria = ListUtil.immutableCopy(Assert.assertArgumentNotNull(criteria));
	}

	public List<SortCriterion> getCriteria() {
		return criteria;
	}

	@Override
	public String toString() {
		// Joins each criterion's text with a comma, e.g. "name (asc), age (desc)".
		return StringUtils.join(criteria, ", "); //$NON-NLS-1$
	}

}

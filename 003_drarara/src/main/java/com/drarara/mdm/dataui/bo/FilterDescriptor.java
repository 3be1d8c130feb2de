/*
 * Immutable description of a named filter: its localized display names and descriptions, its
 * condition expression and whether it is applied by default. Localized texts are resolved per
 * locale through LocaleFallbackUtil, and the condition string is wrapped in a FilterCondition with
 * no bindings. FilterCondition pairs a condition expression with named values to bind into it, and
 * its identity rests on the expression only.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.i18n.LocaleFallbackUtil;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public final class FilterDescriptor implements Serializable {

    /**
     * Equality and hashCode use only the condition expression, so two conditions with the same
     * text but different bindings are equal.
     */
    public static final class FilterCondition implements Serializable {
        private final String conditionExpression;
        private final Map<String, Object> expressionBindings;

        /**
         * The expression is not checked for null here, which is why equals and hashCode handle a
         * null expression.
         */
        public FilterCondition(String conditionExpression, Map<String, Object> expressionBinding) {
            super();
            this.conditionExpression = conditionExpression;
            this.expressionBindings = MapUtil.immutableCopy(expressionBinding);
        }

        public FilterCondition(String conditionExpression) {
            // A condition without bindings carries an empty map, so getExpressionBindings and
            // toString do not get null from this path.
            this(conditionExpression, Collections.<String, Object>emptyMap());
        }

        public String getConditionExpression() {
            return conditionExpression;
        }

        public Map<String, Object> getExpressionBindings() {
            return expressionBindings;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((conditionExpression == null) ? 0 : conditionExpression.hashCode());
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
            FilterCondition other = (FilterCondition) obj;
            if (conditionExpression == null) {
                if (other.conditionExpression != null)
                    return false;
            } else if (!conditionExpression.equals(other.conditionExpression))
                return false;
            return true;
        }

        @Override
        public String toString() {
            // Non-empty bindings are appended after "=>" in brackets; an unbound condition prints
            // only as the expression in brackets.
            return new StringBuilder("[").append(conditionExpression).append("]")
                    .append(!expressionBindings.isEmpty()
                            ? new StringBuilder("=>[").append(expressionBindings).append("]").toString() : "")
                    .toString();
        }

    }

    private final String name;
    private final LocaleFallbackUtil.LocalizedStringMapSource displayNames;
    private final LocaleFallbackUtil.LocalizedStringMapSource descriptions;
    private final FilterCondition filterCondition;
    private final boolean appliedByDefault;

    public FilterDescriptor(String name,
            Map<Locale, String> displayNames,
            Map<Locale, String> descriptions,
            String filterCondition,
            boolean appliedByDefault) {
        super();
        // All four arguments must be non-null; the resulting filter carries no bindings because
        // its condition is built from the string alone.
        Assert.assertArgumentNotNull(name, "name");
        Assert.assertArgumentNotNull(displayNames, "displayNames");
        Assert.assertArgumentNotNull(descriptions, "descriptions");
        Assert.assertArgumentNotNull(filterCondition, "filterCondition");

        this.name = name;
        this.displayNames = new LocaleFallbackUtil.LocalizedStringMapSource(displayNames);
        this.descriptions = new LocaleFallbackUtil.LocalizedStringMapSource(descriptions);
        this.filterCondition = new FilterCondition(filterCondition);
        this.appliedByDefault = appliedByDefault;
    }

    public String getName() {
        return name;
    }

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public boolean isAppliedByDefault() {
        return appliedByDefault;
    }

    public String getDisplayName(Locale locale) {
        // Resolved on each call with locale fallback from the map given at construction, so a
        // locale with no entry of its own may still get a text.
        return LocaleFallbackUtil.getLocalizedStringWithFallback(locale, displayNames);
    }

    public String getDescription(Locale locale) {
        return LocaleFallbackUtil.getLocalizedStringWithFallback(locale, descriptions);
    }

}

package com.drarara.ui.platform.data.preferences.userfilters;

import com.drarara.platform.language.semql.SemQLParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Builds a duplicate-pairs condition from criteria, each comparing one attribute of the two
 * records of a pair (Record1 and Record2): by value (exact, standardized or soundex), or by the
 * similarity of the values (edit distance or Jaro-Winkler, possibly standardized) against a
 * threshold between 0 and 100. The criteria are joined with and / or, in order.
 */
public class DupsPairsAdvancedConditionBuilder extends AbstractDupsPairsConditionBuilder {

    /**
     * These prefixes are put before the attribute name to address each record of the pair.
     */
    private static final String RECORD1 = "Record1.";
    private static final String RECORD2 = "Record2.";

    /**
     * How a criterion compares the two values.
     */
    public enum ComparisonType {
        /**
         * A null similarity function means the values themselves are compared. Standardized types
         * wrap each value in SEM_NORMALIZE. SOUNDEX is never standardized.
         */
        EXACT_VALUE(null, false), STANDARDIZED_VALUE(null, true), SOUNDEX(null, false),
        EDIT_DISTANCE("SEM_EDIT_DISTANCE_SIMILARITY", false), EDIT_DISTANCE_STANDARDIZED("SEM_EDIT_DISTANCE_SIMILARITY", true),
        JARO_WINKLER("SEM_JARO_WINKLER_SIMILARITY", false), JARO_WINKLER_STANDARDIZED("SEM_JARO_WINKLER_SIMILARITY", true);

        private final String similarityFunction;
        private final boolean standardized;

        ComparisonType(String similarityFunction, boolean standardized) {
            this.similarityFunction = similarityFunction;
            this.standardized = standardized;
        }

        /**
         * @return true when the similarity of the values is compared to a threshold, false when the
         *         values themselves are compared
         */
        public boolean isDistanceComparison() {
            return similarityFunction != null;
        }
    }

    /**
     * Operators of the comparisons by value.
     */
    public enum ValueOperator {
        /**
         * Used by value comparisons only; similarity comparisons use DistanceOperator.
         */
        SAME("="), DIFFERENT("<>");

        private final String semQL;

        ValueOperator(String semQL) {
            this.semQL = semQL;
        }

        public String toSemQL() {
            return semQL;
        }
    }

    /**
     * Operators of the comparisons of the similarity to the threshold.
     */
    public enum DistanceOperator {
        /**
         * Used by similarity comparisons only; value comparisons use ValueOperator.
         */
        EQUALS("="), NOT_EQUALS("<>"), LESS("<"), MORE(">"), LESS_EQUALS("<="), MORE_EQUALS(">=");

        private final String semQL;

        DistanceOperator(String semQL) {
            this.semQL = semQL;
        }

        public String toSemQL() {
            return semQL;
        }
    }

    /**
     * One criterion, a bean that the criterion editor binds to by property name.
     */
    public static class PairsCriterion implements Cloneable {
        /**
         * Ignored on the first criterion, since no and / or is written before it.
         */
        private boolean orClause;
        private String attributeName;
        private ComparisonType comparisonType = ComparisonType.EXACT_VALUE;
        private ValueOperator valueOperator = ValueOperator.SAME;
        private DistanceOperator distanceOperator = DistanceOperator.EQUALS;
        /**
         * May be null. getValidationError rejects null, or a value outside 0 to 100, for
         * similarity comparisons only.
         */
        private Integer threshold = 0;
        /**
         * Applies to similarity comparisons only; value comparisons ignore it.
         */
        private boolean ignoreCase;

        /**
         * @return true when this criterion is or-ed with those before it, false when and-ed
         */
        public boolean isOrClause() {
            return orClause;
        }

        public void setOrClause(boolean orClause) {
            this.orClause = orClause;
        }

        /**
         * @return the name of the compared attribute, without the record prefix
         */
        public String getAttributeName() {
            return attributeName;
        }

        public void setAttributeName(String attributeName) {
            this.attributeName = attributeName;
        }

        public ComparisonType getComparisonType() {
            return comparisonType;
        }

        public void setComparisonType(ComparisonType comparisonType) {
            this.comparisonType = comparisonType;
        }

        public ValueOperator getValueOperator() {
            return valueOperator;
        }

        public void setValueOperator(ValueOperator valueOperator) {
            this.valueOperator = valueOperator;
        }

        public DistanceOperator getDistanceOperator() {
            return distanceOperator;
        }

        public void setDistanceOperator(DistanceOperator distanceOperator) {
            this.distanceOperator = distanceOperator;
        }

        public Integer getThreshold() {
            return threshold;
        }

        public void setThreshold(Integer threshold) {
            this.threshold = threshold;
        }

        public boolean isIgnoreCase() {
            return ignoreCase;
        }

        public void setIgnoreCase(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
        }

        /**
         * @return the SemQL comparison, such as "SEM_EDIT_DISTANCE_SIMILARITY(Record1.Name,
         *         Record2.Name) >= 80"
         */
        String toSemQL() {
            String value1 = RECORD1 + attributeName;
            String value2 = RECORD2 + attributeName;
            // LOWER is applied before SEM_NORMALIZE. For example, JARO_WINKLER_STANDARDIZED on
            // Name with ignoreCase, MORE_EQUALS and 80 gives
            // "SEM_JARO_WINKLER_SIMILARITY(SEM_NORMALIZE(LOWER(Record1.Name)),
            // SEM_NORMALIZE(LOWER(Record2.Name))) >= 80".
            if (ignoreCase && comparisonType.isDistanceComparison()) {
                value1 = "LOWER(" + value1 + ")";
                value2 = "LOWER(" + value2 + ")";
            }
            // Standardizing and soundex never combine, so one else-if is enough.
            if (comparisonType.standardized) {
                value1 = "SEM_NORMALIZE(" + value1 + ")";
                value2 = "SEM_NORMALIZE(" + value2 + ")";
            } else if (comparisonType == ComparisonType.SOUNDEX) {
                value1 = "SOUNDEX(" + value1 + ")";
                value2 = "SOUNDEX(" + value2 + ")";
            }
            if (comparisonType.isDistanceComparison()) {
                return comparisonType.similarityFunction + "(" + value1 + ", " + value2 + ") " + distanceOperator.toSemQL() + " "
                        + threshold;
            }
            // For example, SOUNDEX with DIFFERENT on Name gives "SOUNDEX(Record1.Name) <>
            // SOUNDEX(Record2.Name)".
            return value1 + " " + valueOperator.toSemQL() + " " + value2;
        }

        @Override
        public PairsCriterion clone() {
            try {
                // A shallow copy is enough because every field is an enum, a String, an Integer or
                // a boolean.
                return (PairsCriterion) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Parses the attribute names of the criteria, without record prefix. */
    private final SemQLParser dupsNonPrefixedAttributeParser;

    /**
     * Not final, so that clone can give the copy its own list.
     */
    private ArrayList<PairsCriterion> criteria = new ArrayList<>();

    public DupsPairsAdvancedConditionBuilder(SemQLParser dupsNonPrefixedAttributeParser) {
        this.dupsNonPrefixedAttributeParser = dupsNonPrefixedAttributeParser;
    }

    /**
     * @return the criteria, in order; the caller adds and removes criteria in this list
     */
    public List<PairsCriterion> getCriteria() {
        return criteria;
    }

    @Override
    protected String buildPairsSemQLCondition() {
        StringBuilder condition = new StringBuilder();
        // Connectors are written between criteria without parentheses, in list order. An empty
        // list gives an empty string.
        for (PairsCriterion criterion : criteria) {
            if (condition.length() > 0) {
                condition.append(criterion.isOrClause() ? " or " : " and ");
            }
            condition.append(criterion.toSemQL());
        }
        return condition.toString();
    }

    @Override
    public String getProposedFilterName() {
        // The name is proposed from the condition as built now, so it follows later edits of the
        // criteria.
        return ProposedNameUtil.conditionToProposedName(buildPairsSemQLCondition());
    }

    /**
     * @return null when every criterion names an attribute and, for a similarity, has a threshold
     *         between 0 and 100; else what is wrong with the first wrong criterion
     */
    @Override
    public String getValidationError(Locale locale) {
        // Returns at the first problem found, checking in list order.
        if (criteria.isEmpty()) {
            return "A criterion should be provided";
        }
        for (PairsCriterion criterion : criteria) {
            // The null check comes first so the parser is never given a null name. The name is
            // parsed without the Record1 / Record2 prefix.
            if (criterion.getAttributeName() == null || !dupsNonPrefixedAttributeParser.parseExpression(criterion.getAttributeName()).isOk()) {
                return "Unknown attribute " + criterion.getAttributeName();
            }
            // Both bounds are inclusive, and only similarity comparisons are checked.
            if (criterion.getComparisonType().isDistanceComparison()
                    && (criterion.getThreshold() == null || criterion.getThreshold() < 0 || criterion.getThreshold() > 100)) {
                return "The threshold of " + criterion.getAttributeName() + " should be between 0 and 100";
            }
        }
        return null;
    }

    @Override
    public DupsPairsAdvancedConditionBuilder clone() {
        // Each criterion is copied so that editing the clone's criteria leaves this builder's
        // criteria unchanged.
        DupsPairsAdvancedConditionBuilder clone = (DupsPairsAdvancedConditionBuilder) super.clone();
        clone.criteria = new ArrayList<>();
        for (PairsCriterion criterion : criteria) {
            clone.criteria.add(criterion.clone());
        }
        return clone;
    }
}

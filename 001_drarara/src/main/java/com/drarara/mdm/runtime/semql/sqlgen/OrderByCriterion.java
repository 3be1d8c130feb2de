/*
 * Pairs a SemQL expression with a sort direction in an immutable value. The asc and desc factories
 * fix ascending to true and false respectively.
 */
package com.drarara.mdm.runtime.semql.sqlgen;

/**
 * <p>
 * An expression (column for example) used for sort on in a query.
 *
 */
public final class OrderByCriterion {
    private final String semQLExpression;
    private final boolean ascending;

    public OrderByCriterion(final String semQLExpression, final boolean ascending) {
        this.semQLExpression = semQLExpression;
        this.ascending = ascending;
    }

    public static OrderByCriterion asc(final String semQLExpression) {
        return new OrderByCriterion(semQLExpression, true);
    }

    public static OrderByCriterion desc(final String semQLExpression) {
        return new OrderByCriterion(semQLExpression, false);
    }

    public boolean isAscending() {
        return ascending;
    }

    public String getSemQLExpression() {
        return semQLExpression;
    }
}

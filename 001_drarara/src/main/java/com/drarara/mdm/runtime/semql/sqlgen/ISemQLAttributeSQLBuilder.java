package com.drarara.mdm.runtime.semql.sqlgen;

import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;

/**
 * Delegate that allows to write an attribute qualified name in the SQL query. Typically, the attributes are
 * decorated with an alias imposed by the SQL query.
 *
 */
public interface ISemQLAttributeSQLBuilder {
    /**
     * When compiling a SemQL expression, the tokens are started with an attribute query. For example, in the expression
     * {@code PRDSTD.PRD_FAMILY_ID.NAME}, {@code PRDSTD.PRD_FAMILY_ID} is the properly resolved attribute query for
     * the binding {@code PRDSTD}. In such expression, this method decorates this attribute query with an entity alias
     * information to build the SQL translation of the attribute. The final translation of the expression is computed
     * using the {@link ISqlSemQLExpressionConverter} This final result is used. May be null if the Semql expression is not invalid
     *
     * @param expressionAttributeSpec             the attribute to be decorated with an entity alias.
     * @param expressionContextSemQLAttributeSpec the {@link ISemQLAttr} appearing in the expression
     * @return the decorated attribute query.
     */
    String buildSQLExpression(AttributeSpecExpr expressionAttributeSpec, ISemQLAttr expressionContextSemQLAttributeSpec);

    /**
     * <p>
     * If the semQL path uses Many relationship, we create a sub subquery to select the many (group by + aggregation)
     * </p>
     *
     * <p>
     * When dealing with such a many semQL path : It happens when the compiled same QL expression uses some many elements :
     * E1.ATT1.DATE_ATT.MONTH.FLN (by example) if the ATT1 is a ToMany the nesting many path is E1.ATT1.DATE_ATT.MONTH.
     * This builder allows to create a builder rather than a simple expression string. This builder will be aggregated into the final query to generate
     * </p>
     */
    ISemQLAttributeSQLBuilder createNestedBuilder(AttributeSpecExpr pNestingManyPathSemQLAttr, ISemQLAttr nestingManySemQLAttr);

    /**
     * Returns the FROM clause text for a nested builder's subquery; the argument is the
     * indentation prefix to apply to that text.
     */
    String getFromClause(String indenting);

    /**
     * Returns any extra WHERE condition the nested subquery needs. Implementations that support no
     * many paths may throw instead.
     */
    String getAdditionalWhereClause();
}

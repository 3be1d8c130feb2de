/*
 * Translates an attribute to SQL by looking up its qualified name in a caller-supplied map and
 * prepending a fixed prefix. Only single-valued paths are handled. createNestedBuilder,
 * getFromClause and getAdditionalWhereClause all throw UnsupportedOperationException.
 */
package com.drarara.mdm.runtime.semql.sqlgen;

import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;

import java.util.Map;

/**
 * {@link ISemQLAttributeSQLBuilder} that gets sql expression from a {@link Map}
 */
public class MapBasedAttributeSqlBuilder implements ISemQLAttributeSQLBuilder {

    private final Map<String, String> attributeToSql;
    private final String sqlPrefix;

    public MapBasedAttributeSqlBuilder(Map<String, String> attributeToSql) {
        this(attributeToSql, "");
    }

    /**
     * With the prefix "T." and a map entry E.NAME to NAME_COL, the attribute E.NAME becomes
     * T.NAME_COL. The one-argument constructor passes an empty prefix, so the mapped value is used
     * as is.
     */
    public MapBasedAttributeSqlBuilder(Map<String, String> attributeToSql, String sqlPrefix) {
        this.attributeToSql = attributeToSql;
        this.sqlPrefix = sqlPrefix;
    }

    @Override
    public String buildSQLExpression(AttributeSpecExpr expressionAttributeSpec, ISemQLAttr expressionSemQLAttr) {
        // Only the qualified name of the attribute spec is looked up. The ISemQLAttr argument is
        // not consulted.
        return new StringBuilder()
                .append(sqlPrefix)
                .append(attributeToSql.get(expressionAttributeSpec.getQualifiedName()))
                .toString();
    }

    @Override
    public ISemQLAttributeSQLBuilder createNestedBuilder(AttributeSpecExpr pNestingManyPath, ISemQLAttr nestingManySemQLAttr) {
        throw new UnsupportedOperationException("Many Path are not supported");
    }

    @Override
    public String getFromClause(String indenting) {
        throw new UnsupportedOperationException("Many Path are not supported");
    }

    @Override
    public String getAdditionalWhereClause() {
        throw new UnsupportedOperationException("Many Path are not supported");
    }
}

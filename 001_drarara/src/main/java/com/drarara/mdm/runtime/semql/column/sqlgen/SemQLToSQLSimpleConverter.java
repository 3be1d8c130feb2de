/*
 * Turns SemQL expressions, conditions and order-by lists into SQL text in which attribute
 * references become column names. Each public method makes a fresh column builder, given either
 * one alias to prefix to every column or a map from the first path segment to an alias. It then
 * hands off to convert, which parses the text against the attribute provider and stops with the
 * parser's messages on any error. SemQLtoSQLSupport then writes the SQL. The parser and the SQL
 * support are built once in the constructor and reused by every call.
 */
package com.drarara.mdm.runtime.semql.column.sqlgen;

import com.drarara.mdm.runtime.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.SemQLParser.ElementType;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.util.Map;

/**
 * Utility class to generate SQL column conditions or expressions from
 * SemQL conditions or expressions. 
 * 
 * The SQL expressions or conditions use user defined SQL column names instead of view names.
 *
 */
public class SemQLToSQLSimpleConverter {

    private ISemQLAttrProvider mAttrProvider;
    private SemQLParser mSemQLParser;
    private IFunctionProvider mFunctionProvider;
    private SemQLtoSQLSupport mSQLToSQLBuilder;

    public SemQLToSQLSimpleConverter(final ISemQLAttrProvider pAttrProvider, final IFunctionProvider pFunctionProvider) {
        mAttrProvider = pAttrProvider;
        // The same provider is handed to the parser and to every column builder, so both see one
        // set of attributes.
        mSemQLParser = new SemQLParser(pAttrProvider, pFunctionProvider);
        mFunctionProvider = pFunctionProvider;
        mSQLToSQLBuilder = new SemQLtoSQLSupport(mFunctionProvider);
    }
    
    public String convertExpr(final String pSemQLExpr, final String pAlias) {
        // With alias "T" a column NAME comes out as "T.NAME"; an alias with no text yields the
        // bare column.
        final SQLAttributeToSQLColumnBuilder bldr = new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias);
        return convert(pSemQLExpr, ElementType.EXPRESSION, bldr);
    }

    private void validateResult(final ParsingResult<?> pResult) {
        // A failed parse throws with the parser's detail instead of producing partial SQL.
        if (!pResult.isOk()) {
            throw new RuntimeException(pResult.messagesDetail());
        }
    }

    public String convertOrderByList(String pOrderByList, final String pAlias) {
        final SQLAttributeToSQLColumnBuilder attributeBuilder = new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias);
        return convert(pOrderByList, ElementType.ORDER_BY_LIST, attributeBuilder);
    }

    private String convert(final String semQL, final ElementType elementType,
            final SQLAttributeToSQLColumnBuilder attributeBuilder) {
        // Parsing and validating come first, so the SQL builder only ever receives a result that
        // parsed cleanly.
        final ParsingResult<?> result = mSemQLParser.parse(semQL, elementType);
        validateResult(result);
        return mSQLToSQLBuilder.buildSQL(result, elementType, attributeBuilder);
    }

    /**
     * Map keys must be unqualified names, or the builder constructor throws. The alias is looked
     * up by the first segment of each attribute's qualified name, and a missing key gives the bare
     * column.
     */
    public String convertExpr(final String pSemQLExpr, final Map<String, String> pAliasMap) {
        return convert(pSemQLExpr, ElementType.EXPRESSION, new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAliasMap));
    }

    public String convertCond(final String pSemQLExpr, final String pAlias) {
        return convert(pSemQLExpr, ElementType.CONDITION, new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias));
    }

    public String convertCond(final String pSemQLExpr, final Map<String, String> pAliasMap) {
        return convert(pSemQLExpr, ElementType.CONDITION, new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAliasMap));
    }
}

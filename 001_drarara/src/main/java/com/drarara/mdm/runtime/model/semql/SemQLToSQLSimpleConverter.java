/*
 * Converts SemQL text into SQL in three steps. It parses the text against the attribute and
 * function providers, throws if parsing failed, then builds SQL through SemQLtoSQLSupport with a
 * column builder. The public methods differ only in the element type parsed (expression, condition
 * or order-by list) and in how table aliases are supplied.
 */
package com.drarara.mdm.runtime.model.semql;

import com.drarara.platform.language.semql.ISemQLAttrProvider;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.SemQLParser.ElementType;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.util.Map;

public class SemQLToSQLSimpleConverter
{
	private ISemQLAttrProvider mAttrProvider;

	private SemQLParser mSemQLParser;

	private IFunctionProvider mFunctionProvider;

	private SemQLtoSQLSupport mSQLToSQLBuilder;

	public SemQLToSQLSimpleConverter(ISemQLAttrProvider pAttrProvider, IFunctionProvider pFunctionProvider)
	{
		mAttrProvider = pAttrProvider;
		mSemQLParser = new SemQLParser(pAttrProvider, pFunctionProvider);
		mFunctionProvider = pFunctionProvider;
		mSQLToSQLBuilder = new SemQLtoSQLSupport(mFunctionProvider);
	}

	/**
	 * A fresh column builder is made on each call, so one conversion's aliases never carry into
	 * the next; the converter's fields hold no per-call state.
	 */
	public String convertExpr(String pSemQLExpr, String pAlias)
	{
		SQLAttributeToSQLColumnBuilder bldr = new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias);
		return convert(pSemQLExpr, ElementType.EXPRESSION, bldr);
	}

	private void validateResult(ParsingResult<?> pResult)
	{
		if (!pResult.isOk())
		{
			// Any parse error is raised as an unchecked RuntimeException with the parser's detail
			// message, so no SQL is built from a failed parse.
			throw new RuntimeException(pResult.buildMessageDetail());
		}
	}

	public String convertOrderByList(String pOrderByList, String pAlias)
	{
		SQLAttributeToSQLColumnBuilder attributeBuilder = new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias);
		return convert(pOrderByList, ElementType.ORDER_BY_LIST, attributeBuilder);
	}

	private String convert(String semQL, ElementType elementType, SQLAttributeToSQLColumnBuilder attributeBuilder)
	{
		ParsingResult<?> result = mSemQLParser.parse(semQL, elementType);
		validateResult(result);
		return mSQLToSQLBuilder.buildSQL(result, elementType, attributeBuilder);
	}

	/**
	 * Alias-map overload: the alias is chosen by the qualified name's first segment, and any
	 * qualified map key makes the builder's constructor throw.
	 */
	public String convertExpr(String pSemQLExpr, Map<String, String> pAliasMap)
	{
		return convert(pSemQLExpr, ElementType.EXPRESSION, new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAliasMap));
	}

	public String convertCond(String pSemQLExpr, String pAlias)
	{
		return convert(pSemQLExpr, ElementType.CONDITION, new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAlias));
	}

	public String convertCond(String pSemQLExpr, Map<String, String> pAliasMap)
	{
		return convert(pSemQLExpr, ElementType.CONDITION, new SQLAttributeToSQLColumnBuilder(mAttrProvider, pAliasMap));
	}
}

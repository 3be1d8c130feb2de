/*
 * Wraps the parser of the parsing package. Each parse call maps the requested element type by
 * constant name, hands the text to the wrapped parser, and wraps the raw result in a ParsingResult
 * tagged with the requested type. The typed methods only fix the pairing between element type and
 * result type.
 */
package com.drarara.platform.language.semql;

import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.elements.OrderByList;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

/**
 * Parses SemQL expressions, conditions, order by lists and attribute names against an attribute
 * provider; see {@link com.drarara.platform.language.semql.parsing.SemQLParser} for the language.
 */
public class SemQLParser {

	/**
	 * What a text is parsed as.
	 */
	public enum ElementType {
		EXPRESSION, CONDITION, ORDER_BY_LIST, ATTRIBUTE_NAME, MANY_PATH
	}

	/**
	 * Built once in the constructor and shared by every parse call on this instance.
	 */
	private final com.drarara.platform.language.semql.parsing.SemQLParser mParser;

	public SemQLParser(ISemQLAttrProvider pAttrProvider, IFunctionProvider pFunctionProvider) {
		// No bind variable provider is supplied here, so null is passed on to the wrapped parser.
		this(pAttrProvider, pFunctionProvider, null);
	}

	public SemQLParser(ISemQLAttrProvider pAttrProvider, IFunctionProvider pFunctionProvider,
			IBindVariableProvider pBindVariableProvider) {
		mParser = new com.drarara.platform.language.semql.parsing.SemQLParser(pAttrProvider, pFunctionProvider,
				pBindVariableProvider);
	}

	/**
	 * The caller chooses T and nothing here checks it against pElementType, so a mismatched pair
	 * compiles; the typed methods below keep the pairing right.
	 */
	public <T> ParsingResult<T> parse(String pText, ElementType pElementType) {
		// The mapping goes through valueOf on the constant name, so every constant of the enum
		// above must exist under the same name in the parsing parser's ElementType, or
		// IllegalArgumentException is thrown.
		return new ParsingResult<>(mParser.parse(pText,
				com.drarara.platform.language.semql.parsing.SemQLParser.ElementType.valueOf(pElementType.name())),
				pElementType);
	}

	public ParsingResult<IExpression> parseExpression(String pText) {
		return parse(pText, ElementType.EXPRESSION);
	}

	public ParsingResult<ICondition> parseCondition(String pText) {
		return parse(pText, ElementType.CONDITION);
	}

	public ParsingResult<OrderByList> parseOrderByList(String pText) {
		return parse(pText, ElementType.ORDER_BY_LIST);
	}

	/**
	 * Parses an attribute name, which must designate a value attribute.
	 */
	public ParsingResult<AttributeSpecExpr> parseAttributeSpec(String pText) {
		return parse(pText, ElementType.ATTRIBUTE_NAME);
	}
}

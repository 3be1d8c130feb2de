package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.SemQLAttrWrapper;
import com.drarara.platform.language.semql.elements.FunctionExpr;
import com.drarara.platform.language.semql.elements.ICaseExpr;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.elements.SearchedCaseExpr;
import com.drarara.platform.language.semql.elements.SearchedCaseWhenClause;
import com.drarara.platform.language.semql.elements.SimpleCaseExpr;
import com.drarara.platform.language.semql.elements.SimpleCaseWhenClause;
import com.drarara.platform.language.semql.elements.StringLiteralExpr;

import java.util.List;

/**
 * Utility to compute the data type of SemQL expressions for data access artifacts, such as data
 * access attributes and indicators
 */
public class DataAccessDataTypeInfoUtil {

	/**
	 * Computes the {@link DataTypeInfo} of a parsed SemQL expression.
	 *
	 * @param parsingResult the parsing result of a SemQL expression
	 * @return the corresponding data type, if any, otherwise null
	 */
	public static DataTypeInfo computeDataTypeInfo(
			ParsingResult<IExpression> parsingResult) {
		// When the expression failed to parse, no type is inferred.
		if (!parsingResult.isOk()) {
			return null;
		}
		if (parsingResult.isSingleAttributeExpression()) {
			// A single-attribute expression takes the declared type of that attribute instead of a
			// type inferred from the expression.
			ISemQLAttr singleAttr = parsingResult.getSemQLAttributes().iterator().next();
			SemQLViewAttribute viewAttribute = unwrap(singleAttr);
			return viewAttribute.getViewAttribute().getDataTypeInfo();
		} else {
			IExpression expression = parsingResult.getSemQLElement();
			return computeExpressionType(expression);
		}
	}

	/**
	 * The data type of an expression parsed by the expression editors' parser.
	 */
	public static DataTypeInfo computeDataTypeInfo(
			com.drarara.platform.language.semql.parsing.ParsingResult<com.drarara.platform.language.semql.parsing.ast.IExpression> parsingResult) {
		return computeDataTypeInfo(ParsingResult.<IExpression>of(parsingResult));
	}

	/**
	 * Attributes may be wrapped several levels deep; recursion strips each wrapper until the view
	 * attribute is reached.
	 */
	private static SemQLViewAttribute unwrap(ISemQLAttr singleAttr) {
		if (singleAttr instanceof SemQLViewAttribute) {
			return (SemQLViewAttribute) singleAttr;
		} else if (singleAttr instanceof SemQLAttrWrapper) {
			return unwrap(((SemQLAttrWrapper) singleAttr).getWrappedAttribute());
		} else {
			throw new IllegalArgumentException(
					"SemQLAttr should be either of type SemQLViewAttribute or a SemQLAttrWrapper around one but was of type:"
							+ singleAttr.getClass().getSimpleName());
		}
	}

	/**
	 * Computes the {@link DataTypeInfo} of a parsed SemQL expression. <br>
	 * For now, only boolean and count expressions are recognized
	 *
	 * @param expression the parsed SemQL expression
	 * @return the corresponding data type, if any, otherwise null
	 */
	public static DataTypeInfo computeExpressionType(IExpression expression) {
		if (expression instanceof FunctionExpr
				&& "count".equals(((FunctionExpr) expression).getQualifiedName())) {
			// The count function is always typed long, whatever its argument.
			return DataTypeInfo.longTypeInfo();
		} else if (isBooleanExpression(expression)) {
			return DataTypeInfo.booleanTypeInfo();
		} else {
			return null;
		}
	}

	private static boolean isBooleanExpression(IExpression expression) {
		if (expression instanceof FunctionExpr) {
			FunctionExpr function = (FunctionExpr) expression;
			if ("decode".equals(function.getQualifiedName())) {
				List<IExpression> params = function.getCallParams();
				// Decode takes the source expression, then search and result pairs. An odd total
				// means there is no trailing default, so the result can be non-boolean and the
				// expression is rejected. For example, decode(x, 'a', '1', '0') has 4 params and
				// is checked at indexes 2 and 3.
				if (params.size() % 2 != 0) {
					return false;
				}
				// start at 2 because 0 is the source expr, 1 the matching one, and then the
				// result expressions
				for (int i = 2; i < params.size(); i += 2) {
					if (!isBooleanExpression(params.get(i))) {
						return false;
					}
				}
				return params.isEmpty() || isBooleanExpression(params.get(params.size() - 1));
			}
		} else if (expression instanceof ICaseExpr) {
			ICaseExpr caseExpre = (ICaseExpr) expression;
			// A case expression with no else branch can yield null, so it is never treated as
			// boolean.
			if (caseExpre.getElseExpression() == null
					|| !isBooleanExpression(caseExpre.getElseExpression())) {
				return false;
			}
			if (expression instanceof SearchedCaseExpr) {
				SearchedCaseExpr searchCaseExpr = (SearchedCaseExpr) expression;
				for (SearchedCaseWhenClause clause : searchCaseExpr.getWhenClauses()) {
					if (!isBooleanExpression(clause.getThenExpression())) {
						return false;
					}
				}
				return true;
			} else if (expression instanceof SimpleCaseExpr) {
				SimpleCaseExpr simpleCaseExpr = (SimpleCaseExpr) expression;
				for (SimpleCaseWhenClause clause : simpleCaseExpr.getWhenClauses()) {
					if (!isBooleanExpression(clause.getThenExpression())) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		} else if (expression instanceof StringLiteralExpr) {
			final String value = ((StringLiteralExpr) expression).getValue();
			// Only the quoted literals '0' and '1' count as boolean. The value is compared
			// including its quotes, so an unquoted 1 does not match.
			return (value.equals("'0'") || value.equals("'1'"));
		}
		return false;
	}
}

/*
 * Turns parsed SemQL trees (conditions, expressions and order-by lists) into SQL text by recursive
 * descent, with every step appending to one shared StringBuilder. The public buildSQL entry
 * rejects failed parses, creates a root SQLRewriteContext with empty indenting and dispatches on
 * the element type. Condition and expression rendering call each other, attributes are delegated
 * to the context's attribute builder, and function calls are either rewritten by their IFunction
 * or printed as plain calls. ANY/ALL conditions over a many-path become EXISTS subselects rendered
 * with a nested context. Two static flags choose between keeping the source parentheses and
 * wrapping every subterm, and between spaced and compact operators.
 */
package com.drarara.mdm.runtime.semql.sqlgen;

import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser.ElementType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.elements.AddExpr;
import com.drarara.platform.language.semql.elements.AndCondition;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.BindVariableExpr;
import com.drarara.platform.language.semql.elements.ComparisonCondition;
import com.drarara.platform.language.semql.elements.ConditionBetween;
import com.drarara.platform.language.semql.elements.ConditionIn;
import com.drarara.platform.language.semql.elements.ConditionIn.InExpressionsList;
import com.drarara.platform.language.semql.elements.ConditionIn.InTableFunctionCallResults;
import com.drarara.platform.language.semql.elements.ConditionIn.InValuesSource;
import com.drarara.platform.language.semql.elements.ConditionLike;
import com.drarara.platform.language.semql.elements.ConditionNull;
import com.drarara.platform.language.semql.elements.ConditionParen;
import com.drarara.platform.language.semql.elements.ConditionRegexpLike;
import com.drarara.platform.language.semql.elements.ExprOperand;
import com.drarara.platform.language.semql.elements.ExpressionParen;
import com.drarara.platform.language.semql.elements.FunctionCall;
import com.drarara.platform.language.semql.elements.FunctionExpr;
import com.drarara.platform.language.semql.elements.ICaseExpr;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.elements.ManyCondition;
import com.drarara.platform.language.semql.elements.ManyCondition.ManyOp;
import com.drarara.platform.language.semql.elements.MultExpr;
import com.drarara.platform.language.semql.elements.NotCondition;
import com.drarara.platform.language.semql.elements.NullValueExpr;
import com.drarara.platform.language.semql.elements.NumberLiteralExpr;
import com.drarara.platform.language.semql.elements.OrCondition;
import com.drarara.platform.language.semql.elements.OrderByExpr;
import com.drarara.platform.language.semql.elements.OrderByList;
import com.drarara.platform.language.semql.elements.Position;
import com.drarara.platform.language.semql.elements.SearchedCaseExpr;
import com.drarara.platform.language.semql.elements.SearchedCaseWhenClause;
import com.drarara.platform.language.semql.elements.SignedExpr;
import com.drarara.platform.language.semql.elements.SimpleCaseExpr;
import com.drarara.platform.language.semql.elements.SimpleCaseWhenClause;
import com.drarara.platform.language.semql.elements.StringLiteralExpr;
import com.drarara.platform.language.semql.functions.IFunction;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.language.semql.functions.NoSuchFunctionException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SemQLtoSQLSupport {
	/**
	 * One indent unit. Subselect lines use the context indenting plus one unit, and each nested
	 * context adds two units.
	 */
	public static final String DEFAULT_INDENT = "  ";

	/**
	 * Handed to every root context, and function lookup reads it back from the context.
	 */
	private IFunctionProvider mFunctionProvider;

	/**
	 * When true, only parentheses written in the SemQL (ConditionParen, ExpressionParen) are
	 * emitted and lpar/rpar write nothing. When false it is the reverse: source parentheses are
	 * dropped and every operand is wrapped by lpar/rpar. It is static, so it applies to all
	 * instances at once.
	 */
	private static boolean sKeepSemQLParentheses = true;
	/**
	 * When true, addSpacing never adds a space. Literal spaced tokens such as " and " or the
	 * operand separator are still written.
	 */
	private static boolean sCompact = false;

	public SemQLtoSQLSupport(IFunctionProvider pFunctionProvider) {
		mFunctionProvider = pFunctionProvider;
	}

	/**
	 * Each of these three wrappers only fixes the element type. An unsuccessful parse makes
	 * buildSQL throw IllegalArgumentException.
	 */
	public String buildSQLCondition(ParsingResult<ICondition> parsedCondition, ISemQLAttributeSQLBuilder attributeBuilder) {
		return buildSQL(parsedCondition, ElementType.CONDITION, attributeBuilder);
	}

	public String buildSQLExpression(ParsingResult<IExpression> parsedExpression, ISemQLAttributeSQLBuilder attributeBuilder) {
		return buildSQL(parsedExpression, ElementType.EXPRESSION, attributeBuilder);
	}

	public String buildSQLOrderBy(ParsingResult<OrderByList> parsedOrderBy, ISemQLAttributeSQLBuilder attributeBuilder) {
		return buildSQL(parsedOrderBy, ElementType.ORDER_BY_LIST, attributeBuilder);
	}

	/**
	 * Writes the separator only between elements, never before the first or after the last, so an
	 * empty list appends nothing. pBuilder is used only for separators, so the writer must append
	 * to that same builder.
	 */
	private <T> void join(StringBuilder pBuilder, List<? extends T> pObjects, IWriter<T> pWriter, String pSeparator) {
		boolean first = true;
		for (T obj : pObjects) {
			if (first) {
				first = false;
			} else {
				pBuilder.append(pSeparator);
			}
			pWriter.write(obj);
		}
	}

	/**
	 * Recursive dispatch on the condition subtype. An unknown subtype ends in a RuntimeException.
	 * With default flags, a comparison A = 1 renders as the attribute builder's SQL for A, then "
	 * = 1", because addSpacing adds one space on each side of the operator.
	 */
	public void buildSQLCondition(final SQLRewriteContext<?> pCtx, final StringBuilder sb, final ICondition pCondition) {
		if (pCondition instanceof ConditionParen) {
			if (sKeepSemQLParentheses) {
				sb.append("(");
			}
			buildSQLCondition(pCtx, sb, ((ConditionParen) pCondition).getCondition());	
			if (sKeepSemQLParentheses) {
				sb.append(")");
			}
		} else if (pCondition instanceof AndCondition) {
			final AndCondition andCond = (AndCondition) pCondition;
			lpar(sb);
			joinConditions(andCond.getConditions(), sb, pCtx, " and ");
			rpar(sb);
		}  else if (pCondition instanceof OrCondition) {
			final OrCondition orCond = (OrCondition) pCondition;
			lpar(sb);
			joinConditions(orCond.getConditions(), sb, pCtx, " or ");
			rpar(sb);
		} else if (pCondition instanceof NotCondition) {
			final NotCondition notCond =  (NotCondition) pCondition;
			sb.append("not ");
			lpar(sb);
			buildSQLCondition(pCtx, sb, notCond.getCondition());
			rpar(sb);
		} else if (pCondition instanceof ComparisonCondition) {
			final ComparisonCondition cond = (ComparisonCondition) pCondition;
			lpar(sb);
			buildSQLExpression(pCtx, sb, cond.getLeftExpr());
			rpar(sb);
			addSpacing(sb);
			// The operator's SemQL spelling is copied unchanged into the SQL.
			sb.append(cond.getOperator().toSemQL());
			addSpacing(sb);
			lpar(sb);
			buildSQLExpression(pCtx, sb, cond.getRightExpr());
			rpar(sb);
		} else if (pCondition instanceof ConditionBetween) {
			final ConditionBetween betCond = (ConditionBetween) pCondition;
			buildSQLExpression(pCtx, sb, betCond.getExpr());
			if (betCond.isNotBetween()) {
				sb.append(" not between ");
			} else {
				sb.append(" between ");
			}			
			lpar(sb);
			buildSQLExpression(pCtx, sb, betCond.getMinExpr());
			rpar(sb);
			sb.append(" and ");
			lpar(sb);
			buildSQLExpression(pCtx, sb, betCond.getMaxExpr());
			rpar(sb);
		} else if (pCondition instanceof ConditionIn) {
			final ConditionIn inCond = (ConditionIn) pCondition;
			lpar(sb);
			buildSQLExpression(pCtx, sb, inCond.getExpr());
			rpar(sb);
			if (inCond.isNotIn()) {
				sb.append(" not in ");
			} else {
				sb.append(" in ");
			}
			InValuesSource source = inCond.getValueSetSource();
			if (source instanceof InExpressionsList) {
				sb.append("(");		
				joinExpressions(((InExpressionsList) source).getInExpressions(), sb, pCtx, ", " );
				sb.append(")");		
			} else if (source instanceof InTableFunctionCallResults) {
				sb.append("(");
				// Table-function results are queried as a subselect, giving for example "x in
				// (select * from TABLE(F(1)))".
				sb.append("select * from TABLE(");					
				buildSQLFunctionCall((InTableFunctionCallResults)source, sb, pCtx);
				sb.append("))");				
			} 
		} else if (pCondition instanceof ConditionLike) {
			final ConditionLike likeCond= (ConditionLike) pCondition;
			lpar(sb);
			buildSQLExpression(pCtx, sb, likeCond.getExpr());
			rpar(sb);
			if (likeCond.isNotLike()) {
				sb.append(" not like ");
			} else {
				sb.append(" like ");
			}
			lpar(sb);
			buildSQLExpression(pCtx, sb, likeCond.getPattern());
			rpar(sb);
		} else if (pCondition instanceof ConditionNull) {
			final ConditionNull nullCond = (ConditionNull) pCondition;
			lpar(sb);
			buildSQLExpression(pCtx, sb, nullCond.getExpr());
			if (nullCond.isNotNull()) {
				sb.append(" is not null");
			} else {
				sb.append(" is null");
			}
			rpar(sb);
		} else if (pCondition instanceof ConditionRegexpLike) {
			final ConditionRegexpLike regexpLikeCond = (ConditionRegexpLike) pCondition;
			// Rendered as a function call with two arguments, or three when a match pattern is
			// present.
			sb.append("REGEXP_LIKE(");
			buildSQLExpression(pCtx, sb, regexpLikeCond.getExpr());
			sb.append(", ");
			buildSQLExpression(pCtx, sb, regexpLikeCond.getRegexpPattern());
			if (regexpLikeCond.getMatchPattern() != null) {
				sb.append(", ");
				buildSQLExpression(pCtx, sb, regexpLikeCond.getMatchPattern());				
			}
			sb.append(")");
			
		} else if (pCondition instanceof ManyCondition) {
			final ManyCondition manyCondition = (ManyCondition) pCondition;
			final ManyOp manyOp = manyCondition.getManyOp();
			// Wrapping the condition in a ConditionParen makes the parentheses appear when
			// sKeepSemQLParentheses is true. That way "not " applies to the whole condition and
			// not only to its first term, and an OR inside stays grouped when it is ANDed into the
			// subselect's where.
			final ConditionParen wrappedCondition = 
					new ConditionParen(manyCondition.getConditionOnMany(), Position.UNKNOWN_POSITION);
			// Captured from the parent context so the closing parentheses line up with the
			// parent's indentation and not with the deeper subselect.
			String currentIndenting = pCtx.getIndenting();
			switch (manyOp) {
			case ALL:
				// we use "not exist(select 1 where not(<wrapped condition>))" 
				// and require that at least one related record exists

				sb.append("(not exists (\n");

				// Worked case: with three related rows that all satisfy the condition, "not
				// exists" is true and "exists" is true, so the result is true. With no related
				// rows the second clause is false, so ALL yields false.
				final NotCondition negatedCondition = new NotCondition(wrappedCondition, Position.UNKNOWN_POSITION);
				buildSubSelectForExist(sb, manyCondition.getManyNavigationPath(), negatedCondition, pCtx);

				sb.append("\n").append(currentIndenting).append(")");

				sb.append(" and exists (\n");
				// A null condition gives a subselect filtered only by the attribute builder's
				// additional where clause, if there is one.
				buildSubSelectForExist(sb, manyCondition.getManyNavigationPath(), null, pCtx);

				sb.append("\n").append(currentIndenting).append("))");
				break;
			case ANY:
				sb.append("exists (\n");
				buildSubSelectForExist(sb, manyCondition.getManyNavigationPath(), wrappedCondition, pCtx);

				sb.append("\n").append(currentIndenting).append(")");
				break;
			default: throw new RuntimeException("Unexpected Op: " + manyOp);
			}
		} else {
			throw new RuntimeException("Unsupported ICondition " + pCondition.getClass());
		}
	}

	/**
	 * Writes "select 1", "from ..." and an optional "where ..." line, each indented by the parent
	 * indenting plus one unit. The nested condition is rendered with the nested context so its
	 * attributes resolve relative to the many-path. It goes into a separate builder because it has
	 * to be merged with the additional where clause before being written.
	 */
	private void buildSubSelectForExist(StringBuilder parentBuilder, final AttributeSpecExpr pNestingManyPath, ICondition pNestedCondition, SQLRewriteContext<?> pCtx) {
		String partialIndenting = pCtx.getIndenting() +  DEFAULT_INDENT;
		SQLRewriteContext<?> nestedContext = pCtx.createNestedContext(pNestingManyPath);
		parentBuilder.append(partialIndenting).append("select 1\n");

		ISemQLAttributeSQLBuilder nestedAttributeBuilder = nestedContext.getAttributeBuilder();

		StringBuilder nestedConditionBuilder = null;
		if (pNestedCondition != null) {
			nestedConditionBuilder = new StringBuilder();
			buildSQLCondition(nestedContext, nestedConditionBuilder, pNestedCondition);
		}

		parentBuilder.append(partialIndenting).append("from ").append(nestedAttributeBuilder.getFromClause(partialIndenting));

		String additionalWhere = nestedAttributeBuilder.getAdditionalWhereClause();


		// Nulls and duplicates are dropped here. If both parts are null no where line is written.
		// With "X = 1" and "(B > 2)" the result is "(X = 1) and ((B > 2))".
		String condition = joinAndConditions(additionalWhere, nestedConditionBuilder == null ? null : nestedConditionBuilder.toString());
		if (condition != null) {
			parentBuilder.append("\n").append(partialIndenting).append("where ");
			parentBuilder.append(condition);
		}
	}

	/**
	 * Adds one space unless compact mode is on, the builder is empty, or the text already ends
	 * with a space. This avoids a double space after a separator such as " ".
	 */
	private void addSpacing(StringBuilder pSb) {
		if ( ! sCompact && pSb.length() > 0 && pSb.charAt(pSb.length() - 1)!= ' ') {
			pSb.append(" ");
		}
	}

	/**
	 * lpar and rpar must be called in matching pairs around the same subterm. Both are no-ops
	 * while SemQL parentheses are kept.
	 */
	private void rpar(StringBuilder sb) {
		if (!sKeepSemQLParentheses ) {
			sb.append(")");
		}
	}

	private void lpar(StringBuilder sb) {
		if (!sKeepSemQLParentheses) {
			sb.append("(");
		}
	}

	/**
	 * Recursive dispatch on the expression subtype. An expression of any subtype not listed here
	 * appends nothing.
	 */
	public void buildSQLExpression(final SQLRewriteContext<?> pCtx, StringBuilder sb, IExpression pExpr) {
		if (pExpr instanceof AddExpr) {
			final AddExpr addExpr = (AddExpr) pExpr;
			// Each operand carries its own operator, and joinOperands puts a space between
			// operands. If the first operand has no operator, a + b traces as "a", " ", then "+",
			// one space from addSpacing, then "b", giving "a + b".
			joinOperands(addExpr.getOperands(), sb, pCtx, " ");
		} else if (pExpr instanceof ExpressionParen) {
			if (sKeepSemQLParentheses) {
				sb.append("(");
			}
			buildSQLExpression(pCtx, sb, ((ExpressionParen)pExpr).getExpression());
			if (sKeepSemQLParentheses) {
				sb.append(")");
			}
		} else if (pExpr instanceof AttributeSpecExpr) {
			final AttributeSpecExpr attrExpr = (AttributeSpecExpr) pExpr;
			buildSQLForAttribute(attrExpr, sb, pCtx);
		} else if (pExpr instanceof BindVariableExpr) {
			final BindVariableExpr bindVarExpr = (BindVariableExpr) pExpr;
			// Bind variables become named placeholders, for example ":pName".
			sb.append(":").append(bindVarExpr.getName());
		} else if (pExpr instanceof FunctionExpr) {
			// The FunctionExpr is treated as a FunctionCall so it shares the lookup and rewrite
			// logic used for IN table functions.
			buildSQLFunctionCall((FunctionCall) pExpr, sb, pCtx);
		} else if (pExpr instanceof MultExpr) {
			final MultExpr multExpr = (MultExpr) pExpr;
			joinOperands(multExpr.getOperands(), sb, pCtx, " ");
		}  else if (pExpr instanceof SignedExpr) {
			final SignedExpr signedExpr = (SignedExpr) pExpr;
			if (signedExpr.isNegative()) {
				sb.append("-");
			} else {
				sb.append("+");
			}
			lpar(sb);
			buildSQLExpression(pCtx, sb, ((SignedExpr)pExpr).getExpression());
			rpar(sb);
		} else if (pExpr instanceof NullValueExpr) {
			sb.append("null");
		} else if (pExpr instanceof NumberLiteralExpr) {
			final NumberLiteralExpr numbExpr = (NumberLiteralExpr) pExpr;
			sb.append(numbExpr.getValue());
		} else if (pExpr instanceof StringLiteralExpr) {
			final StringLiteralExpr quoteStringExpr = (StringLiteralExpr) pExpr;
			// The stored value is appended as is, with no quotes added, so any quoting must
			// already be part of the value.
			sb.append(quoteStringExpr.getValue());
		} else if (pExpr instanceof ICaseExpr) {
			// A simple case writes the tested expression and then its when clauses, while a
			// searched case writes only when clauses with conditions. For example: "case X when 1
			// then 'A' else 'B' end".
			final ICaseExpr caseExpr = (ICaseExpr) pExpr;
			sb.append("case ");
			if (pExpr instanceof SimpleCaseExpr) {
				final SimpleCaseExpr searchCase = (SimpleCaseExpr) pExpr;
				buildSQLExpression(pCtx, sb, searchCase.getSearchedExpression());
				sb.append(" ");
				join(sb, searchCase.getWhenClauses(), new IWriter<SimpleCaseWhenClause>() {

					@Override
					public void write(SimpleCaseWhenClause pWhenClause) {
						sb.append("when ");
						lpar(sb);
						buildSQLExpression(pCtx, sb, pWhenClause.getWhenExpression());
						rpar(sb);
						sb.append(" then ");
						lpar(sb);
						buildSQLExpression(pCtx, sb, pWhenClause.getThenExpression());
						rpar(sb);
					}
				}, " ");
			} else if (pExpr instanceof SearchedCaseExpr) {
				final SearchedCaseExpr searchCase = (SearchedCaseExpr) pExpr;
				join(sb, searchCase.getWhenClauses(), new IWriter<SearchedCaseWhenClause>() {

					@Override
					public void write(SearchedCaseWhenClause pWhenClause) {
						sb.append("when ");
						lpar(sb);
						buildSQLCondition(pCtx, sb, pWhenClause.getWhenCondition());
						rpar(sb);
						sb.append(" then ");
						lpar(sb);
						buildSQLExpression(pCtx, sb, pWhenClause.getThenExpression());
						rpar(sb);
					}
				}, " ");
			}
			if (caseExpr.getElseExpression() != null) {
				sb.append(" else ");				
				buildSQLExpression(pCtx, sb, caseExpr.getElseExpression());
			}
			sb.append(" end");
		}
	}

	/**
	 * Looks the function up by qualified name when the context has a provider. A
	 * NoSuchFunctionException, a missing provider or a missing rewrite expression all lead to a
	 * plain "name(args)" call.
	 */
	private void buildSQLFunctionCall(FunctionCall functionCall, StringBuilder sb, final SQLRewriteContext<?> pCtx) {
		IFunction func = null;
		if (pCtx.getFunctionProvider() != null) {
			try {
				func = pCtx.getFunctionProvider().getFunction(functionCall.getQualifiedName());
			} catch (NoSuchFunctionException e) {
				// unknown functions are written as plain calls below
			}
		}
		// For a rewrite, each argument is first rendered to its own SQL string, then the function
		// writes the whole call into sb from those strings.
		if (func != null && func.getSQLRewriteExpression() != null) {
			List<IExpression> semQLCallParams = functionCall.getCallParams();
			List<String> sqlCallParams = new ArrayList<String>();
			for (IExpression semQLExpr : semQLCallParams) {
				StringBuilder sbForCallParam = new StringBuilder();
				buildSQLExpression(pCtx, sbForCallParam, semQLExpr);
				sqlCallParams.add(sbForCallParam.toString());
			}
			func.rewriteToSQL(sb, sqlCallParams);
		} else {
			sb.append(functionCall.getQualifiedName()).append("(");
			joinExpressions(functionCall.getCallParams(), sb, pCtx, ", ");
			sb.append(")");
		}
	}

	/**
	 * The semantic attribute is resolved from the context's parsing result and rendered by the
	 * context's attribute builder. Inside a subselect that builder is the nested one, so the same
	 * attribute renders relative to the many-path.
	 */
	private void buildSQLForAttribute(AttributeSpecExpr pAttrExpr, StringBuilder pSb, final SQLRewriteContext<?> pCtx) {
		final ISemQLAttr semQLAttr = pCtx.getParsingResult().getSemQLAttribute(pAttrExpr);
		pSb.append(pCtx.getAttributeBuilder().buildSQLExpression(pAttrExpr, semQLAttr));
	}

	/**
	 * Callback that join uses to render one element into the caller's builder.
	 */
	interface IWriter<T> {
		void write(T pValue);
	}

	/**
	 * joinConditions, joinExpressions and joinOperands each adapt join to one element kind by
	 * rendering every element with the matching build method.
	 */
	private void joinConditions(List<ICondition> pObjs, final StringBuilder pSb, 
			final SQLRewriteContext<?> pCtx, String pSeparator) {
		join(pSb, pObjs, new IWriter<ICondition>() {

			@Override
			public void write(ICondition pElement) {
				buildSQLCondition(pCtx, pSb, pElement);
			}
		}, pSeparator);
	}	

	private void joinExpressions(List<IExpression> pObjs, final StringBuilder pSb, 
			final SQLRewriteContext<?> pCtx, String pSeparator) {
		join(pSb, pObjs, new IWriter<IExpression>() {

			@Override
			public void write(IExpression pElement) {
				buildSQLExpression(pCtx, pSb, pElement);
			}
		}, pSeparator);
	}

	private void joinOperands(List<ExprOperand> pObjs, final StringBuilder pSb, 
			final SQLRewriteContext<?> pCtx, String pSeparator) {
		join(pSb, pObjs, new IWriter<ExprOperand>() {

			@Override
			public void write(ExprOperand pObject) {
				buildSQL(pObject, pSb, pCtx);
			}
		}, pSeparator);
	}

	/**
	 * Writes the operand's operator symbol with spacing, if it has one, followed by the operand,
	 * which is wrapped only when parentheses are not kept. Operator values without a case here
	 * write no symbol.
	 */
	protected void buildSQL(ExprOperand pObject, StringBuilder sb, SQLRewriteContext<?> pCtx) {
		if (pObject.getOperator() != null) {
			addSpacing(sb);
			switch(pObject.getOperator()) {
			case ADD:
				sb.append("+");
				break;
			case SUBTRACT:
				sb.append("-");
				break;
			case CONCAT:
				sb.append("||");
				break;
			case MULTIPLY:
				sb.append("*");
				break;
			case DIVIDE:
				sb.append("/");
				break;		
			default: {}
			}
			addSpacing(sb);
		}
		lpar(sb);
		buildSQLExpression(pCtx, sb, pObject.getExpression());
		rpar(sb);
	}

	/**
	 * Items are separated by ", ". Each item gets an explicit ASC or DESC, and a NULLS clause only
	 * for FIRST or LAST. For example: "X DESC NULLS LAST, Y ASC".
	 */
	public void buildSQLOrderBy(final SQLRewriteContext<?> pCtx, final StringBuilder pBuilder, OrderByList pSemQLElement) {
		join(pBuilder, pSemQLElement.getOrderByExprs(), new IWriter<OrderByExpr>() {

			@Override
			public void write(OrderByExpr pObject) {
				buildSQLExpression(pCtx, pBuilder, pObject.getExpression());

				if (pObject.isDescending()) {
					pBuilder.append(" DESC");
				} else {
					pBuilder.append(" ASC");
				}

				switch(pObject.getNullsOrdering()) {
				case LAST:
					pBuilder.append(" NULLS LAST");
					break;
				case FIRST:
					pBuilder.append(" NULLS FIRST");
					break;
				default: {}
				}
			}
		}, ", ");		
	}


	/**
	 * The casts below assume that pElementType matches the parsed element's actual class.
	 * ATTRIBUTE_NAME goes through the expression path, and any other type throws a
	 * RuntimeException. The root context starts with empty indenting.
	 */
	public String buildSQL(final ParsingResult<?> pResult, ElementType pElementType, ISemQLAttributeSQLBuilder pAttrBuilder)  {
		if ( ! pResult.isOk()) {
			throw new IllegalArgumentException("SemQL result indicates parsing failed " +
					pResult.getParsedText() + "\n" + pResult.messagesDetail());
		}
		StringBuilder builder = new StringBuilder();
		SQLRewriteContext<?> ctx = new SQLRewriteContext<>(pResult, mFunctionProvider, pAttrBuilder, "");

		switch (pElementType) {
		case EXPRESSION: 
			buildSQLExpression(ctx, builder, (IExpression) pResult.getSemQLElement()); 
			break;
		case CONDITION:
			buildSQLCondition(ctx, builder, (ICondition) pResult.getSemQLElement());
			break;
		case ORDER_BY_LIST:
			buildSQLOrderBy(ctx, builder, (OrderByList) pResult.getSemQLElement());
			break;
		case ATTRIBUTE_NAME:
			buildSQLExpression(ctx, builder, (AttributeSpecExpr) pResult.getSemQLElement());
			break;
		default: throw new RuntimeException("Unsupported type"); 
		}

		return builder.toString();
	}

	/**
	 * Immutable bundle passed down the recursion. Nested contexts share the parsing result and
	 * function provider but get their own attribute builder and deeper indenting.
	 */
	static public class SQLRewriteContext<T> {
		private final ParsingResult<T> mParsingResult;
		private final IFunctionProvider mFunctionProvider;
		private final ISemQLAttributeSQLBuilder mSemQLAttributeSQLBuilder;
		private final String mIndenting;

		public SQLRewriteContext(ParsingResult<T> pParsingResult, IFunctionProvider pFunctionProvider,
				ISemQLAttributeSQLBuilder pSemQLAttributeSQLBuilder, String pIndenting) {
			super();
			mParsingResult = pParsingResult;
			mFunctionProvider = pFunctionProvider;
			mSemQLAttributeSQLBuilder = pSemQLAttributeSQLBuilder;
			mIndenting = pIndenting;
		}

		public ParsingResult<?> getParsingResult() {
			return mParsingResult;
		}

		public IFunctionProvider getFunctionProvider() {
			return mFunctionProvider;
		}

		public ISemQLAttributeSQLBuilder getAttributeBuilder() {
			return mSemQLAttributeSQLBuilder;
		}

		/**
		 * The current builder derives a nested builder from the path and its resolved attribute.
		 * Indenting grows by two units, so from the root context "" becomes four spaces, and the
		 * subselect lines are written at two spaces.
		 */
		public SQLRewriteContext<T> createNestedContext(final AttributeSpecExpr pNestingManyPath) {
			final ISemQLAttributeSQLBuilder nestedBuilder = mSemQLAttributeSQLBuilder.createNestedBuilder(
					pNestingManyPath, getParsingResult().getSemQLAttribute(pNestingManyPath));
			return new SQLRewriteContext<T>(mParsingResult, mFunctionProvider, nestedBuilder, 
					mIndenting + DEFAULT_INDENT + DEFAULT_INDENT);
		}

		public String getIndenting() {
			return mIndenting;
		}		
	}

	/**
	 * Public so callers can merge SQL where fragments with the same null and duplicate handling.
	 */
	public static String joinAndConditions(String... conditions) {
		final String sep = " and ";
		return joinSQLFragments(sep, conditions);
	}

	/**
	 * Nulls are skipped and equal strings are kept once. A single distinct fragment is returned
	 * without parentheses, two or more are each parenthesised, and all-null or empty input gives
	 * null. Trace for ("a=1", null, "a=1", "b=2"): first is "a=1", the null and the repeat are
	 * skipped, and "b=2" gives "(a=1) and (b=2)".
	 */
	private static String joinSQLFragments(final String sep, String... fragments) {
		String firstCond = null;
		StringBuilder concat = null;
		Set<String> alreadyAdded = null;
		for (String condition : fragments) {
			if (condition != null) {
				if (firstCond == null) {
					firstCond = condition;
					// The set is created only once a first non-null fragment appears. It is sized
					// by the argument count.
					alreadyAdded = new HashSet<>(fragments.length);
					alreadyAdded.add(condition);
				} else if ( ! alreadyAdded.contains(condition)) {
					if (concat == null) {
						concat = new StringBuilder();
						concat.append("(").append(firstCond).append(")");
					}
					concat.append(sep);
					concat.append("(").append(condition).append(")");
					alreadyAdded.add(condition);
				}
			}
		}
		if (concat != null) {
			return concat.toString();
		} 
		return firstCond;
	}
}

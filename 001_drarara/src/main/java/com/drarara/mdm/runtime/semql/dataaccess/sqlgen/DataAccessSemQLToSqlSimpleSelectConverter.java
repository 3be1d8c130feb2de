package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.sqlgen.InvalidSemQLException;
import com.drarara.mdm.runtime.semql.sqlgen.OrderByCriterion;
import com.drarara.mdm.runtime.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts a SemQL dataset query into a SQL simple select statement.
 * <p>
 * Implementation note: if the where condition is an always true condition (i.e.
 * 1=1), then no where clause is returned in the SELECT statement.
 * 
 * 
 */
public class DataAccessSemQLToSqlSimpleSelectConverter {
	/**
	 * Immutable, so callers can share it safely as the "no ordering" argument.
	 */
	public static final List<OrderByCriterion> EMPTY_ORDER_BY_CRITERIA = ImmutableList
			.of();

	/**
	 * Compared with the parsed condition after all whitespace has been removed, so "1 = 1" also
	 * matches.
	 */
	public static final String TRUE_CONDITION = "1=1";

	
	private final IDataAccessModel dataAccessModel;
	private final IFunctionProvider functionProvider;
	private final SqlColumnAliasProviderFactory sqlColumnAliasFactory;

	private final SemQLtoSQLSupport sqlGenSupport;

	public DataAccessSemQLToSqlSimpleSelectConverter(
			final IDataAccessModel dataAccessModel,
			final IFunctionProvider functionProvider) {
		this.dataAccessModel = dataAccessModel;
		this.functionProvider = functionProvider;
		this.sqlColumnAliasFactory = new DefaultSqlColumnAliasProviderFactory();
		

		this.sqlGenSupport = new SemQLtoSQLSupport(functionProvider);
	}

	/**
	 * Builds the SQL SELECT DISTINCT statement using the expressions (selected
	 * expressions plus the filter semql with optional ordering criteria).
	 * 
	 * @param view
	 * @param expressionsToSelectWithAliases
	 * @param whereCondition
	 * @param orderByCriteria
	 *            if ordering is not relevant then
	 *            {@link #EMPTY_ORDER_BY_CRITERIA} can be used.
	 * @return
	 */
	public String buildSqlSelectDistinctFromView(final IView view, //
			final ImmutableMap<String, String> expressionsToSelectWithAliases, //
			final String whereCondition, //
			final Iterable<OrderByCriterion> orderByCriteria) {
		return buildSqlSelectFromView(view, expressionsToSelectWithAliases,
				whereCondition, orderByCriteria, true);
	}

	/**
	 * Builds the SQL SELECT DISTINCT statement using the expressions (selected
	 * expressions plus the filter semql) without any order criteria.
	 * 
	 * @param view
	 * @param expressionsToSelectWithAliases
	 * @param whereCondition
	 * @return
	 */
	public String buildSqlSelectDistinctFromView(final IView view,
			final ImmutableMap<String, String> expressionsToSelectWithAliases,
			final String whereCondition) {
		return buildSqlSelectFromView(view, expressionsToSelectWithAliases,
				whereCondition, EMPTY_ORDER_BY_CRITERIA, true);
	}

	/**
	 * Builds the SQL SELECT statement using the expressions (selected
	 * expressions plus the filter semql) without any order criteria.
	 * 
	 * @param view
	 * @param expressionsToSelectWithAliases
	 * @param whereCondition
	 * @return
	 */
	public String buildSqlSelectFromView(final IView view,
			final ImmutableMap<String, String> expressionsToSelectWithAliases,
			final String whereCondition) {
		return buildSqlSelectFromView(view, expressionsToSelectWithAliases,
				whereCondition, EMPTY_ORDER_BY_CRITERIA, false);
	}

	/**
	 * Builds the SQL SELECT statement using the expressions (selected
	 * expressions plus the filter semql with optional ordering criteria).
	 * 
	 * @param view
	 * @param expressionsToSelectWithAliases
	 * @param whereCondition
	 * @param orderByCriteria
	 *            if ordering is not relevant then
	 *            {@link #EMPTY_ORDER_BY_CRITERIA} can be used.
	 * @return
	 */
	public String buildSqlSelectFromView(final IView view, //
			final ImmutableMap<String, String> expressionsToSelectWithAliases, //
			final String whereCondition, //
			final Iterable<OrderByCriterion> orderByCriteria) {
		return buildSqlSelectFromView(view, expressionsToSelectWithAliases,
				whereCondition, orderByCriteria, false);
	}

	/**
	 * Builds the SQL SELECT (or SELECT DISTINCT) statement using the expressions
	 * (selected expressions plus the filter semql with the ordering criteria).
	 * 
	 * @param view
	 * @param expressionsToSelectWithAliases
	 * @param whereCondition
	 * @param orderByCriteria
	 * @param distinct
	 * @return
	 */
	private String buildSqlSelectFromView(final IView view,
			final ImmutableMap<String, String> expressionsToSelectWithAliases,
			final String whereCondition,
			final Iterable<OrderByCriterion> orderByCriteria,
			final boolean distinct) {
		// All arguments are required; use TRUE_CONDITION for no filter and EMPTY_ORDER_BY_CRITERIA
		// for no ordering.
		Preconditions.checkNotNull(view);
		Preconditions.checkNotNull(expressionsToSelectWithAliases);
		Preconditions.checkNotNull(whereCondition);
		Preconditions.checkNotNull(orderByCriteria);
		// A select list cannot be empty, so at least one expression must be given.
		Preconditions.checkArgument(!expressionsToSelectWithAliases.isEmpty(),
				"At least one expression is required");

		
		// The parser exposes both public and internal attributes of the view to the SemQL
		// expressions.
		final SemQLParser semQLParser = new SemQLParser(
				new SemQLDataAccessAttrProvider(dataAccessModel, view,
						SemQLDataAccessAttrProvider.ExposedAttributesStrategy
								.publicAndInternalAttributes()),
				functionProvider);

		// Initializes the SQL aliases provider.
		final SqlViewAliasProvider viewAliasProvider = new DefaultSQLViewAliasProvider(sqlColumnAliasFactory);
		// Every expression is converted against this one root view, which collects the joins that
		// the from clause emits later.
		final SqlView rootSqlView = new SqlView(viewAliasProvider,
				dataAccessModel, view);
		final IDataAccessAttributeSQLBuilder attributeExpressionBuilder = new DataAccessAttributeExpressionBuilder(
				rootSqlView, new DataAccessSQLAttributeBuilderSupport());

		/*
		 * Parse and convert all expressions
		 */
		final List<String> selectExpressions = prepareSelectExpressions(
				semQLParser, attributeExpressionBuilder,
				expressionsToSelectWithAliases);
		// The where and order by parts are converted before the from clause is appended, so that
		// any views they reach are already registered on the root view.
		final String whereClause = prepareWhereClause(semQLParser,
				attributeExpressionBuilder, whereCondition);
		final List<String> sqlOrderByCriteria = prepareOrderByCriteria(
				semQLParser, attributeExpressionBuilder, orderByCriteria);

		/*
		 * Build the select statement
		 */
		final StringBuilder selectSqlBuilder = new StringBuilder();

		// #SELECT List

		selectSqlBuilder
				.append(new StringBuilder("select").append(
						distinct ? " distinct" : "").append("\n").toString());
		selectSqlBuilder.append(new StringBuilder("  ")
				.append(Joiner.on(",\n  ").join(selectExpressions)).append("\n")
				.toString());

		// #FROM Clause
		selectSqlBuilder.append("from\n");
		selectSqlBuilder.append("  ");
		rootSqlView.appendFromClause(selectSqlBuilder, "  ");
		selectSqlBuilder.append("\n");

		// #WHERE Clause
		if (whereClause != null) {
			selectSqlBuilder.append("where\n");
			selectSqlBuilder.append(new StringBuilder(String.valueOf(StringUtils.indent(
					whereClause, "  "))).append("\n").toString());
		}

		// #ORDER BY Clause
		if (!sqlOrderByCriteria.isEmpty()) {
			selectSqlBuilder.append("order by\n");
			selectSqlBuilder.append(new StringBuilder("  ").append(
					Joiner.on(",\n  ").join(sqlOrderByCriteria)).append("\n")
					.toString());
		}

		return selectSqlBuilder.toString();
	}

	private List<String> prepareSelectExpressions(
			final SemQLParser semQLParser,
			final IDataAccessAttributeSQLBuilder attributeExpressionBuilder,
			final ImmutableMap<String, String> expressionsToSelectWithAliases) {
		final List<String> finalSqlSelectExpressions = new ArrayList<>();
		// The map iteration order decides the column order in the select list, and the map key is
		// the SemQL expression while the value is its alias.
		for (Map.Entry<String, String> entry : expressionsToSelectWithAliases
				.entrySet()) {
			final String semQLExpression = entry.getKey();
			final ParsingResult<IExpression> parsingResult = semQLParser
					.parseExpression(semQLExpression);

			// Any expression that fails to parse aborts the whole statement with the parsing
			// result.
			if (!parsingResult.isOk()) {
				throw new InvalidSemQLException(parsingResult);
			}
			final String sqlExpression = sqlGenSupport.buildSQLExpression(
					parsingResult, attributeExpressionBuilder);
			final String queryFinalAlias = entry.getValue();
			finalSqlSelectExpressions.add(new StringBuilder(
					String.valueOf(sqlExpression)).append(" ")
					.append(queryFinalAlias).toString());
		}
		return finalSqlSelectExpressions;
	}

	private List<String> prepareOrderByCriteria(
			final SemQLParser semQLParser,
			final IDataAccessAttributeSQLBuilder attributeExpressionBuilder,
			final Iterable<OrderByCriterion> orderByCriteria) {
		final List<String> sqlOrderByCriteria = new ArrayList<>();
		for (OrderByCriterion criterion : orderByCriteria) {
			final ParsingResult<IExpression> parsingResult = semQLParser
					.parseExpression(criterion.getSemQLExpression());
			if (!parsingResult.isOk()) {
				throw new InvalidSemQLException(parsingResult);
			}
			final String sqlExpression = sqlGenSupport.buildSQLExpression(
					parsingResult, attributeExpressionBuilder);
			sqlOrderByCriteria.add(new StringBuilder(String
					.valueOf(sqlExpression)).append(" ")
					.append(criterion.isAscending() ? "ASC" : "DESC")
					.toString());
		}
		return sqlOrderByCriteria;
	}

	private String prepareWhereClause(final SemQLParser semQLParser,
			final IDataAccessAttributeSQLBuilder attributeExpressionBuilder,
			final String whereCondition) {
		final ParsingResult<ICondition> parsingResult = semQLParser
				.parseCondition(whereCondition);
		if (!parsingResult.isOk()) {
			throw new InvalidSemQLException(parsingResult);
		} else if (isKnownToBeTrue(parsingResult)) {
			// Null tells the caller to leave out the where clause entirely.
			return null;
		} else {
			return sqlGenSupport.buildSQLCondition(parsingResult,
					attributeExpressionBuilder);

		}
	}

	private boolean isKnownToBeTrue(final ParsingResult<ICondition> parsingResult) {
		return parsingResult.getParsedText().replaceAll("\\s", "")
				.equals(TRUE_CONDITION);
	}


}

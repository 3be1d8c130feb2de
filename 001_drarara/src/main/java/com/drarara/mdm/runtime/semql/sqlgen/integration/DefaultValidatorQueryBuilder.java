/*
 * Builds the SQL text that runs validations against one entity, in three stages: data entry,
 * source errors and post-consolidation. SemQL check validations turn the negated constraint
 * condition into a select, or into an insert-select into an error table named SE_ or GE_ plus the
 * entity's physical name. Plugin validations select the id columns and each plugin input
 * expression under generated aliases. Their descriptors carry those aliases, and the two
 * integration stages also carry an insert statement rendered by the Groovy interpreter from a
 * resource template. Every query goes through buildSelectQuery, which parses each SemQL string
 * against a query view and condition chosen by the createXxx helpers.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.Appenders;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ListOrderComparator;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSQLViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSqlColumnAliasProviderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.IDataAccessAttributeSQLBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProviderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlViewAliasProvider;
import com.drarara.mdm.runtime.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class DefaultValidatorQueryBuilder implements ValidatorQueryBuilder {

	private final IDataAccessModel dataAccessModel;
	private final IFunctionProvider functionProvider;
	/**
	 * Built once from the function provider and shared by every expression and condition
	 * translation in buildSelectQuery.
	 */
	private final SemQLtoSQLSupport sqlGenSupport;
	private final IBindVariableProvider baseBindVariableProvider;
	/**
	 * Read only in baseInterpreterBindings, to look up the entity's table mapping for the plugin
	 * insert templates.
	 */
	private final IPhysicalModel physicalModel;
	private final ThreadSafeInterpreter interpreter;
	/**
	 * Used twice per plugin select: once for the view alias provider and once for a fresh column
	 * alias provider, so the generated column aliases are unique within one statement.
	 */
	private final SqlColumnAliasProviderFactory aliasProviderFactory;

	/**
	 * Pairs the view a query reads from with the filter applied to it; buildSelectQuery emits no
	 * where clause when the condition is null.
	 */
	private static class QueryConditionWithView {
		private final IView view;
		private final QueryCondition queryCondition;

		public QueryConditionWithView(final IView view, final QueryCondition queryCondition) {
			super();
			this.view = view;
			this.queryCondition = queryCondition;
		}

		public IView getView() {
			return this.view;
		}

		public QueryCondition getQueryCondition() {
			return this.queryCondition;
		}
	}

	public DefaultValidatorQueryBuilder(final ThreadSafeInterpreter interpreter, final IPhysicalModel physicalModel,
			final IDataAccessModel dataAccessModel, final ISemQLModel semqlModel, final IFunctionProvider functionProvider,
			final IBindVariableProvider baseBindVariableProvider) {
		// The interpreter, data access model, function provider and base bind variable provider
		// are asserted non-null here, so later methods can use them without checks; the physical
		// model is stored as given.
		this.interpreter = Assert.assertArgumentNotNull(interpreter);
		this.physicalModel = physicalModel;
		this.dataAccessModel = Assert.assertArgumentNotNull(dataAccessModel);
		this.functionProvider = Assert.assertArgumentNotNull(functionProvider);
		this.baseBindVariableProvider = Assert.assertArgumentNotNull(baseBindVariableProvider);
		this.sqlGenSupport = new SemQLtoSQLSupport(functionProvider);
		this.aliasProviderFactory = new DefaultSqlColumnAliasProviderFactory();
	}

	/**
	 * Returns the rows of the data entry view that fail the check constraint, restricted by the
	 * non-strict class name filter and the optional extra condition, with idExpressions as the
	 * selected columns.
	 */
	@Override
	public String dataEntrySemQLValidationSelect(ICheckValidation checkValidation, List<String> idExpressions,
			QueryCondition additionalRowCondition) {
		QueryCondition invalidRecordsCondition = invalidRecordsCondition(checkValidation.getCheckConstraint());
		QueryConditionWithView queryConditionWithView = createDataEntryQueryCondition(checkValidation.getEntity(),
				invalidRecordsCondition, additionalRowCondition);
		// A null alias provider makes the columns unaliased and leaves the alias map empty, and
		// batch id binding is off because this query has no batch restriction.
		return buildSelectQuery(queryConditionWithView, idExpressions, false, null).getSelect();
	}

	@Override
	public String sourceSemQLValidationInsertSelect(final ICheckValidation checkValidation) {
		// true selects the source stage: the data entry view and an SE_ error table.
		return buildCheckValidationInsertSelect(checkValidation, true);
	}

	@Override
	public String postConsoSemQLValidationInsertSelect(final ICheckValidation checkValidation) {
		// false selects the post-consolidation stage: the golden integration view restricted to
		// the current batch, and a GE_ error table.
		return buildCheckValidationInsertSelect(checkValidation, false);
	}

	/**
	 * The select lists the source id, then the publisher id, then each plugin input; the
	 * descriptor returns the aliases generated for them, looked up by their SemQL text.
	 */
	@Override
	public DataEntryPluginValidationDescriptor dataEntryPluginValidationDescriptor(IPluginValidation pluginValidation,
			QueryCondition additionalRowCondition) {
		QueryConditionWithView queryConditionWithView = createDataEntryQueryCondition(pluginValidation.getEntity(),
				additionalRowCondition);
		IView queryView = queryConditionWithView.getView();
		String sourceIdExpr = AttributeNames.sourceIdName(queryView);
		String publisherIdExpr = AttributeNames.publisherIdName(queryView);
		List<String> idExpressions = Arrays.asList(sourceIdExpr, publisherIdExpr);
		SelectDescriptor desc = buildPluginSelect(pluginValidation, queryConditionWithView, idExpressions, false);
		Map<String, String> expressionsToAliasMap = desc.getExpressionsToAliasMap();
		SortedMap<String, String> inputNameColumnAliasMap = buildInputNameColumnAliasMap(pluginValidation,
				expressionsToAliasMap);
		// The publisher id alias comes before the source id alias in this constructor call, the
		// reverse of the idExpressions order.
		return new DataEntryPluginValidationDescriptor(desc.getSelect(), expressionsToAliasMap.get(publisherIdExpr),
				expressionsToAliasMap.get(sourceIdExpr), inputNameColumnAliasMap);
	}

	@Override
	public IntegrationJobPluginValidationDescriptor sourcePluginValidationDescriptor(
			IPluginValidation pluginValidation) {

		// Uses the data entry view with the strict class name filter and no extra condition.
		QueryConditionWithView queryConditionWithView = createSourceErrorsQueryqueryConditionWithView(
				pluginValidation.getEntity(), null);

		IView queryView = queryConditionWithView.getView();
		String sourceIdExpr = AttributeNames.sourceIdName(queryView);
		String publisherIdExpr = AttributeNames.publisherIdName(queryView);
		List<String> idExpressions = Arrays.asList(sourceIdExpr, publisherIdExpr);

		// Batch id binding is enabled so that the select can be run inside an integration batch.
		SelectDescriptor desc = buildPluginSelect(pluginValidation, queryConditionWithView, idExpressions, true);

		Map<String, String> expressionsToAliasMap = desc.getExpressionsToAliasMap();
		List<String> idAliases = buildIdAliases(idExpressions, expressionsToAliasMap);
		SortedMap<String, String> inputNameColumnAliasMap = buildInputNameColumnAliasMap(pluginValidation,
				expressionsToAliasMap);

		Map<String, Object> interpBinding = baseInterpreterBindings(pluginValidation, pluginValidation.getEntity());
		// The template receives the column aliases rather than the SemQL expressions, so the
		// rendered insert can refer to the select's columns by name.
		interpBinding.put("sourceIdBinding", desc.getExpressionsToAliasMap().get(sourceIdExpr));
		interpBinding.put("publisherIdBinding", desc.getExpressionsToAliasMap().get(publisherIdExpr));

		String insertStatement = interpreter.interpret(
				IOUtil.getResourceAsString(getClass(), "PluginValidator_InsertSourcesErrors.sql"), interpBinding);

		return new IntegrationJobPluginValidationDescriptor(desc.getSelect(), idAliases, inputNameColumnAliasMap,
				insertStatement);
	}

	@Override
	public IntegrationJobPluginValidationDescriptor postConsoPluginValidationDescriptor(
			IPluginValidation pluginValidation) {
		IEntity entity = pluginValidation.getEntity();
		// Reads the golden integration view with the strict class name filter and the BatchID =
		// :V_BATCHID restriction.
		QueryConditionWithView queryConditionWithView = createPostConsoQueryqueryConditionWithView(entity, null);
		String goldenIdExpr = AttributeNames.goldenIdName(queryConditionWithView.getView());
		List<String> idExpressions = Arrays.asList(goldenIdExpr);
		SelectDescriptor desc = buildPluginSelect(pluginValidation, queryConditionWithView, idExpressions, true);
		Map<String, String> expressionsToAliasMap = desc.getExpressionsToAliasMap();
		List<String> idAliases = buildIdAliases(idExpressions, expressionsToAliasMap);
		SortedMap<String, String> inputNameColumnAliasMap = buildInputNameColumnAliasMap(pluginValidation,
				expressionsToAliasMap);
		Map<String, Object> interpBinding = baseInterpreterBindings(pluginValidation, entity);
		interpBinding.put("goldenIdBinding", desc.getExpressionsToAliasMap().get(goldenIdExpr));
		String insertStatement = interpreter.interpret(
				IOUtil.getResourceAsString(getClass(), "PluginValidator_InsertPostConsoErrors.sql"), interpBinding);
		return new IntegrationJobPluginValidationDescriptor(desc.getSelect(), idAliases, inputNameColumnAliasMap,
				insertStatement);
	}

	private QueryCondition invalidRecordsCondition(ICheckConstraint checkConstraint) {
		// Wraps the constraint so that the query keeps only the violating rows; for example, the
		// condition Age > 18 becomes not (Age > 18).
		return new QueryCondition(new StringBuilder("not (").append(checkConstraint.getCondition()).append(")")
				.toString());

	}

	private QueryConditionWithView createPostConsoQueryqueryConditionWithView(IEntity entity,
			QueryCondition optionalAdditionalCondition) {
		// Post-consolidation queries read the golden integration view and only the current batch.
		// The :V_BATCHID bind variable therefore has to be enabled by the caller through
		// supportBatchIdBinding, which both callers set to true.
		IView queryView = dataAccessModel.getGoldenIntegrationView(entity);

		QueryCondition classNameCondition = strictClassNameCondition(entity);

		QueryCondition batchRestriction = new QueryCondition("BatchID = :V_BATCHID");

		QueryCondition queryConditon = QueryCondition.and(classNameCondition, batchRestriction,
				optionalAdditionalCondition);
		return new QueryConditionWithView(queryView, queryConditon);
	}

	private QueryConditionWithView createSourceErrorsQueryqueryConditionWithView(IEntity entity,
			QueryCondition optionalAdditionalCondition) {
		// Source-stage queries read the data entry view with no batch restriction in the
		// condition.
		IView queryView = dataAccessModel.getDataEntryView(entity);
		QueryCondition classNameCondition = strictClassNameCondition(entity);
		QueryCondition queryConditon = QueryCondition.and(classNameCondition, optionalAdditionalCondition);
		return new QueryConditionWithView(queryView, queryConditon);
	}

	private QueryCondition strictClassNameCondition(IEntity entity) {
		// The true flag asks IntegrationQueryBuildersUtil for the strict form of the class name
		// condition; only the data entry queries use the non-strict form.
		return new QueryCondition(IntegrationQueryBuildersUtil.classNameCondition(entity, true));
	}

	/**
	 * Always adds the non-strict class name condition first, then each non-null extra condition,
	 * and joins them all with QueryCondition.and.
	 */
	private QueryConditionWithView createDataEntryQueryCondition(IEntity entity,
			QueryCondition... additionalConditions) {
		final IView queryView = this.dataAccessModel.getDataEntryView(entity);

		final boolean strictClassName = false;
		List<QueryCondition> queryConditions = new ArrayList<>();

		queryConditions.add(new QueryCondition(IntegrationQueryBuildersUtil.classNameCondition(entity, strictClassName)));
		
		// Skipping null entries lets callers pass an absent additionalRowCondition straight
		// through.
		for (QueryCondition additionalCondition : additionalConditions) {
			if (additionalCondition != null) {
				queryConditions.add(additionalCondition);
			}
		}

		return new QueryConditionWithView(queryView, QueryCondition.and(queryConditions));
	}

	/**
	 * columnsForInsert and semQLForSelect are parallel lists, so entry i of the select fills
	 * column i of the insert. Each addition must push to both lists in the same order or the
	 * values will land in the wrong columns.
	 */
	private String buildCheckValidationInsertSelect(ICheckValidation checkValidation, boolean sourceErrors) {
		IEntity entity = checkValidation.getEntity();
		ICheckConstraint checkConstraint = checkValidation.getCheckConstraint();
		List<String> columnsForInsert = new ArrayList<>();
		List<String> semQLForSelect = new ArrayList<>();

		addIdColumns(columnsForInsert, semQLForSelect, entity, sourceErrors);

		columnsForInsert.add("B_CONSTRAINTNAME");
		// The constraint name is inlined as a SQL string literal so that every error row records
		// which check it failed.
		semQLForSelect.add(new StringBuilder("'").append(checkConstraint.getName()).append("'").toString());

		columnsForInsert.add("B_CONSTRAINTTYPE");
		semQLForSelect.add("'CHECK'");

		columnsForInsert.add("B_CLASSNAME");
		semQLForSelect.add("ClassName");

		columnsForInsert.add("B_CREDATE");
		semQLForSelect.add("CreationDate");

		columnsForInsert.add("B_UPDDATE");
		semQLForSelect.add("UpdateDate");

		columnsForInsert.add("B_UPDATOR");
		semQLForSelect.add("Updator");

		columnsForInsert.add("B_CREATOR");
		semQLForSelect.add("Creator");

		// Atomic attributes map their physical column to their SemQL name. Complex attributes
		// expand to one column per component, named by the prefix plus the component name; for
		// example, prefix ADR_ and component CITY give ADR_CITY, filled from the component's
		// qualified name. Attributes of any other kind add no column.
		for (IAttribute attr : entity.getAttributes()) {
			if (attr instanceof IAtomicAttribute) {
				columnsForInsert.add(((IAtomicAttribute) attr).getPhysicalName());
				semQLForSelect.add(attr.getName());
			} else if (attr instanceof IComplexAttribute) {
				IComplexAttribute cplxAttr = (IComplexAttribute) attr;
				for (IComplexAtomicAttribute atoAttr : cplxAttr.getComplexAtomicAttributes()) {
					columnsForInsert.add(new StringBuilder(String.valueOf(cplxAttr.getPhysicalPrefix()))
							.append(atoAttr.getPhysicalName()).toString());
					semQLForSelect.add(atoAttr.getQualifiedName());
				}
			} else if (attr instanceof IForeignAttribute) {
				IForeignAttribute fattr = (IForeignAttribute) attr;
				addForeignAttributeColumns(columnsForInsert, semQLForSelect, fattr, sourceErrors);
			}
		}
		StringBuilder insertBuilder = new StringBuilder();
		// For example, an entity whose physical name is CUSTOMER gets SE_CUSTOMER in the source
		// stage and GE_CUSTOMER in the post-consolidation stage.
		String errorTableName = new StringBuilder(String.valueOf(sourceErrors ? "SE_" : "GE_"))
				.append(entity.getPhysicalName()).toString();
		insertBuilder.append("insert into ").append(errorTableName).append(" (\n");
		StringUtils.appendJoin(insertBuilder, columnsForInsert, ",\n", Appenders.prefix("  "));
		insertBuilder.append("\n)\n");

		// The negated constraint is passed as the extra condition, so it is added with and to the
		// stage's class name and, in the post-consolidation stage, batch filters.
		QueryCondition invalidRecordsCondition = invalidRecordsCondition(checkConstraint);

		QueryConditionWithView queryConditionWithView = sourceErrors
				? createSourceErrorsQueryqueryConditionWithView(entity, invalidRecordsCondition)
				: createPostConsoQueryqueryConditionWithView(entity, invalidRecordsCondition);

		// Batch id binding is required because the select list itself contains :V_BATCHID; no
		// aliases are generated because the insert matches columns by position.
		SelectDescriptor selectDescriptor = buildSelectQuery(queryConditionWithView, semQLForSelect, true, null);

		insertBuilder.append(selectDescriptor.getSelect());
		return insertBuilder.toString();
	}

	/**
	 * The parser, the view alias provider and the root SqlView are created fresh for each call and
	 * are shared only by the expressions and the condition of this one query.
	 */
	private SelectDescriptor buildSelectQuery(QueryConditionWithView queryConditionWithView,
			List<String> semQLExpressions, boolean supportBatchIdBinding, SqlColumnAliasProvider globalAliasProvider) {
		// Attribute names resolve against the query view with its public and internal attributes
		// exposed; bind variables come from the base provider together with the query condition
		// and the batch id flag.
		SemQLParser semQLParser = new SemQLParser(new SemQLDataAccessAttrProvider(dataAccessModel, queryConditionWithView.getView(), SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicAndInternalAttributes()),
				functionProvider, bindingProvider(queryConditionWithView.getQueryCondition(), supportBatchIdBinding));
		SqlViewAliasProvider viewAliasProvider = new DefaultSQLViewAliasProvider(aliasProviderFactory);
		SqlView rootSqlView = new SqlView(viewAliasProvider, dataAccessModel, queryConditionWithView.getView());
		IDataAccessAttributeSQLBuilder attributeExpressionBuilder = new DataAccessAttributeExpressionBuilder(
				rootSqlView, new DataAccessSQLAttributeBuilderSupport());

		List<String> sqlSelectFragments = new ArrayList<>();
		Map<String, String> expressionToAliasMap = new HashMap<>();
		// Expressions are translated in list order, so the select columns keep the caller's order.
		// The map is keyed by the SemQL text, so if the same text appears twice it keeps only the
		// alias of the later one.
		for (String semQLExpression : semQLExpressions) {
			String sqlExpression = buildSQLExpression(semQLParser, attributeExpressionBuilder, semQLExpression);
			if (globalAliasProvider != null) {
				String globalAlias = globalAliasProvider.createColumnAlias(sqlExpression);
				sqlSelectFragments.add(new StringBuilder(String.valueOf(sqlExpression)).append(" ").append(globalAlias)
						.toString());
				expressionToAliasMap.put(semQLExpression, globalAlias);
			} else {
				sqlSelectFragments.add(sqlExpression);
			}
		}

		String sqlWhereClause = null;
		// The where clause is translated with the same parser and attribute builder as the select
		// list.
		if (queryConditionWithView.getQueryCondition() != null) {
			sqlWhereClause = buildWhereClause(semQLParser, attributeExpressionBuilder,
					queryConditionWithView.getQueryCondition().getCondition());
		}

		StringBuilder selectSqlBuilder = new StringBuilder();
		selectSqlBuilder.append("select\n");
		StringUtils.appendJoin(selectSqlBuilder, sqlSelectFragments, ",\n", Appenders.prefix("  "));
		selectSqlBuilder.append("\nfrom ");
		// The from clause is appended only after all select expressions and the where condition
		// have been translated through the builder that wraps rootSqlView.
		rootSqlView.appendFromClause(selectSqlBuilder, "  ");
		if (sqlWhereClause != null) {
			selectSqlBuilder.append("\nwhere ");
			selectSqlBuilder.append(sqlWhereClause);
		}

		return new SelectDescriptor(selectSqlBuilder.toString(), expressionToAliasMap);
	}

	private IBindVariableProvider bindingProvider(QueryCondition additionalCondition, boolean includeBatchId) {
		// Delegates to IntegrationQueryBuildersUtil, which receives the base provider, the batch
		// id flag and the query condition.
		return IntegrationQueryBuildersUtil.bindingProvider(baseBindVariableProvider, includeBatchId,
				additionalCondition);
	}

	private String buildSQLExpression(SemQLParser semQLParser,
			IDataAccessAttributeSQLBuilder attributeExpressionBuilder, String semQLExpression)
			throws SqlGenerationException {

		// Parsing and verification happen before translation, so a SemQL expression that is
		// invalid in this view is rejected before any SQL is produced.
		ParsingResult<IExpression> parsedExpression = IntegrationQueryBuildersUtil.parseAndVerifyExpression(semQLParser,
				semQLExpression);
		return sqlGenSupport.buildSQLExpression(parsedExpression, attributeExpressionBuilder);
	}

	private String buildWhereClause(SemQLParser semQLParser, IDataAccessAttributeSQLBuilder attributeExpressionBuilder,
			String semQLCondition) throws SqlGenerationException {

		// Conditions follow the same parse, verify and translate path as expressions, but go
		// through the condition parser and the SQL condition builder.
		ParsingResult<ICondition> parsedCondition = IntegrationQueryBuildersUtil.parseAndVerifyCondition(semQLParser,
				semQLCondition);
		return sqlGenSupport.buildSQLCondition(parsedCondition, attributeExpressionBuilder);
	}

	/**
	 * Bindings shared by both plugin insert templates: the validation, its entity, and that
	 * entity's table mapping. Both callers pass pluginValidation.getEntity() as entity, so the
	 * entries refer to the same entity.
	 */
	private Map<String, Object> baseInterpreterBindings(IPluginValidation pluginValidation, IEntity entity) {
		Map<String, Object> interpBinding = new HashMap<>();
		interpBinding.put("validation", pluginValidation);
		interpBinding.put("entity", pluginValidation.getEntity());
		interpBinding.put("tableMapping", physicalModel.getEntityTableMapping(entity));
		return interpBinding;
	}

	private SelectDescriptor buildPluginSelect(IPluginValidation pluginValidation,
			final QueryConditionWithView queryConditionWithView, final List<String> idExpressions,
			boolean supportBatchIdBinding) {
		// A new column alias provider is created per call, so aliases restart for each plugin
		// select.
		List<String> expressionList = buildSelectExpressionList(pluginValidation, idExpressions);
		SelectDescriptor desc = buildSelectQuery(queryConditionWithView, expressionList, supportBatchIdBinding,
				aliasProviderFactory.createAliasProvider());
		return desc;
	}

	private List<String> buildSelectExpressionList(IPluginValidation pluginValidation,
			final List<String> idExpressions) {
		// The id expressions come first and then each input expression in the validator's input
		// order, which buildIdAliases and the alias lookups rely on.
		List<String> expressionList = new ArrayList<>(idExpressions);

		for (IPluginInput input : pluginValidation.getPluginValidator().getInputs()) {
			expressionList.add(input.getExpression());
		}
		return expressionList;
	}

	/**
	 * Returns the aliases in the same order as idExpressions; an expression missing from the map
	 * yields null at its position.
	 */
	private List<String> buildIdAliases(List<String> idExpressions, Map<String, String> expressionsToAliasMap) {
		List<String> idAliases = new ArrayList<>();
		for (String idExpression : idExpressions) {
			idAliases.add(expressionsToAliasMap.get(idExpression));
		}
		return idAliases;
	}

	private SortedMap<String, String> buildInputNameColumnAliasMap(IPluginValidation pluginValidation,
			Map<String, String> expressionsToAliasMap) {

		List<String> inputNames = new ArrayList<>();
		for (IPluginInput input : pluginValidation.getPluginValidator().getInputs()) {
			inputNames.add(input.getInputName());
		}
		// The TreeMap is ordered by a ListOrderComparator built from the input names in the
		// validator's input order, rather than by plain string order.
		SortedMap<String, String> inputNameColumnAliasMap = new TreeMap<>(new ListOrderComparator(inputNames));

		for (IPluginInput input : pluginValidation.getPluginValidator().getInputs()) {
			// Each input name maps to the alias of its expression. When two inputs share an
			// expression they get the same alias, because the alias map is keyed by expression
			// text.
			inputNameColumnAliasMap.put(input.getInputName(), expressionsToAliasMap.get(input.getExpression()));
		}
		return inputNameColumnAliasMap;
	}

	/**
	 * In the source stage, a fuzzy target gives FP_ and FS_ columns filled from PublisherID_ and
	 * SourceID_, and any other target gives one F_ column filled from FID_. In the
	 * post-consolidation stage the F_ column is always added, and the FP_ and FS_ columns are
	 * added as well when the target is fuzzy. For example, role CUST and attribute Customer give
	 * F_CUST filled from FID_Customer.
	 */
	private void addForeignAttributeColumns(List<String> columnsForInsert, List<String> semQLForSelect,
			IForeignAttribute fattr, boolean sourceErrors) {
		IEntity toEntity = fattr.getToEntity();
		if (sourceErrors) {
			if (toEntity.isFuzzy()) {
				columnsForInsert.add(new StringBuilder("FP_").append(fattr.getToRolePhysicalName()).toString());
				semQLForSelect.add(new StringBuilder("PublisherID_").append(fattr.getName()).toString());

				columnsForInsert.add(new StringBuilder("FS_").append(fattr.getToRolePhysicalName()).toString());
				semQLForSelect.add(new StringBuilder("SourceID_").append(fattr.getName()).toString());
			} else {
				columnsForInsert.add(new StringBuilder("F_").append(fattr.getToRolePhysicalName()).toString());
				semQLForSelect.add(new StringBuilder("FID_").append(fattr.getName()).toString());
			}
		} else {
			columnsForInsert.add(new StringBuilder("F_").append(fattr.getToRolePhysicalName()).toString());
			semQLForSelect.add(new StringBuilder("FID_").append(fattr.getName()).toString());

			if (toEntity.isFuzzy()) {
				columnsForInsert.add(new StringBuilder("FP_").append(fattr.getToRolePhysicalName()).toString());
				semQLForSelect.add(new StringBuilder("PublisherID_").append(fattr.getName()).toString());

				columnsForInsert.add(new StringBuilder("FS_").append(fattr.getToRolePhysicalName()).toString());
				semQLForSelect.add(new StringBuilder("SourceID_").append(fattr.getName()).toString());
			}
		}
	}

	/**
	 * Both stages start with the batch id, taken from the :V_BATCHID bind variable, and the
	 * BranchID. The source stage then adds the publisher id and, for a fuzzy entity, SourceID; for
	 * any other entity it adds the primary key column filled from Gold_ plus the key name. The
	 * post-consolidation stage adds the primary key column filled from the key attribute itself.
	 */
	private void addIdColumns(List<String> columnsForInsert, List<String> semQLForSelect, IEntity entity,
			boolean sourceErrors) {
		if (sourceErrors) {
			columnsForInsert.add("B_BATCHID");
			semQLForSelect.add(":V_BATCHID");

			columnsForInsert.add("B_BRANCHID");
			semQLForSelect.add("BranchID");

			columnsForInsert.add("B_PUBID");
			semQLForSelect.add("PublisherID");

			if (entity.isFuzzy()) {
				columnsForInsert.add("B_SOURCEID");
				semQLForSelect.add("SourceID");
			} else {
				columnsForInsert.add(entity.getPKAttribute().getPhysicalName());
				semQLForSelect.add(new StringBuilder("Gold_").append(entity.getPKAttribute().getName()).toString());
			}
		} else {
			columnsForInsert.add("B_BATCHID");
			semQLForSelect.add(":V_BATCHID");

			columnsForInsert.add("B_BRANCHID");
			semQLForSelect.add("BranchID");

			columnsForInsert.add(entity.getPKAttribute().getPhysicalName());
			semQLForSelect.add(entity.getPKAttribute().getName());
		}
	}
}

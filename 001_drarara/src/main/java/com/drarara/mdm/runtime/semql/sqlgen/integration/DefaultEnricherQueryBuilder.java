/*
 * Generates the SQL statements that run enrichers against an entity's source data (SD_ table).
 * Both public paths go through buildSelectQuery, which parses SemQL expressions and conditions
 * against the entity's data entry view, turns them into SQL, and gives each distinct SQL
 * expression one column alias. SemQL enrichers get a single merge statement that reads this select
 * and writes the results back. Plugin enrichers get the select plus a separate per-row update
 * whose bind variables are named after the select's id aliases, so the caller runs the select,
 * calls the plugin and then binds each row's values by alias. Instances keep no per-query state:
 * alias providers, parsers and views are created anew for each query.
 */
package com.drarara.mdm.runtime.semql.sqlgen.integration;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ListOrderComparator;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSQLViewAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DefaultSqlColumnAliasProviderFactory;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.IDataAccessAttributeSQLBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlColumnAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlViewAliasProvider;
import com.drarara.mdm.runtime.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Default implementation for a enricherQueryBuilder.
 */
public class DefaultEnricherQueryBuilder implements EnricherQueryBuilder {
  
  /**
   * Alias of the target table in the plugin update; used both after the table name and in every
   * where predicate, so the two must stay in step.
   */
  private static final String UPDATE_TABLE_ALIAS = "S";

  private final IDataAccessModel dataAccessModel;
  private final IFunctionProvider functionProvider;
  private final SemQLtoSQLSupport sqlGenSupport;
  private final ISemQLModel semQLModel;
  
  /**
   * Base bind variables; each query combines them with the binds of its optional additional
   * condition (see bindingProvider).
   */
  private final IBindVariableProvider baseBindVariableProvider;
  
  /**
   * Source of fresh alias providers, so column and view aliases restart for each select that is
   * built.
   */
  private final DefaultSqlColumnAliasProviderFactory aliasProviderFactory;

  public DefaultEnricherQueryBuilder(IDataAccessModel pDataAccessModel, ISemQLModel semqlModel, IFunctionProvider pFunctionProvider, IBindVariableProvider pBindingProvider) {
    this.dataAccessModel = Assert.assertArgumentNotNull(pDataAccessModel);
    this.functionProvider = Assert.assertArgumentNotNull(pFunctionProvider);
    this.baseBindVariableProvider = Assert.assertArgumentNotNull(pBindingProvider);
    this.sqlGenSupport = new SemQLtoSQLSupport(pFunctionProvider);
    this.semQLModel = Assert.assertArgumentNotNull(semqlModel);
    this.aliasProviderFactory = new DefaultSqlColumnAliasProviderFactory();
  }
  
  @Override
  public String buildSemQLEnricherUpdate(IEntity pEntity, ISemQLEnricher pSemQLEnricher) {
    // Defaults to the strict class-name restriction and no additional condition.
    return buildSemQLEnricherUpdate(pEntity, pSemQLEnricher, true, null);
  }
  
  /**
   * Builds the merge for a SemQL enricher: the select (aliased S) yields publisher id, source id
   * and one column per distinct SQL expression, and each enrich expression sets its output
   * attribute from the S column found by looking up that expression's text.
   */
  String buildMergeQuery(final IEntity pEntity, List<ISemQLEnricherExpression> pEnrichExpressions, String pEnricherCondition, boolean pStrictClassNameRestriction, QueryCondition additionalCondition) {
    Assert.assertArgumentNotNull(pEntity);
    Assert.assertArgumentNotNull(pEnrichExpressions);
    
    List<String> expressionsToSelect = ListUtil.transform(pEnrichExpressions, new Function<ISemQLEnricherExpression, String>() {
      @Override
      public String apply(ISemQLEnricherExpression pElement) {return pElement.getExpression();}
    });
    
    // Build the select part
    final EnricherSelectDescriptor selectQueryDescriptor = buildSelectQuery(pEntity, expressionsToSelect, pEnricherCondition, additionalCondition, pStrictClassNameRestriction);
    
    // Now build the merge
    StringBuilder mergeBuilder = new StringBuilder();
    mergeBuilder.append("merge\n");
    // The target table is aliased T, which the on clause uses.
    mergeBuilder.append("  ").append("into ").append("SD_").append(pEntity.getPhysicalName()).append(" ").append("T").append("\n");
    mergeBuilder.append("using (\n");
    mergeBuilder.append(StringUtils.indent(selectQueryDescriptor.getSelect(), "  "));
    mergeBuilder.append(") S\n");
    // Fuzzy entities match source rows on B_SOURCEID; other entities match on the physical column
    // of their primary key attribute.
    String sourceIdColumn = pEntity.isFuzzy() ? "B_SOURCEID" : pEntity.getPKAttribute().getPhysicalName();
    mergeBuilder.append("on (");
    // V_LOADID is not bound here; the caller must supply it when executing, and it limits matches
    // to the rows of one load.
    mergeBuilder.append("T.B_LOADID = :V_LOADID");
    mergeBuilder.append(" and T.B_PUBID = S.").append(selectQueryDescriptor.getPublisherIdAlias());
    mergeBuilder.append(" and T.").append(sourceIdColumn).append(" = S.").append(selectQueryDescriptor.getSourceIdAlias());
    mergeBuilder.append(")\n");
    mergeBuilder.append("when matched then\n");
    mergeBuilder.append("  ").append("update set\n");
    
    // The enricher output attribute provider maps output attribute names to columns; the cast
    // fails with a ClassCastException if the provider is not a SQLAttrColumnProvider.
    ISemQLAttrProvider enricherOutputProvider = this.semQLModel.getSemQLAttrMapping(pEntity).getEnricherOutputAttrProvider();
    final SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter((SQLAttrColumnProvider)enricherOutputProvider, functionProvider);
    
    StringUtils.appendJoin(mergeBuilder, pEnrichExpressions,
        ",\n",
        new Appender<ISemQLEnricherExpression>() {
          @Override
          public void append(final Appendable pAppendableExpression, ISemQLEnricherExpression pEnrichExpression) throws IOException {
            // The set columns are not qualified: PostgreSQL refuses the target table's alias there
            // (Oracle takes both forms).
            String targetColumn = outputConverter.convertExpr(pEnrichExpression.getAttributeName(), (String) null);
            // Aliases are looked up by SemQL text, so two expressions with the same text write
            // from the same S column.
            String sourceColumn = new StringBuilder("S.").append(selectQueryDescriptor.getAlias(pEnrichExpression.getExpression())).toString();
            pAppendableExpression.append("    ").append(targetColumn).append(" = ").append(sourceColumn);
          }
        });
    
    return mergeBuilder.toString();
  }
  
  /**
   * Builds the select query of the enricher query.
   * 
   * @param pEntity
   *          the entity to enrich.
   * @param pSemQLExpressions
   *          the list of expressions to compute.
   * @param pEnricherCondition
   *          the condition defining the enricher filter.
   * @param additionalCondition
   *          an optional additional condition to apply, may be null.
   * @param pStrictClassNameRestriction
   *          true to enforce the update to take place only on enriched class
   *          records, false if the update can be applied on sub classes.
   * @return the select query descriptor.
   */
  private EnricherSelectDescriptor buildSelectQuery(IEntity pEntity, List<String> pSemQLExpressions, String pEnricherCondition, QueryCondition additionalCondition, boolean pStrictClassNameRestriction) {
    //// 
    //// * Data Access Model
    //// 
    SqlColumnAliasProvider globalAliasProvider = aliasProviderFactory.createAliasProvider();
    // Expressions and conditions are resolved against the entity's data entry view, not its other
    // views.
    IView dataAccessView = this.dataAccessModel.getDataEntryView(pEntity);
    
    // The parser exposes both public and internal attributes of the view, and its bind provider
    // also knows the additional condition's variables, so such variables parse in the where
    // clause.
    SemQLParser semQLParser = new SemQLParser(
      new SemQLDataAccessAttrProvider(this.dataAccessModel, dataAccessView, SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicAndInternalAttributes()),
      this.functionProvider,
      this.bindingProvider(additionalCondition));
    
    SqlViewAliasProvider viewAliasProvider = new DefaultSQLViewAliasProvider(this.aliasProviderFactory);
    SqlView rootSqlView = new SqlView(viewAliasProvider, this.dataAccessModel, dataAccessView);
    
    IDataAccessAttributeSQLBuilder attributeExpressionBuilder = new DataAccessAttributeExpressionBuilder(
      rootSqlView, 
      new DataAccessSQLAttributeBuilderSupport());
    
    //// 
    //// * Select
    //// 
    List<String> sqlSelectExpressions = new ArrayList<String>();
    // Maps each generated SQL expression to its alias; it deduplicates columns, so two SemQL
    // expressions that produce identical SQL share one select column and one alias.
    final Map<String, String> sqlToGlobalAlias = new HashMap<String, String>();
    
    // Add Publisher Id to the select
    String sqlPublisherId = sqlGenSupport.buildSQLExpression(
      semQLParser.parseExpression(AttributeNames.publisherIdName(dataAccessView)),
      attributeExpressionBuilder);
    // Publisher id and source id are registered before the enricher expressions, so they are
    // always the first two select columns and an expression whose SQL equals one of them reuses
    // that id's alias instead of adding a column.
    String publisherIdAlias = globalAliasProvider.createColumnAlias(sqlPublisherId);
    sqlToGlobalAlias.put(sqlPublisherId, publisherIdAlias);
    sqlSelectExpressions.add(sqlPublisherId);
    
    // Add Source Id to the select
    String sqlSourceId = sqlGenSupport.buildSQLExpression(
      semQLParser.parseExpression(AttributeNames.sourceIdName(dataAccessView)),
      attributeExpressionBuilder);
    sqlSelectExpressions.add(sqlSourceId);
    String sourceIdAlias = globalAliasProvider.createColumnAlias(sqlSourceId);
    sqlToGlobalAlias.put(sqlSourceId, sourceIdAlias);
    
    final Map<String, String> expressionToAliasMap = new HashMap<String, String>();
    // Example: with expressions "A" and "A", the first creates alias and column, the second finds
    // the SQL in sqlToGlobalAlias and only records the same alias, giving a select with three
    // columns.
    for (String semQLExpression : pSemQLExpressions) {
      // Parsing also verifies the expression; a parse or verification failure throws
      // SqlGenerationException and no query is built.
      String sqlExpression = buildSQLExpression(semQLParser, attributeExpressionBuilder, semQLExpression);
      
      // Search the global alias for this expression
      String globalAlias = sqlToGlobalAlias.get(sqlExpression);
      if (globalAlias == null) {
        // No alias exists already : create one.
        globalAlias = globalAliasProvider.createColumnAlias(sqlExpression);
        sqlSelectExpressions.add(sqlExpression);
        sqlToGlobalAlias.put(sqlExpression, globalAlias);
      }
      expressionToAliasMap.put(semQLExpression, globalAlias);
    }
    
    // Build the where condition
    String semQLWhereCondition = IntegrationQueryBuildersUtil.classNameCondition(pEntity, pStrictClassNameRestriction);
    if (pEnricherCondition != null) {
      semQLWhereCondition += " and (" + pEnricherCondition + ")";
    }
    if (additionalCondition != null) {
      semQLWhereCondition += " and (" + additionalCondition.getCondition() + ")";
    }
    String sqlWhereClause = buildWhereClause(semQLParser, attributeExpressionBuilder, semQLWhereCondition);
    
    final StringBuilder selectSqlBuilder = new StringBuilder();
    selectSqlBuilder.append("select ");
    
    // Ids and expressions
    StringUtils.appendJoin(selectSqlBuilder, sqlSelectExpressions,
                           ", ",
                           new Appender<String>() {
      @Override
      public void append(Appendable pAppendableExpression, String pSqlExpression) throws IOException {
        // Every entry of sqlSelectExpressions was put in sqlToGlobalAlias when added, so the
        // lookup yields the alias created for it.
        String sqlAlias = sqlToGlobalAlias.get(pSqlExpression);
        pAppendableExpression.append(pSqlExpression).append(" ").append(sqlAlias);
      }
    });
    
    selectSqlBuilder.append("\nfrom ");
    // The from clause is written by the root view after all expressions and the condition have
    // been turned into SQL through the builder that wraps this view.
    rootSqlView.appendFromClause(selectSqlBuilder, "  ");
    
    // Where
    selectSqlBuilder.append("\nwhere ");
    selectSqlBuilder.append(sqlWhereClause);
    
    // The descriptor carries the expression-to-alias map keyed by SemQL text, which callers use to
    // find the column for each expression.
    return new EnricherSelectDescriptor(
        selectSqlBuilder.toString(),
        sourceIdAlias,
        publisherIdAlias,
        expressionToAliasMap);
  }
  
  /**
   * Combines the base bind variables with those of the additional condition, which may be null.
   */
  private IBindVariableProvider bindingProvider(QueryCondition additionalCondition) {
    return IntegrationQueryBuildersUtil.bindingProvider(
        baseBindVariableProvider,
        additionalCondition);
  }
  
  /**
   * Parses and verifies one SemQL expression, then converts it to SQL via the shared support
   * object.
   */
  private String buildSQLExpression(
      SemQLParser pSemQLParser,
      IDataAccessAttributeSQLBuilder pAttributeExpressionBuilder,
      String pSemQLExpression) throws SqlGenerationException {
    ParsingResult<IExpression> parsedExpression =  IntegrationQueryBuildersUtil.parseAndVerifyExpression(pSemQLParser, pSemQLExpression);
    return this.sqlGenSupport.buildSQLExpression(parsedExpression, pAttributeExpressionBuilder);
  }
  
  /**
   * Same as buildSQLExpression but for a boolean condition, used for the where clause.
   */
  private String buildWhereClause(
      SemQLParser pSemQLParser,
      IDataAccessAttributeSQLBuilder pAttributeExpressionBuilder,
      String pSemQLCondition) throws SqlGenerationException {
    ParsingResult<ICondition> parsedCondition = IntegrationQueryBuildersUtil.parseAndVerifyCondition(pSemQLParser, pSemQLCondition);
    return this.sqlGenSupport.buildSQLCondition(parsedCondition, pAttributeExpressionBuilder);
  }
  
  @Override
  public PluginEnricherQueryDescriptor buildPluginEnricherQueryDescriptor(IEntity pEntity, IPluginEnricher pEnricher) {
    // Defaults to the strict class-name restriction and no additional condition.
    return buildPluginEnricherQueryDescriptor(pEntity, pEnricher, true, null);
  }
  
  /**
   * Builds an update statement that updates the outputs for a selected source object.
   * 
   * <pre><code>
   * update SD_ENTITY S
   * set
   *   S.score = :SCORE
   * where
   *   S.B_LOADID = :V_LOADID
   *   and S.B_PUBID = :pub_id
   *   and S.B_SOURCEID = :S_ID
   * </code></pre>
   * 
   * @param pEntity
   *          the entity being flushed.
   * @param pOutputs
   *          the list of output to update.
   * @param pSelect
   *          the select descriptor providing the id aliases.
   * @return the update query.
   */
  private String buildPluginUpdate(IEntity pEntity, List<IPluginEnricherOutput> pOutputs, EnricherSelectDescriptor pSelect) {
    ISemQLAttrProvider outputAttrProv = this.semQLModel.getSemQLAttrMapping(pEntity).getEnricherOutputAttrProvider();
    // Same cast and output-column mapping as in the merge, so plugin outputs and SemQL enricher
    // outputs write to the same columns.
    final SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter((SQLAttrColumnProvider)outputAttrProv, functionProvider);
    StringBuilder builder = new StringBuilder();
    builder.append("update ").append("SD_").append(pEntity.getPhysicalName()).append(" ").append(UPDATE_TABLE_ALIAS).append("\n");
    builder.append("set \n");
    builder.append("  ");
    
    // Each output's bind variable is named after its output name, e.g. an output "SCORE" gives "=
    // :SCORE"; the caller binds the plugin's results under these names.
    StringUtils.appendJoin(builder, pOutputs, 
      ",\n  ",
      new Appender<IPluginEnricherOutput>() {
        @Override
        public void append(Appendable pAppendableExpression, IPluginEnricherOutput pOutput) throws IOException {
          // Not qualified, as in the merge: PostgreSQL refuses the target table's alias there.
          pAppendableExpression
            .append(outputConverter.convertExpr(pOutput.getAttributeName(), (String) null))
            .append(" = :")
            .append(pOutput.getOutputName());
        }
      });
    builder.append("\n");
    
    // Same choice of source id column as the merge: B_SOURCEID for fuzzy entities, the primary key
    // column otherwise.
    String sourceIdColumn = pEntity.isFuzzy() ? "B_SOURCEID" : pEntity.getPKAttribute().getPhysicalName();
    builder.append("where \n");
    builder.append("  ").append(UPDATE_TABLE_ALIAS).append(".B_LOADID = :V_LOADID\n");
    // The publisher and source id bind variables are named after the select's column aliases, so a
    // row read from the select can be bound directly by its column alias.
    builder.append("  ").append("and ").append(UPDATE_TABLE_ALIAS).append(".B_PUBID = :").append(pSelect.getPublisherIdAlias()).append("\n");
    builder.append("  ").append("and ").append(UPDATE_TABLE_ALIAS).append(".").append(sourceIdColumn).append(" = :").append(pSelect.getSourceIdAlias()).append("\n");
    
    return builder.toString();
  }
  
  @Override
  public String buildSemQLEnricherUpdate(IEntity pEntity, ISemQLEnricher pSemQLEnricher, boolean pStrictClassNameRestriction, QueryCondition additionalCondition) {
    // The enricher's condition is passed as the enricher filter; the merge is built from its
    // expressions and that condition.
    return buildMergeQuery(pEntity, pSemQLEnricher.getExpressions(), pSemQLEnricher.getCondition(), pStrictClassNameRestriction, additionalCondition);
  }

  @Override
  public PluginEnricherQueryDescriptor buildPluginEnricherQueryDescriptor(IEntity pEntity, IPluginEnricher pEnricher, boolean pStrictClassNameRestriction, QueryCondition additionalCondition) {
    Assert.assertArgumentNotNull(pEntity);
    Assert.assertArgumentNotNull(pEnricher);
    
    /// 
    /// Select
    /// 
    Map<String, String> inputExpressionMap = new HashMap<String, String>();
    List<String> expressionList = new ArrayList<String>();
    List<String> inputNames = new ArrayList<String>();
    for (IPluginInput input : pEnricher.getInputs()) {
      inputNames.add(input.getInputName());
      expressionList.add(input.getExpression());
      inputExpressionMap.put(input.getInputName(), input.getExpression());
    }
    // Input expressions go through the same deduplicating select, so two inputs with identical SQL
    // share one column alias.
    final EnricherSelectDescriptor select = buildSelectQuery(pEntity, expressionList, pEnricher.getCondition(), additionalCondition, pStrictClassNameRestriction);
    
    /// 
    /// Input name/column alias
    /// 
    SortedMap<String, String> inputNameColumnAliasMap = new TreeMap<String, String>(new ListOrderComparator(inputNames));
    for (String inputName : inputNames) {
      inputNameColumnAliasMap.put(inputName, select.getAlias(inputExpressionMap.get(inputName)));
    }
    // Source id alias first, then publisher id alias; consumers of the descriptor rely on this
    // order.
    List<String> idAliases = Arrays.asList(select.getSourceIdAlias(), select.getPublisherIdAlias());
    
    /// 
    /// Update
    /// 
    String updateStatement = buildPluginUpdate(pEntity, pEnricher.getOutputs(), select);
    
    return new PluginEnricherQueryDescriptor(select.getSelect(), idAliases, inputNameColumnAliasMap, updateStatement);
  }

}

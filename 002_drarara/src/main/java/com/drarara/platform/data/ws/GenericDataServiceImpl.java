/*
 * Serves a SOAP endpoint for generic data reads and data-entry edits over the runtime logical and
 * data access models. queryRows and queryCount turn a DataQuery into a Query through prepareQuery,
 * run it on a data manager from the provider, and convert result rows into lists of NamedValue.
 * persistRow, removeRowFromTx and checkoutRows each build security providers from the container
 * context, open a data-entry context for the given task UUID, and then work through that context's
 * data entry service. The model references are fixed at construction, while the container security
 * provider is created lazily from the injected serviceContext and then shared by all later calls.
 */
package com.drarara.platform.data.ws;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.ws.data.soap.generic.CheckoutRows;
import com.drarara.mdm.ws.data.soap.generic.CheckoutRowsResponse;
import com.drarara.mdm.ws.data.soap.generic.DataEntryRow;
import com.drarara.mdm.ws.data.soap.generic.DataQuery;
import com.drarara.mdm.ws.data.soap.generic.DataRow;
import com.drarara.mdm.ws.data.soap.generic.GenericDataService;
import com.drarara.mdm.ws.data.soap.generic.NamedValue;
import com.drarara.mdm.ws.data.soap.generic.NewRowTarget;
import com.drarara.mdm.ws.data.soap.generic.ObjectFactory;
import com.drarara.mdm.ws.data.soap.generic.PersistRow;
import com.drarara.mdm.ws.data.soap.generic.PersistRowResponse;
import com.drarara.mdm.ws.data.soap.generic.QuerySource;
import com.drarara.mdm.ws.data.soap.generic.RemoveRowFromTx;
import com.drarara.mdm.ws.data.soap.generic.RemoveRowFromTxResponse;
import com.drarara.mdm.ws.data.soap.generic.RowQueryResponse;
import com.drarara.mdm.ws.data.soap.generic.SelectExpr;
import com.drarara.mdm.ws.data.impl.DataWSUtil;
import com.drarara.platform.data.core.datamgr.DataAccessExpr;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongBinary;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;
import com.drarara.platform.infra.ws.WSContainerSecurityProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryCheckoutService;
import com.drarara.platform.runtime.activity.dataentry.impl.InternalDataEntryService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.activation.DataSource;
import javax.annotation.Resource;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;

/**
 * Implementation for the {@link GenericDataService}
 *
 */
@WebService(
		serviceName = "GenericDataService",
		portName = "GenericDataServicePort",
		targetNamespace = "http://www.drarara.com/xml/ws/1.0/data/GenericDataService",
		wsdlLocation = "../wsdl/DataService.wsdl",
		endpointInterface = "com.drarara.mdm.ws.data.soap.generic.GenericDataService")
public class GenericDataServiceImpl implements GenericDataService {

  /**
   * Injected by the container; it must be set before the first call to
   * getContainerSecurityProvider, which captures it once and keeps it.
   */
  @Resource
  WebServiceContext serviceContext;

  /**
   * Supplies data managers per security provider and load ID, and also the data location data
   * source handed to the checkout service.
   */
  private WSDataManagerProvider mDataManagerProvider;
  private IDataAccessModel mDataAccessModel;
  private WSContainerSecurityProvider mContainerSecurityProvider;
  private IModel mLogicalModel;
  private IBuiltInMetadataRegistry mBTRegistry;
  private ObjectFactory mObjFactory;
  private IFunctionProvider mFunctionProvider;
  private WSSecurityProvidersFactory mSecurityProvidersFactory;
  /**
   * Held only to be passed to DataEntryCheckoutService in checkoutRows.
   */
  private ThreadSafeInterpreter mThreadSafeInterpreter;
  /**
   * Source of the branch number that data-entry rows carry in their BranchID attribute.
   */
  private DataEditionID mDataEditionFullID;
  private IWSDataEntryContextFactory mWSDataEntryContextFactory;

  /**
   * Result of prepareQuery; parsedExpressions and pageCriteria stay null when the query is
   * prepared for counting, and parsedExpressions is index-aligned with the request's select
   * expressions.
   */
  private static class PreparedQuery {
    Query query;
    List<DataAccessExpr> parsedExpressions;
    PageCriteria pageCriteria;
  }

  /**
   * Create a new instance
   * 
   * @param pModelsProvider
   *          an extended runtime model provider
   * @param pDataManagerProvider
   *          a data manager
   * @param pSecurityProvidersFactory
   *          a factory of security providers
   * @param pFunctionProvider
   *          a Function Provider for SemQL functions
   * @param pDataEditionUUID
   *          the DataEdition UUID
   * @param pDataEditionFullID
   *          the Data Edition FullID, specifying the Branch / Fork configuration.
   */
  public GenericDataServiceImpl(
      IExtendedRuntimeModelProvider pModelsProvider,
      WSDataManagerProvider pDataManagerProvider,
      WSSecurityProvidersFactory pSecurityProvidersFactory,
      IFunctionProvider pFunctionProvider,
      UUID pDataEditionUUID,
      ThreadSafeInterpreter pThreadSafeInterpreter,
      DataEditionID pDataEditionFullID,
      IWSDataEntryContextFactory pWSDataEntryContextFactory) {
    // The registry and both models are read from the provider once here, and every service method
    // works on these references.
    mBTRegistry = pModelsProvider.getBuiltInMetadataRegistry();
    mLogicalModel = pModelsProvider.getLogicalModel();
    mDataAccessModel = pModelsProvider.getDataAccessModel();
    mWSDataEntryContextFactory = pWSDataEntryContextFactory;
    mSecurityProvidersFactory = pSecurityProvidersFactory;
    mDataManagerProvider = pDataManagerProvider;
    mFunctionProvider = pFunctionProvider;
    mThreadSafeInterpreter = pThreadSafeInterpreter;
    mDataEditionFullID = pDataEditionFullID;
    mObjFactory = new ObjectFactory();
  }

  /**
   * Created on first use and reused for the lifetime of this instance.
   */
  private WSContainerSecurityProvider getContainerSecurityProvider() {
    if (mContainerSecurityProvider == null) {
      mContainerSecurityProvider = new WSContainerSecurityProvider(serviceContext);
    }
    return mContainerSecurityProvider;
  }

  /**
   * The data manager is scoped to the data access security provider and to an optional load ID,
   * which is null for standard views.
   */
  protected IDataManager createDataManager(
      IRuntimeSecurityProviders pSecurityProviders,
      Long pLoadID) {
    return mDataManagerProvider.getDataManager(pSecurityProviders.getDataAccessSecurityProvider(), pLoadID);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public RowQueryResponse queryRows(
      DataQuery wsQuery) {
    try {
      IRuntimeSecurityProviders secuProviders = createSecuProviders();
      // Passing false makes prepareQuery also parse select expressions and build ordering and
      // paging.
      PreparedQuery prepQry = prepareQuery(secuProviders, wsQuery, false);
      PageCriteria pageCriteria = prepQry.pageCriteria;
      List<IDataRow> rows = null;
      // The load ID may be null here only for standard views, because prepareQuery has already
      // rejected a null load ID for any other view.
      Long loadID = wsQuery.getQuerySource().getLoadID();
      // When the request has page criteria, only that page is fetched; otherwise every matching
      // row is loaded.
      if (pageCriteria != null) {
        rows = this.createDataManager(secuProviders, loadID).getDataPage(prepQry.query, pageCriteria).getRows();
      } else {
        rows = this.createDataManager(secuProviders, loadID).getAllRows(prepQry.query);
      }

      RowQueryResponse result = mObjFactory.createRowQueryResponse();

      // Each row is converted with the same parsed expressions, so every returned row has its
      // values in select-expression order.
      for (IDataRow iDataRow : rows) {
        result.getRow().add(createWSRow(prepQry.parsedExpressions, iDataRow, wsQuery.getSelectExpression()));
      }

      return result;
    } catch (Exception ex) {
      // Any failure, checked or not, is printed and rethrown unchecked so it reaches the web
      // service layer as a fault.
      ex.printStackTrace();
      throw new RuntimeException(ex);
    }
  }

  private IRuntimeSecurityProviders createSecuProviders() {
    return mSecurityProvidersFactory.createSecurityProviders(getContainerSecurityProvider());
  }

  /**
   * Produces one NamedValue per parsed expression and pairs index i of the parsed list with index
   * i of the SelectExpr list. The output name is the alias when one is set and the expression text
   * otherwise, but the value is always read from the row by expression text. For example, select
   * "FirstName" with alias "fn" yields a value named "fn" holding the row's "FirstName" value.
   */
  private DataRow createWSRow(
      List<DataAccessExpr> pParsedExpr,
      IDataRow pIDataRow,
      List<SelectExpr> pExprAliases) {
    DataRow dataRow = mObjFactory.createDataRow();
    for (int i = 0; i < pParsedExpr.size(); i++) {
      DataAccessExpr dataAccessExpr = pParsedExpr.get(i);

      String expression = dataAccessExpr.getExpression();
      String name = expression;

      if (pExprAliases != null) {
        SelectExpr selectExpr = pExprAliases.get(i);
        if (selectExpr.getAlias() != null) {
          name = selectExpr.getAlias();
        }

      }

      dataRow.getValue().add(createNamedValue(name, dataAccessExpr, pIDataRow.getValue(expression)));
    }

    return dataRow;
  }

  private NamedValue createNamedValue(
      String pName,
      DataAccessExpr pDataAccessExpr,
      Object pJavaValue) {
    // The expression's logical type, not the Java class of the value, decides how DataWSUtil
    // encodes the value.
    LogicalDataType logicalType = pDataAccessExpr.getLogicalType();
    return createNamedValue(pName, pJavaValue, logicalType);
  }

  private NamedValue createNamedValue(
      String pName,
      Object pJavaValue,
      LogicalDataType logicalType) {
    // Long text is read fully into a string, while long binary is wrapped in a DataSource that
    // opens the stream only when the consumer asks for it.
    if (pJavaValue instanceof ILongText) {
      return DataWSUtil.createNamedValue(pName, ((ILongText) pJavaValue).getAsString(), logicalType);
    } else if (pJavaValue instanceof ILongBinary) {
      DataSource binaryDataSource = new DataSource() {

        @Override
        public OutputStream getOutputStream() throws IOException {
          // The wrapper is read-only: any attempt to write through it throws.
          throw new RuntimeException();
        }

        @Override
        public String getName() {
          return null;
        }

        @Override
        public InputStream getInputStream() throws IOException {
          return ((ILongBinary) pJavaValue).getBinaryStream();
        }

        @Override
        public String getContentType() {
          // The content type is always generic octet-stream, because no type information is
          // carried with the binary value.
          return "application/octet-stream";
        }
      };
      return DataWSUtil.createNamedValue(pName, binaryDataSource, logicalType);
    } else {
      return DataWSUtil.createNamedValue(pName, pJavaValue, logicalType);
    }
  }

  /**
   * Returns null when the request has no page criteria, and callers treat that null as a request
   * for all rows.
   */
  private PageCriteria buildPageCriteria(
      DataQuery pWsQuery) {
    if (pWsQuery.getPageCriteria() != null) {
      return new PageCriteria(pWsQuery.getPageCriteria().getStartIndex(), pWsQuery.getPageCriteria().getPageSize());
    }
    return null;
  }

  /**
   * Resolves the entity and the view of the requested view type, then copies the where, group-by,
   * having and binding parts into a Query. When pForCount is true, it skips select expressions,
   * ordering and paging, since only a count is needed. Otherwise it also parses each select
   * expression so that results can be typed and named later.
   */
  private PreparedQuery prepareQuery(
      IRuntimeSecurityProviders pSecuProviders,
      DataQuery wsQuery,
      boolean pForCount) {
    QuerySource src = wsQuery.getQuerySource();
    IEntity entity = mLogicalModel.getEntity(src.getEntityName());
    String viewTypeName = wsQuery.getQuerySource().getViewType();
    IViewType viewType = mBTRegistry.getViewType(viewTypeName);
    // An unknown view type name fails fast with a clear message instead of failing later during
    // view lookup.
    if (viewType == null) {
      throw new RuntimeException("Unknown View Type " + viewTypeName);
    }
    IView view = mDataAccessModel.getEntityViewMapping(entity).getViewByType(viewType.getName());

    // Views that are not standard are tied to a load, so the request must name one; queries on
    // standard views may omit it.
    if (!view.isStandard() && wsQuery.getQuerySource().getLoadID() == null) {
      throw new RuntimeException("loadID attribute on QuerySource is mandatory for this view");
    }

    Query qry = new Query(view);

    PreparedQuery prepQuery = new PreparedQuery();
    prepQuery.query = qry;

    if (wsQuery.getWhereCondition() != null) {
      qry.setCondition(wsQuery.getWhereCondition());
    }

    for (String grpByExpr : wsQuery.getGroupByExpression()) {
      qry.addGroupByExpression(grpByExpr);
    }
    if (wsQuery.getHavingCondition() != null) {
      qry.setHavingCondition(wsQuery.getHavingCondition());
    }

    // Bindings are matched by name and converted from their wire form to Java values before being
    // bound.
    for (NamedValue wsBinding : wsQuery.getBinding()) {
      qry.addBinding(wsBinding.getName(), DataWSUtil.getJavaValue(wsBinding));
    }

    if (!pForCount) {
      // Alias uniqueness is checked before any parsing, so a request with clashing output names
      // fails before the query is built.
      validateReturnAliasesUnicity(wsQuery);

      DataAccessExpressionBuilder bldr = new DataAccessExpressionBuilder(
          mFunctionProvider,
          mDataAccessModel,
          pSecuProviders.getDataAccessSecurityProvider());

      // Each select expression is added to the query and parsed in the same order, which keeps
      // parsedExpressions aligned with the SelectExpr list used by createWSRow.
      prepQuery.parsedExpressions = new ArrayList<>();
      for (SelectExpr selExpr : wsQuery.getSelectExpression()) {
        String expr = selExpr.getValue();
        qry.addSelectExpression(expr);
        prepQuery.parsedExpressions.add(bldr.createExpression(view, expr));
      }
      for (DataQuery.OrderByCriteria wsOrderByCrit : wsQuery.getOrderByCriteria()) {
        qry.addOrderByCriteria(wsOrderByCrit.getValue(), wsOrderByCrit.isDescending());
      }
      qry.setUseDefaultOrderBy(wsQuery.isUseDefaultOrderBy());
      prepQuery.pageCriteria = buildPageCriteria(wsQuery);
    }
    return prepQuery;
  }

  /**
   * Each select expression's output name is its alias, or its expression text when it has no
   * alias. Every name seen more than once is collected, and one exception lists them all. For
   * example, "Name" without alias plus "Code" aliased "Name" fails with [Name].
   */
  private void validateReturnAliasesUnicity(
      DataQuery wsQuery) {
    Set<String> returnAliases = new HashSet<>();
    Set<String> dupReturnAliases = new HashSet<>();
    for (SelectExpr selExpr : wsQuery.getSelectExpression()) {
      String alias = selExpr.getAlias();
      if (alias == null) {
        alias = selExpr.getValue();
      }
      if (returnAliases.contains(alias)) {
        dupReturnAliases.add(alias);
      } else {
        returnAliases.add(alias);
      }
    }

    if (!dupReturnAliases.isEmpty()) {
      throw new RuntimeException("Duplicate return aliases: " + dupReturnAliases);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public long queryCount(
      DataQuery wsQuery) {
    try {
      IRuntimeSecurityProviders secuProviders = createSecuProviders();
      // Passing true prepares the query without select expressions, ordering or paging, since only
      // the row count is returned.
      Query qry = prepareQuery(secuProviders, wsQuery, true).query;
      Long loadID = wsQuery.getQuerySource().getLoadID();
      return this.createDataManager(secuProviders, loadID).getRowCount(qry);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * The context binds the security providers to the activity task identified by the UUID and
   * exposes that task's data entry services.
   */
  private WSDEContext createDataEntryContext(
      IRuntimeSecurityProviders pSecuProviders,
      UUID pTaskUUID) throws ActivityIllegalStateException {
    return mWSDataEntryContextFactory.createDataEntryContext(pSecuProviders, pTaskUUID);
  }

  /**
   * Makes the row's system attributes consistent with the task, finds the row by source ID in the
   * entity's SDE view, and reads every key of the map. Missing PublisherID, LoadID, BranchID and
   * ClassName are added to pValueMap, so the caller's map is changed. Values the client did send
   * must match the task's values, or the call fails.
   */
  private IDataEntryDataRow getDBDataEntryDataRow(
      String pPublisherID,
      long pLoadID,
      String pEntityName,
      Map<String, Object> pValueMap,
      WSDEContext pContext) {
    assertOrInit(pValueMap, "PublisherID", pPublisherID);
    assertOrInit(pValueMap, "LoadID", pLoadID);
    assertOrInit(pValueMap, "BranchID", getDataBranchNumber());
    assertOrInit(pValueMap, "ClassName", pEntityName);

    IEntityViewMapping viewMapping = mDataAccessModel.getEntityViewMapping(mLogicalModel.getEntity(pEntityName));
    IView view = viewMapping.getViewByType("SDE");

    // The source ID attribute is the lookup key of the row, so the request must include a value
    // for it.
    if (pValueMap.containsKey(DataAccessModelConstants
        .getSourceIDAttrName(view)) == false) {
      throw new RuntimeException("Value for attribute "
          + (DataAccessModelConstants
              .getSourceIDAttrName(view))
          + " is required");
    }

    Object sourceID = pValueMap.get(DataAccessModelConstants.getSourceIDAttrName(view));

    // Every key, including the system attributes added above, becomes a select expression, and
    // sorting gives a stable order whatever the map's iteration order.
    List<String> selExprList = new ArrayList<>(pValueMap.keySet());
    Collections.sort(selExprList);

    return pContext.getDataEntryService().getDataEntryRow(view, pLoadID, pPublisherID, sourceID, selExprList);
  }

  /**
   * Adds the expected value when the attribute is absent; when it is present, compares with
   * equals, so a sent value must have the same Java type and value. For example, LoadID is
   * compared as a Long against the task's load ID.
   */
  private void assertOrInit(
      Map<String, Object> pValueMap,
      String pAttrName,
      Object pValue) {
    if (pValueMap.containsKey(pAttrName)) {
      if (!pValueMap.get(pAttrName).equals(pValue)) {
        throw new RuntimeException("Value for expression " + pAttrName + " should be " + pValue);
      }
    } else {
      pValueMap.put(pAttrName, pValue);
    }
  }

  /**
   * Converts each named value from its wire form to Java; if a name occurs twice, the later value
   * replaces the earlier one.
   */
  protected Map<java.lang.String, java.lang.Object> getValueMap(
      DataRow dataRow) {
    Map<java.lang.String, java.lang.Object> valueMap = new HashMap<>();
    for (com.drarara.mdm.ws.data.soap.generic.NamedValue namedValue : dataRow.getValue()) {
      valueMap.put(namedValue.getName(), DataWSUtil.getJavaValue(namedValue));
    }
    return valueMap;
  }

  /**
   * Builds a row on the entity's SDE view from client-sent values only; nothing is read from the
   * database.
   */
  private IEntityDataRow toEntityDataRow(
      DataEntryRow pDataRow) {
    IEntityViewMapping viewMapping = mDataAccessModel.getEntityViewMapping(mLogicalModel.getEntity(pDataRow
        .getEntityName()));
    IView view = viewMapping.getViewByType("SDE");
    EntityDataRow row = new EntityDataRow(view);
    initValuesFromWS(row, pDataRow.getDataRow());
    return row;
  }

  /**
   * Only names that match attributes of the row's view are copied, and other names are ignored
   * without error.
   */
  private void initValuesFromWS(EntityDataRow pRow, DataRow pWSDataRow) {
    Set<String> attrNames = new HashSet<>();
    for (IViewAttribute<? extends IAttribute> attr : pRow.getView().getAttributes()) {
      attrNames.add(attr.getName());
    }
    Map<java.lang.String, java.lang.Object> valueMap = getValueMap(pWSDataRow);

    for (Map.Entry<String, Object> values : valueMap.entrySet()) {
      String selExpr = values.getKey();
      if (attrNames.contains(values.getKey())) {
        Object v = valueMap.get(selExpr);
        pRow.setSemQLExpressionValue(selExpr, v);
        // A ClassName value also sets which concrete entity the row represents.
        if ("ClassName".equals(selExpr)) {
          String entityName = (String) v;
          pRow.initActualEntity(mDataAccessModel, entityName);
        }
      }
    }
  }

  @Override
  public PersistRowResponse persistRow(
      PersistRow pParameters) {

    // Creating the security providers and the task context first means an unknown or invalid task
    // UUID fails before any row is read or created.
    IRuntimeSecurityProviders secuProviders = createSecuProviders();
    UUID taskUUID = UUID.fromString(pParameters.getDETaskUUID());
    WSDEContext context = createDataEntryContext(secuProviders, taskUUID);

    IActivityTask activityTask = context.getActivityTask();
    InternalDataEntryService dataEntryService = context.getDataEntryService();

    DataEntryRow wsDataEntryRow = pParameters.getDataRow();

    IEntity entity = mLogicalModel.getEntity(wsDataEntryRow.getEntityName());

    IDataEntryDataRow dataEntryRow = null;
    // A new row starts out carrying the edition's branch number and the task's load ID and
    // publisher code.
    if (wsDataEntryRow.isNew()) {
      dataEntryRow = dataEntryService.createDataEntryDataRow(
          entity,
          getDataBranchNumber(),
          loadID(activityTask),
          publisherID(activityTask));
    } else {
      // For an existing row, a separate map is used because getDBDataEntryDataRow adds system
      // attributes to it.
      Map<java.lang.String, java.lang.Object> valueMap = getValueMap(wsDataEntryRow.getDataRow());
      dataEntryRow = getDBDataEntryDataRow(
          publisherID(activityTask),
          loadID(activityTask),
          wsDataEntryRow.getEntityName(),
          valueMap,
          context);
    }

    // This map is rebuilt so it holds only the values the client sent, untouched by the lookup
    // above; the changed-field comparison below depends on that.
    Map<String, Object> originalValueMap = getValueMap(wsDataEntryRow.getDataRow());

    DataAccessExpressionBuilder builder =
        new DataAccessExpressionBuilder(mFunctionProvider, mDataAccessModel, secuProviders
            .getDataAccessSecurityProvider());

    // Each key the client sends must parse as a view or nested attribute of the row's view; one
    // bad key fails the whole call before anything is persisted.
    for (Map.Entry<String, Object> entry : originalValueMap.entrySet()) {

      DataAccessExpr expr = builder.createExpression(dataEntryRow.getView(), entry.getKey());

      if (!expr.getParsingResult().isOk() || !expr.isViewOrNestedAttribute()) {
        throw new RuntimeException("Expression "
            + entry.getKey()
            + " is not valid for "
            + dataEntryRow.getView().getViewName());
      }
      IViewAttribute<?> viewAttribute = expr.getSemQLAttribute().getViewAttribute();

      // Attributes that are not writable for this case (new or existing row) are skipped without
      // error, and the value the client sent for them is ignored.
      if (viewAttribute.isWritable(wsDataEntryRow.isNew())) {
        dataEntryRow.setValue(entry.getKey(), entry.getValue());
      }

    }

    // The row is persisted within the task identified by the UUID.
    dataEntryService.persistDataEntryDataRow(taskUUID, dataEntryRow);

    PersistRowResponse resp = mObjFactory.createPersistRowResponse();

    // Returns every value of the persisted row that the client did not send or that differs from
    // what it sent. For example, a new row sent without LoadID gets LoadID back among the updated
    // fields.
    Map<String, Object> newValues = dataEntryRow.valueMap();
    for (Map.Entry<String, Object> entry : newValues.entrySet()) {
      if (originalValueMap.containsKey(entry.getKey()) == false
          || ObjectUtils.nullSafeEquals(originalValueMap.get(entry.getKey()), entry.getValue()) == false) {
        resp.getUpdatedFields().add(
            createNamedValue(
                entry.getKey(),
                builder.createExpression(dataEntryRow.getView(), entry.getKey()),
                entry.getValue()));
      }
    }

    return resp;
  }

  /**
   * Branch number of the data edition this service was built for.
   */
  private long getDataBranchNumber() {
    return mDataEditionFullID.getBranchNumber();
  }

  private long loadID(
      IActivityTask pActivityTask) {
    return pActivityTask.getLoadID();
  }

  private String publisherID(
      IActivityTask pActivityTask) {
    // The task's human workflow must be a data entry workflow, because the cast fails otherwise;
    // its publisher code identifies the rows' publisher.
    return ((IDataEntryWorkflow) pActivityTask.getHumanWorkflow()).getDataEntryPublisher().getCode();
  }

  /**
   * Removes one client-described row from the task's transaction; the row is rebuilt from client
   * values rather than read from the database.
   */
  @Override
  public RemoveRowFromTxResponse removeRowFromTx(
      RemoveRowFromTx pParameters) {

    IRuntimeSecurityProviders secuProviders = createSecuProviders();
    UUID taskUUID = UUID.fromString(pParameters.getDETaskUUID());
    WSDEContext context = createDataEntryContext(secuProviders, taskUUID);

    IActivityTask activityTask = context.getActivityTask();

    DataEntryRow datarow = pParameters.getRowToRemove();

    IEntityDataRow drow = toEntityDataRow(datarow);

    // The task's human task must be a data entry task, since its business object views define what
    // removal covers.
    IDETask deTask = (IDETask) activityTask.getHumanTask();

    context.getDataEntryService().removeFromTransaction(Collections.singletonList(drow), activityTask.getLoadID(),
        deTask.getBOViews());

    return mObjFactory.createRemoveRowFromTxResponse();
  }

  /**
   * Runs the checkout query against the task's data entry data manager, optionally by page, and
   * checks the rows out into a business object. With no target row, they go into the business
   * object's root entity. Otherwise they are attached under the given parent row through the named
   * transition.
   */
  @Override
  public CheckoutRowsResponse checkoutRows(
      CheckoutRows pParameters) {
    IRuntimeSecurityProviders secuProviders = createSecuProviders();
    UUID taskUUID = UUID.fromString(pParameters.getDETaskUUID());
    WSDEContext context = createDataEntryContext(secuProviders, taskUUID);

    IActivityTask activityTask = context.getActivityTask();

    PreparedQuery prepQry = prepareQuery(secuProviders, pParameters.getCheckoutQuery(), false);

    List<IEntityDataRow> rowsToCheckout = null;

    if (prepQry.pageCriteria == null) {
      // The rows returned by the data entry data manager are handled as entity rows through an
      // unchecked cast.
      rowsToCheckout = (List<IEntityDataRow>) (List) context.getDataEntryDataManager().getAllRows(prepQry.query);
    } else {
      rowsToCheckout = (List<IEntityDataRow>) (List) context.getDataEntryDataManager()
          .getDataPage(prepQry.query, prepQry.pageCriteria)
          .getRows();
    }
    NewRowTarget target = pParameters.getTarget();

    IBusinessObject businessObject = mLogicalModel.getBusinessObject(target.getBusinessObject());
    IBOEntity boEntity = null;
    IBOTransition intoTransition = null;
    IEntityDataRow intoDataRow = null;

    // Without an intoRow, there is no parent row or transition, and rows become instances of the
    // root BO entity.
    if (target.getIntoRow() == null) {
      boEntity = businessObject.getRootBOEntity();
    } else {
      NewRowTarget.IntoRow intoRow = target.getIntoRow();

      // The transition is looked up on the named parent BO entity, and its target becomes the
      // entity of the checked-out rows.
      intoTransition = businessObject
          .getBOEntity(intoRow.getParentBOEntity())
          .getTransition(intoRow.getBOTransition());
      boEntity = intoTransition.getTargetBOEntity();
      // The parent row is rebuilt from client values, like removeRowFromTx does, and is not read
      // from the database.
      intoDataRow = toEntityDataRow(intoRow.getParentDataRow());
    }

    // A checkout service is built for each call from the task context's models, security, data
    // manager and services, together with this service's interpreter and data source.
    DataEntryCheckoutService checkoutAction = new DataEntryCheckoutService(
        activityTask,
        mThreadSafeInterpreter,
        mDataManagerProvider.getDataLocationDataSource(),
        context.getModelsProvider(),
        context.getSecuProviders(),
        (DataManagerImpl) context.getDataEntryDataManager(),
        context.getDataEntryDBService(),
        context.getDataEntryService());

    checkoutAction.checkout(rowsToCheckout, boEntity, intoDataRow, intoTransition);

    return mObjFactory.createCheckoutRowsResponse();
  }
}

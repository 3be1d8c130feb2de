/*
 * Runs data-entry validations for an activity task and collects the failures into a
 * DataProblemsReport. The batch entry points choose the model validations that apply, add one
 * concurrent-change check per entity, and run them all in one database transaction. Most model
 * validations render an SQL template through the interpreter, and each result row names a failing
 * record; plugin validations instead pass query rows to a row-validator plugin.
 * validateDataEntryRow handles a single edited row: it checks lengths, source ID and mandatory
 * values in memory, then persists a copy inside a transaction forced to roll back, so the same
 * templates can see that row. Every path adds problems to a DataProblemsReportBuilder, and
 * reaching its count limit ends loops and queries early.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.validation;

import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.ITransactionCallbackWithStatus;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.TxStatus;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IRowValidator;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.IRowValidatorSetupInfo;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDETaskValidation;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IDETransitionValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryConcurrentChangeService;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.platform.runtime.activity.dataentry.impl.ConcurrentChangeValidationImpl;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDBService;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryInternalUtils;
import com.drarara.platform.runtime.activity.dataentry.impl.DataProblemsReportBuilder;
import com.drarara.platform.runtime.i18n.Messages;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

public class DataValidationService {
  /**
   * Replacement source IDs, one per supported logical type. createPersistableCopy writes one into
   * a copy of the row when the row has no usable source ID. The integer and long variants use the
   * type's minimum value.
   */
  protected static final UUID HARDCODED_UUID_ID = UUID.fromString("e208f171-059c-42fa-a852-2eb53e1806c3");
  protected static final String HARDCODED_STRING_ID = "e208f171059c42faa8522eb53e1806c3";
  protected static final Long HARDCODED_LONG_ID = Long.MIN_VALUE;
  
  public static final int MAX_MSG_COUNT_LIMIT = 1000;
 
  private static final Integer HARDCODED_INTEGER_ID = Integer.MIN_VALUE;
  
  /**
   * Renders SQL templates, using a map of named variables, into the SQL text that is then
   * executed.
   */
  private final ThreadSafeInterpreter mThreadSafeInterpreter;
  private final IFunctionProvider mFunctionProvider;
  /**
   * Supplies the branch and edition numbers that sqlParams binds as V_DATABRANCH and V_DATAEDITION
   * in every validation query.
   */
  private final DataEditionID mDataEditionFullID;
  /**
   * Data source on which both the batch runs and the single-row run open their transaction.
   */
  private final DataSource mDataLocDataSource;
  private final IExtendedRuntimeModelProvider mModelProvider;
  private final IRuntimeSecurityProviders mSecuProviders;
  private final DataEntryDBService mDataEntryDBService;
  private final IDataAccessModel mDataAccessModel;
  private final IPhysicalModel mPhysicalModel;
  /**
   * Created lazily by sqlTemplate on its first call.
   */
  private ResourceAsStringCache mResCache;
  /**
   * Gives, for a task, the rows changed concurrently and the view attributes that conflict for
   * each of them.
   */
  private IDataEntryConcurrentChangeService mDataEntryConcurrentChangeService;
  
  public DataValidationService(
      ThreadSafeInterpreter pThreadSafeInterpreter,
      IFunctionProvider functionProvider, 
      DataEditionID pDataEditionFullID,  
      DataSource pDataLocDataSource, 
      IExtendedRuntimeModelProvider modelProvider,
      IRuntimeSecurityProviders secuProviders, 
      DataEntryDBService pDataEntryDBService,
      IDataEntryConcurrentChangeService pDataEntryConcurrentChangeService) {
    // The physical and data-access models are read from the provider once here and kept for the
    // lifetime of the service.
    this.mModelProvider = modelProvider;
    this.mPhysicalModel = mModelProvider.getPhysicalModel();
    this.mDataAccessModel = mModelProvider.getDataAccessModel();
    this.mSecuProviders = secuProviders;
    this.mFunctionProvider = functionProvider;
    this.mDataLocDataSource = pDataLocDataSource;
    this.mThreadSafeInterpreter = pThreadSafeInterpreter;
    this.mDataEntryDBService = pDataEntryDBService;
    this.mDataEditionFullID = pDataEditionFullID;
    this.mDataEntryConcurrentChangeService = pDataEntryConcurrentChangeService;
  }
  

  /**
   * Keeps the task's validations that execute on a manual trigger and pass both optional limits in
   * pConfig. A null limit means no restriction, and the expression limit passes when it shares at
   * least one expression with the validation. Then it appends a concurrent-change validation for
   * each entity of the task and runs everything under the config's problem count limit.
   */
  public DataProblemsReport validateDataEntryTransaction(IActivityTask pTask, ValidationConfig pConfig, ISemProgressMonitor pProgressMonitor) {
    Assert.assertArgumentNotNull(pTask, "pTask");
    Assert.assertArgumentNotNull(pConfig, "pConfig");
    Assert.assertArgumentNotNull(pProgressMonitor, "pProgressMonitor");
    final List<IDataValidation> validationsToRun = new ArrayList<IDataValidation>();
    // Assumes the task's human task is an IDETask; any other type fails this cast with a
    // ClassCastException.
    for (IDETaskValidation taskValidation : ((IDETask) pTask.getHumanTask()).getValidations()) {
      final boolean matchesManualTrigger = taskValidation.getTrigger().executesOn(DETaskTriggerType.MANUAL);
      final boolean matchesLimitValidation = pConfig.getLimitToValidations() == null || pConfig.getLimitToValidations().contains(taskValidation);
      // Example: a limit of {Name} and a validation involving {Name, Code} are not disjoint, so
      // the validation is kept; a limit of {Label} alone would drop it.
      final boolean matchesLimitExpressions = pConfig.getLimitToSelectExpressions() == null || 
          !Collections.disjoint(pConfig.getLimitToSelectExpressions(), getInvolvedExpressions(taskValidation.getValidation()));
      if (matchesManualTrigger && matchesLimitValidation && matchesLimitExpressions) {
        validationsToRun.add(taskValidation.getValidation());
      }
    }
    
    // all entity concurrent change validations
    for(IEntity entity : DataEntryInternalUtils.getAllEntities(pTask)){
      // These are added regardless of the trigger and the limits applied above.
      validationsToRun.add(new ConcurrentChangeValidationImpl(entity));
    }
    return validateDataEntryTransaction(pTask, validationsToRun, pConfig.getProblemsCountLimit(), pProgressMonitor);
  }


  /**
   * Gathers the transition's BLOCK validations, plus the WARN ones when includeWarn is set, then
   * picks the concurrent-change scope. A submit checks every entity of the whole activity, a
   * non-cancel transition with includeWarn checks only the task's entities, and any other case
   * adds none. The run is capped at 10000 problems.
   */
  public DataProblemsReport validateBeforeTransition(IActivityTask pTask, IDETransition pTransition, boolean includeWarn, ISemProgressMonitor pProgressMonitor) {
    Assert.assertArgumentNotNull(pTask, "pTask");
    Assert.assertArgumentNotNull(pTransition, "pTransition");
    Assert.assertArgumentNotNull(pProgressMonitor, "pProgressMonitor");
    
    final List<IDataValidation> validationsToRun = new ArrayList<IDataValidation>();
    for (IDETransitionValidation transValidation : pTransition.getValidations()) {
      if (transValidation.getBehavior() == DETransitionValidationBehavior.BLOCK ||       
          (includeWarn && transValidation.getBehavior() == DETransitionValidationBehavior.WARN)) {
          validationsToRun.add(transValidation.getValidation());
      }
    }      
    // all entity concurrent change validations
    if(pTransition.isSubmit()) {
      // entire activity if submitting
      for(IEntity entity : DataEntryInternalUtils.getAllEntities(pTask.getActivity())){
        validationsToRun.add(new ConcurrentChangeValidationImpl(entity));
      }
    } else if (includeWarn && !pTransition.isCancel()) {
      // only affected concurrent changes
      for(IEntity entity : DataEntryInternalUtils.getAllEntities(pTask)){
        validationsToRun.add(new ConcurrentChangeValidationImpl(entity));
      }
    }
    return validateDataEntryTransaction(pTask, validationsToRun, 10000, pProgressMonitor);
  }

  /**
   * Runs the validations in list order inside one transaction on mDataLocDataSource. Progress
   * totals 100 units per validation: with 4 validations the job spans 400 units, and each finished
   * one reports 100. Cancellation is checked before each validation and throws
   * OperationCanceledException out of the callback.
   */
  private DataProblemsReport validateDataEntryTransaction(
      IActivityTask pTask, 
      List<IDataValidation> validationsToRun,
      int countLimit,
      ISemProgressMonitor pProgressMonitor) {

    pProgressMonitor.beginJob(Messages.getString("TransactionValidation_JobName", pProgressMonitor.getLocale()),
        validationsToRun.size() * 100);
    final DataProblemsReportBuilder dataProblemsReport = new DataProblemsReportBuilder(pTask.getTaskUUID(), countLimit); 
   
    SQLUtils.execute(mDataLocDataSource,
        new ITransactionCallback<Object>() {
          @Override
          public Object doInTransaction(Connection pConnection) {
            for (IDataValidation dataValidation : validationsToRun  ) {
              if (pProgressMonitor.isCanceled()) {
                throw new OperationCanceledException();
              }
              // Only these two kinds are handled; a validation of any other kind does nothing but
              // is still counted as worked.
              if(dataValidation instanceof IDTDataValidation) {
                runDTDataValidation(pConnection, dataProblemsReport, pTask, (IDTDataValidation) dataValidation,
                    pProgressMonitor, null);
              } else  if(dataValidation instanceof IConcurrentChangeValidation){
                runConcurrentChangeValidation(dataProblemsReport, pTask, (IConcurrentChangeValidation) dataValidation,
                    pProgressMonitor);
              }
              pProgressMonitor.worked(100);
              // Breaking here leaves the remaining validations unrun, so they never appear as
              // executed in the report.
              if (dataProblemsReport.isProblemsCountLimitReached()) {
                break;
              }
            }
            return null;
          }});
    return dataProblemsReport.createReport();
  }

  /**
   * Asks the concurrent-change service for the task's conflicts on the entity, a map from each row
   * ID to the row stored as HUB_ROW. Adds one problem per conflict, carrying that hub row and the
   * conflicting view attributes. The validation is recorded as executed even when the count limit
   * cut it short.
   */
  private void runConcurrentChangeValidation(
      DataProblemsReportBuilder pDataProblemsReport, IActivityTask pTask,
      IConcurrentChangeValidation pDataValidation,
      ISemProgressMonitor pProgressMonitor) {

    pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingConcurrentChanges",
        pProgressMonitor.getLocale(), pDataValidation.getEntity()));
    Map<EntityRowID, EntityRowID> conflicts = mDataEntryConcurrentChangeService.getConcurrentChangeDataRows(pTask.getTaskUUID(), pDataValidation.getEntity());
    for(EntityRowID rowID : conflicts.keySet()){
      // After the limit is reached the loop still iterates over the remaining keys but adds
      // nothing more.
      if(!pDataProblemsReport.isProblemsCountLimitReached()){
        // getRow is passed no cache here, so each conflict runs its own row query just to obtain
        // the display name.
        final DataProblem concurrentChangeIssue = new DataProblem(rowID, getRow(rowID, null).getDisplayName(), pDataValidation);
        concurrentChangeIssue.setValue("HUB_ROW", conflicts.get(rowID));
        concurrentChangeIssue.setValue("CONFLICTING_ATTRIBUTES", mDataEntryConcurrentChangeService.getConflictingViewAttributes(pTask.getTaskUUID(), rowID , conflicts.get(rowID)));
        pDataProblemsReport.addProblem(concurrentChangeIssue );
      }
    }
    pDataProblemsReport.addExecutedValidation(pDataValidation);
  }


  /**
   * Dispatches on the concrete validation type. Mandatory, LOV, check, foreign-key and unique-key
   * validations bind their model element and run one SQL template through sqlBasedValidation;
   * plugin validations query input values and hand each row to the plugin. pDataRow is null for a
   * batch run over the task's whole load and non-null for a single-row check.
   */
  private void runDTDataValidation(Connection pConnection, 
      DataProblemsReportBuilder pDataProblemsReport,
      IActivityTask pTask, 
      IDTDataValidation pDataValidation, 
      ISemProgressMonitor pProgressMonitor,
      IDataEntryDataRow pDataRow) {

    final IEntity entity = pDataValidation.getEntity();
    // Variables visible to the SQL template while it renders; each branch below adds its own keys
    // before rendering.
    final Map<String, Object> interpBinding = new HashMap<String, Object>();
    interpBinding.put("model", mPhysicalModel);
    interpBinding.put("validation", pDataValidation);
    interpBinding.put("entity", pDataValidation.getEntity());
    interpBinding.put("tableMapping", mPhysicalModel.getEntityTableMapping(entity));
    // Templates see only whether a single row is targeted; that row's identity reaches the query
    // as the V_PUBID and V_SRCID parameters built by sqlParams.
    interpBinding.put("dataRow", pDataRow != null);

    // Computed once and reused in the progress message of whichever branch runs.
    final String entityLabel = mModelProvider.getLogicalModel().getLabelProvider().getLabel(entity, pProgressMonitor.getLocale());
    // This cache is used by the addMessage method. It is filled with dataRow values
    // if not null, in order not to have to be retrieved from DB.
    final Map<EntityRowID, IEntityDataRow> rowCache = new HashMap<>();

    if(pDataRow != null){
      rowCache.put(pDataRow.getRowID(), pDataRow);
    }

    if (pDataValidation instanceof IMandatoryValidation) {
      pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingMandatory",
          pProgressMonitor.getLocale(), getAttributeLabel(((IMandatoryValidation) pDataValidation).getAttribute(), pProgressMonitor.getLocale()), entityLabel));
      interpBinding.put("attribute", ((IMandatoryValidation) pDataValidation).getAttribute());
      sqlBasedValidation(pDataProblemsReport, rowCache, pTask, entity, pDataValidation,
          "DE_BATCH_VALIDATION_MANDATORY.sql", interpBinding, pConnection, pDataRow);
      pDataProblemsReport.addExecutedValidation(pDataValidation);
      
    } else if (pDataValidation instanceof ILovValidation) {
      ILovValidation lovValidation = (ILovValidation) pDataValidation;
      pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingLOV",
          pProgressMonitor.getLocale(), getAttributeLabel(lovValidation.getAttribute(), pProgressMonitor.getLocale()), entityLabel));
      interpBinding.put("attribute", lovValidation.getAttribute());
      sqlBasedValidation(pDataProblemsReport, rowCache,pTask, entity, pDataValidation,
          "DE_BATCH_VALIDATION_LOV.sql", interpBinding, pConnection, pDataRow);
      pDataProblemsReport.addExecutedValidation(pDataValidation);
    } else if (pDataValidation instanceof ICheckValidation) {
      final ICheckValidation checkValidation = (ICheckValidation) pDataValidation;
      pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingValidation",
          pProgressMonitor.getLocale(), getValidationLabel(checkValidation, pProgressMonitor.getLocale()), entityLabel));
      // A check validation binds its constraint plus a converter over the validator-input
      // attributes, so the template can turn the SemQL condition into SQL.
      interpBinding.put("check", checkValidation.getCheckConstraint());
      final ISemQLAttrProvider rowValidatorInputAttrProv = mModelProvider.getSemQLModel().getSemQLAttrMapping(entity).getValidatorInputsStrictAttrProvider(true, false, false);
      final SemQLToSQLSimpleConverter inputConverter = new SemQLToSQLSimpleConverter(rowValidatorInputAttrProv, mFunctionProvider);
      interpBinding.put("inputConverter", inputConverter);
      sqlBasedValidation(pDataProblemsReport, rowCache, pTask, entity, pDataValidation,
          "DE_BATCH_VALIDATION_CHECK.sql", interpBinding, pConnection, pDataRow);
      pDataProblemsReport.addExecutedValidation(pDataValidation);
      
    } else if (pDataValidation instanceof IForeignKeyValidation) {
      pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingReferenced",
          pProgressMonitor.getLocale(), getAttributeLabel(((IForeignKeyValidation) pDataValidation).getAttribute(), pProgressMonitor.getLocale()), entityLabel));
      interpBinding.put("attribute", ((IForeignKeyValidation) pDataValidation).getAttribute());
      sqlBasedValidation(pDataProblemsReport, rowCache, pTask, entity, pDataValidation,
          "DE_BATCH_VALIDATION_FOREIGN.sql", interpBinding, pConnection, pDataRow);
      pDataProblemsReport.addExecutedValidation(pDataValidation);

    } else if (pDataValidation instanceof IUniqueKeyValidation) {
      if (!entity.isFuzzy()) { // Unique keys are skipped for fuzzy entities.
        pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingUniqueKey",
            pProgressMonitor.getLocale(), getValidationLabel((IUniqueKeyValidation) pDataValidation, pProgressMonitor.getLocale()), entityLabel));
        interpBinding.put("key", ((IUniqueKeyValidation) pDataValidation).getUniqueKey());
        sqlBasedValidation(pDataProblemsReport, rowCache, pTask, entity, pDataValidation,
            "DE_BATCH_VALIDATION_UNIQUE.sql", interpBinding, pConnection, pDataRow);
        // For fuzzy entities nothing is recorded as executed, so the report does not list this
        // validation.
        pDataProblemsReport.addExecutedValidation(pDataValidation);
      }
    } else if (pDataValidation instanceof IPluginValidation) {
      // A RuntimeException from plugin setup, the input query or evaluation is logged, and this
      // validation is not recorded as executed. Problems added before the exception stay in the
      // report.
      try {
        IPluginValidation pluginValidation = (IPluginValidation) pDataValidation;
        IPluginValidator pluginValidator = pluginValidation.getPluginValidator();
        pProgressMonitor.task(Messages.getString("TransactionValidation_ValidatingValidation",
            pProgressMonitor.getLocale(), getValidationLabel(pluginValidation, pProgressMonitor.getLocale()), entityLabel));
        interpBinding.put("validator", pluginValidator);
        final ISemQLAttrProvider rowValidatorInputAttrProv = mModelProvider.getSemQLModel().getSemQLAttrMapping(entity).getValidatorInputsStrictAttrProvider(true, false, false);
        final SemQLToSQLSimpleConverter inputConverter = new SemQLToSQLSimpleConverter(rowValidatorInputAttrProv, mFunctionProvider);
        interpBinding.put("inputConverter", inputConverter);
        // The input template's result columns follow a fixed layout: PluginValidatorRowProcessor
        // reads the source ID from column 2, the publisher ID from column 3, and plugin inputs by
        // column name.
        final String inputSQLTemplate = sqlTemplate("DE_BATCH_VALIDATION_PLUGIN_INPUT.sql");
        String pluginInputSQL = mThreadSafeInterpreter.interpret(inputSQLTemplate, interpBinding);
        final PluginValidatorRowProcessor pluginRowProcessor = new PluginValidatorRowProcessor(pluginValidation, entity, pDataProblemsReport, rowCache, pTask);
        SQLUtils.query(pConnection, pluginInputSQL, sqlParams(pTask, pDataRow, pConnection), pluginRowProcessor);
        // The plugin instance is created on the first row, so when the query returned no rows
        // there is nothing to release and this call does nothing.
        pluginRowProcessor.tearDown();
        pDataProblemsReport.addExecutedValidation(pDataValidation);  
      } catch (RuntimeException e) {
        DataManagerImpl.LOGGER.error("Execution failed for validation " + pDataValidation);
      }
    } else {
      // Any other IDTDataValidation subtype throws here, out of the transaction callback.
      throw new RuntimeException("Unsupported constraint type" + pDataValidation.getClass());
    }

  }

  /**
   * Streams plugin input rows to a row validator one at a time. The first row triggers setUp,
   * which builds the plugin and the column-to-input mapping from the result set, and later rows
   * reuse them. Each row the plugin rejects becomes a problem through addMessage, and processing
   * stops once the report's count limit is reached.
   */
  private final class PluginValidatorRowProcessor implements ISQLRowProcessor {
    private final DataProblemsReportBuilder mDataProblemsReport;
    IRowValidator pluginInstance = null;
    List<String> orderColumnNames = null;
    Map<String, Set<String>> colToInputNames = null ;

    private boolean initialized;
    private IPluginValidation mPluginValidation;
    private IEntity mEntity;
    private Map<EntityRowID, IEntityDataRow> mRowCache;
    private IActivityTask mTask;
    private IColumnAttribute mSourceIDAttribute;

    private PluginValidatorRowProcessor(
        IPluginValidation pluginValidation, 
        IEntity entity,
        DataProblemsReportBuilder pDataProblemsReport, 
        Map<EntityRowID, IEntityDataRow> pRowCache,
        IActivityTask pTask) {
      this.mPluginValidation = pluginValidation;
      this.mDataProblemsReport = pDataProblemsReport;
      this.mEntity = entity;
      this.mRowCache = pRowCache;
      // Fuzzy entities identify source records by the built-in SourceID attribute, other entities
      // by the primary key; its data type drives the conversion of column 2 into a logical value.
      this.mSourceIDAttribute = entity.isFuzzy()
                              ? (IColumnAttribute) mModelProvider.getBuiltInMetadataRegistry().getBuiltInColumnAttribute("SourceID")
                              : (IColumnAttribute) entity.getPKAttribute();
      this.mTask = pTask;
    }
    @Override
    public void processRow(SQLResultSet rs, RSProcessingStatus status) {
      if (!initialized) {
        setUp(rs);
      }
      final DataRow dr = new DataRow();
      // Column positions are fixed by the input template: 2 holds the database source ID and 3 the
      // publisher ID.
      final Object dbSourceID = rs.getObject(2);
      final String pubID = (String) rs.getObject(3);
      // Only columns whose name has an entry in colToInputNames are copied, and each such value is
      // set under every input name mapped to that column.
      for (String colName : orderColumnNames) {
        Set<String> inputNames = colToInputNames.get(colName);
        if (inputNames != null) {
          Object colValue = rs.getObject(colName);
          for (String inputName : inputNames) {
            dr.setValue(inputName, colValue);
          }
        }
      }
      // The plugin receives a one-element list, so get(0) is its verdict for this row alone.
      if(!pluginInstance.isValid(Collections.singletonList(dr)).get(0)) { 
        final Object logicalSourceID = DataConversionUtil.dbToLogical(dbSourceID, mSourceIDAttribute.getDataTypeInfo(), null);
        addMessage(mDataProblemsReport, mRowCache, mTask, mEntity, mPluginValidation, pubID, logicalSourceID);
      }
      if (mDataProblemsReport.isProblemsCountLimitReached()) {
        status.stopProcessing();
      }
    }
    
    /**
     * Fills the registry's setup info with the validator's parameters and mapped input names, then
     * creates a new plugin instance. Each input field name from the plugin metadata is mapped to
     * itself, so a result column is used only when its name equals an input field name. The
     * metadata is read in English, and only field names are taken from it.
     */
    private void setUp(SQLResultSet rs) {
      IRowValidatorSetupInfo setup = RowValidatorRegistry.getRowValidatorSetupInfo(mPluginValidation.getPluginValidator().getPluginID());
      for (IPluginParam param : mPluginValidation.getPluginValidator().getParams()) {
        setup.getParameters().put(param.getName(), param.getValue());
      }
      for (IPluginInput input : mPluginValidation.getPluginValidator().getInputs()) {
        setup.getMappedInputFields().add(input.getInputName());
      }
      pluginInstance = RowValidatorRegistry.getNewRowValidatorInstance(mPluginValidation.getPluginValidator().getPluginID());
      IRowValidatorMetadata meta = RowValidatorRegistry.getRowValidatorMetadata(mPluginValidation.getPluginValidator().getPluginID(), Locale.ENGLISH);
      // The column order is captured once, since every row of one result set shares it.
      orderColumnNames = rs.getOrderedColumnNames();
      colToInputNames = new HashMap<>();
      for (Field inputField : meta.getInputFieldList().getFields()) {
        String colName = inputField.getName();
        Set<String> set = colToInputNames.get(colName);
        if (set == null) {
          set = new HashSet<>();
          colToInputNames.put(colName, set);
        }
        set.add(inputField.getName());
      }
      // The plugin is set up only after all parameters and input names have been placed in the
      // setup object.
      pluginInstance.setUp(setup);
      initialized = true;
    }

    public void tearDown() {
      if (pluginInstance != null) {
        pluginInstance.tearDown();
      }
      
    }
  }

  /**
   * These overloads resolve the localized label of the model element behind a validation, for use
   * in progress messages.
   */
  private Object getValidationLabel(IUniqueKeyValidation pValidation, Locale pLocale) {
    return mModelProvider.getLogicalModel().getLabelProvider().getLabel(pValidation.getUniqueKey(),  pLocale);

  }

  private String getValidationLabel(ICheckValidation pValidation, Locale pLocale) {
    return mModelProvider.getLogicalModel().getLabelProvider().getLabel(pValidation.getCheckConstraint(),  pLocale);
  }

  private String getValidationLabel(IPluginValidation pValidation, Locale pLocale) {
    return mModelProvider.getLogicalModel().getLabelProvider().getLabel(pValidation.getPluginValidator(),  pLocale);
  }
  /**
   * Delegates to DataProblemsReport so attribute labels here match the ones the report shows.
   */
  private String getAttributeLabel(IAttribute pAttribute, Locale pLocale) {
    return DataProblemsReport.getAttributeLabel(mModelProvider.getLogicalModel(), pAttribute, pLocale);
  }

  /**
   * Loads a template resource relative to this class and keeps its text in mResCache, which is
   * built on the first call.
   */
  private String sqlTemplate(String res) {
	  if (mResCache == null) {
		  mResCache = new ResourceAsStringCache(this.getClass());
	  }
	  return mResCache.getResourceAsString(res);
 }

  /**
   * Renders the named template with the binding and runs it with sqlParams. Each returned row is
   * one failing record: column 1 holds the publisher ID and column 2 the database source ID. The
   * source ID is converted to its logical type before addMessage builds the row ID, and the query
   * stops early once the problem limit is reached.
   */
  private void sqlBasedValidation(final DataProblemsReportBuilder pDataProblemsReport,
      final Map<EntityRowID, IEntityDataRow>pDisplayNameCache,                      
      final IActivityTask pTask,
      final IEntity pEntity,
      final IDataValidation dataValidation,
      String pTemplateName, 
      Map<String, Object> pInterpBinding, 
      Connection pConnection,
      IEntityDataRow pDataRow) {

    final String template = sqlTemplate(pTemplateName);
    final String sql = mThreadSafeInterpreter.interpret(template, pInterpBinding);
    // Same choice as in PluginValidatorRowProcessor: the built-in SourceID attribute for fuzzy
    // entities, the primary key otherwise.
    final Object sourceIDAttribute = pEntity.isFuzzy() 
                                   ? mModelProvider.getBuiltInMetadataRegistry().getBuiltInColumnAttribute("SourceID")
                                   : pEntity.getPKAttribute();
    
    final ISQLRowProcessor rowProcessor = new ISQLRowProcessor() {
      @Override
      public void processRow(SQLResultSet rs, RSProcessingStatus status) {
        final String pubID = (String) rs.getObject(1);
        final Object dbSourceID = rs.getObject(2);
        final Object logicalSourceID = DataConversionUtil.dbToLogical(dbSourceID, ((IColumnAttribute) sourceIDAttribute).getDataTypeInfo(), null);
        addMessage(pDataProblemsReport, pDisplayNameCache, pTask, pEntity, dataValidation, pubID, logicalSourceID);

        if (pDataProblemsReport.isProblemsCountLimitReached()) {
          status.stopProcessing();
        }
      }
    };
    SQLUtils.query(pConnection, sql, sqlParams(pTask,pDataRow, pConnection), rowProcessor);
  }

  /**
   * Binds the edition coordinates and the load ID for every query. For a single row, V_PUBID and
   * V_SRCID come from that row's publisher and source ID values, converted to database form. In
   * batch mode only V_PUBID is set, to the code of the workflow's data-entry publisher, and
   * V_SRCID is absent.
   */
  private Map<String, Object> sqlParams(IActivityTask pTask, IEntityDataRow dataRow, Connection pConnection) {
    Map<String, Object> sqlParams = new HashMap<String, Object>();
    sqlParams.put("V_DATABRANCH", mDataEditionFullID.getBranchNumber());
    sqlParams.put("V_DATAEDITION", mDataEditionFullID.getEditionNumber());
    if (dataRow != null) {
      sqlParams.put("V_PUBID", DataConversionUtil.logicalToDB(dataRow.getValue("PublisherID")));
      sqlParams.put("V_SRCID",DataConversionUtil.logicalToDB(dataRow
          .getValue(DataAccessModelConstants.getSourceIDAttrName(dataRow.getView())), pConnection));

    } else {
      // Batch mode assumes the task's human workflow is an IDataEntryWorkflow; otherwise this cast
      // fails.
      sqlParams.put("V_PUBID", DataConversionUtil.logicalToDB(((IDataEntryWorkflow) pTask.getHumanWorkflow()).getDataEntryPublisher().getCode()));
    }
    sqlParams.put("V_LOADID", pTask.getLoadID());
    return sqlParams;
  }

  
  /**
   * Builds the source row ID from the entity's data-entry view, publisher ID and logical source
   * ID, then looks the row up through the cache. An error is added only when a row is found.
   * Example: a row with an empty display name, publisher ID P and source ID 42 is labelled P.42.
   */
  private void addMessage(DataProblemsReportBuilder pDataProblemsReport, Map<EntityRowID, IEntityDataRow> pRowCache, IActivityTask pTask, IEntity entity, IDataValidation dataValidation, String pubID,
      Object logicalSourceID) {
    final IView dataEntryView = mDataAccessModel.getDataEntryView(entity);
    final EntityRowID rowID = EntityRowID.createSourceRowID(dataEntryView, pubID, logicalSourceID);
    final IEntityDataRow row = getRow(rowID, pRowCache);

    if (row != null) {
      String displayName = row.getDisplayName();
      // An empty display name, or the literal text <null>, falls back to the publisher and source
      // IDs joined by a dot.
      if (!StringUtils.hasText(displayName) || "<null>".equals(displayName)) {
        displayName = MessageFormat.format("{0}.{1}", pubID, logicalSourceID);
      }
      pDataProblemsReport.addProblem(createError(rowID, displayName, dataValidation));
    }
  }

  /**
   * The containsKey test means a row the service returned as null is also remembered and not
   * queried again. With a null cache, every call queries mDataEntryDBService.
   */
  private IEntityDataRow getRow(EntityRowID pRowID, Map<EntityRowID, IEntityDataRow> pRowCache) {
    if (pRowCache != null &&
        pRowCache.containsKey(pRowID)) {
      return pRowCache.get(pRowID);
    }
    IEntityDataRow entityRow = (IEntityDataRow) mDataEntryDBService.queryRow(pRowID, Collections.<String> emptySet(), false);
    if (pRowCache != null) {
      pRowCache.put(pRowID, entityRow);
    }
    return entityRow;
  }

  /**
   * Checks each view attribute that is present in the row. A non-empty string longer than the
   * attribute's declared length adds a problem naming that attribute. Example: with a declared
   * length of 10, a 12-character value is a problem and a 10-character value passes. Each present
   * attribute, of any type, is recorded as executed; absent attributes are skipped.
   */
  public static void validateValueLengths(DataProblemsReportBuilder pValidationReport, IDataEntryDataRow pDataRow) {
    for (IViewAttribute<? extends IAttribute> vAttr : pDataRow.getView().getAttributes()) {
      final String attrExpression = vAttr.getName();
      if (pDataRow.contains(attrExpression)) {
        Object value = pDataRow.getValue(vAttr.getName());
        final AttributeValueLengthValidation validation = new AttributeValueLengthValidation(pDataRow.getView(), vAttr);
        // Null and empty-string values never count as length problems.
        if (value != null && !"".equals(value)) {
          final DataTypeInfo typeInfo = vAttr.getDataTypeInfo();
          if (typeInfo.getLogicalType() == LogicalDataType.STRING) {
            String strValue = (String) value;
            if (strValue.length() > typeInfo.getLength()) {
              pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), pDataRow.getDisplayName(), validation, Collections.singleton(attrExpression)));
            }
          }
        }
        pValidationReport.addExecutedValidation(validation);
      }
    }
  }
  /**
   * Adds a problem when the entity requires a source ID for new records and the row's source ID
   * attribute is undefined or null. The validation is recorded as executed in every case.
   */
  public static void validateRequiredSourceID(DataProblemsReportBuilder pValidationReport, IDataEntryDataRow pDataRow) {
    final String sourceIDAttr = DataAccessModelConstants.getSourceIDAttrName(pDataRow.getView());
    final RequiredSourceIDValidation validation = new RequiredSourceIDValidation(pDataRow.getView().getEntity(), pDataRow.getView().getAttribute(sourceIDAttr));
    boolean sourceIDUndefinedOrNull = DataEntryInternalUtils.isUndefinedOrNull(pDataRow, sourceIDAttr);
    boolean sourceIDRequired = DataEntryInternalUtils.isSourceIDRequiredForNewRecord(pDataRow.getView().getEntity());
    if(sourceIDRequired && sourceIDUndefinedOrNull) {
      pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), pDataRow.getDisplayName(), validation, Collections.singleton(sourceIDAttr)));
    }
    pValidationReport.addExecutedValidation(validation);
  }


  /**
   * Validates one edited row for the given trigger. The in-memory checks (lengths, required source
   * ID, mandatory values) run first. Then, in a transaction forced to roll back, it checks ID
   * collisions, persists a copy of the row and runs the remaining DT validations against it.
   * Finally, a manual trigger adds a concurrent-change check for this row only.
   */
  public DataProblemsReport validateDataEntryRow(
      final IActivityTask pTask,
      final IDataEntryDataRow pDataRow,
      DETaskTriggerType pTrigger, final ValidationConfig pConfig) {

    final List<IDataValidation> validationsToRun = new ArrayList<IDataValidation>();
    for (IDETaskValidation taskValidation : ((IDETask) pTask.getHumanTask()).getValidations()) {
      // This lets a validation defined on an entity also apply to rows whose entity is a
      // sub-entity of it.
      final boolean matchesEntity = pDataRow.getEntity().isSubEntityOf(taskValidation.getValidation().getEntity());
      final boolean matchesTrigger = taskValidation.getTrigger().executesOn(pTrigger);
      final boolean matchesLimitValidation = pConfig.getLimitToValidations() == null || pConfig.getLimitToValidations().contains(taskValidation);
      final boolean matchesLimitExpressions = pConfig.getLimitToSelectExpressions() == null || 
          !Collections.disjoint(pConfig.getLimitToSelectExpressions(), getInvolvedExpressions(taskValidation.getValidation()));
      if (matchesEntity && matchesTrigger && matchesLimitValidation && matchesLimitExpressions) {
        validationsToRun.add(taskValidation.getValidation());
      }
    }

    final DataProblemsReportBuilder dataProblemsReport = new DataProblemsReportBuilder(pTask.getTaskUUID(), pConfig.getProblemsCountLimit());
    // Length problems are gathered in a separate builder so that, inside the transaction, they
    // alone decide whether database validation may proceed.
    final DataProblemsReportBuilder attrValueLengthsReport = new DataProblemsReportBuilder(pTask.getTaskUUID());
    validateValueLengths(attrValueLengthsReport, pDataRow);
    dataProblemsReport.appendReport(attrValueLengthsReport);

 
    validateRequiredSourceID(dataProblemsReport, pDataRow);

		// Mandatory / required attributes checking.
    // This validation does not require a persistence of the edited row and can be treated upfront
    final List<IMandatoryValidation> mandatoryValidations = removeInstancesOf(validationsToRun, IMandatoryValidation.class);
    // removeInstancesOf also takes these out of validationsToRun, so the loop inside the
    // transaction never runs the mandatory SQL template for this row.
    for (IMandatoryValidation iMandatoryValidation : mandatoryValidations) {
      dataProblemsReport.addProblems(validateMandatoryValidation(pDataRow, iMandatoryValidation));
      dataProblemsReport.addExecutedValidation(iMandatoryValidation);
    }
    
 
    SQLUtils.execute(mDataLocDataSource,
        new ITransactionCallbackWithStatus<Object>() {
          @Override
          public Object doInTransaction(Connection pConnection, TxStatus pStatus) {
            // Rollback is forced so the row persisted below for validation is never committed; it
            // exists only while the validation queries run.
            pStatus.setRollback(true);
            // If the record is new, first check on ID collision
            final DataProblemsReportBuilder idCollisionReport =  new DataProblemsReportBuilder(pTask.getTaskUUID());
            validateIDCollision(idCollisionReport, pDataRow,  pConnection);
            dataProblemsReport.appendReport(idCollisionReport);
            // Any length problem skips persistence and every database-backed validation; the ID
            // collision result has already been appended by this point.
            boolean canProceedWithDBValidation = !attrValueLengthsReport.hasProblems();
            if (!canProceedWithDBValidation){
            	return null;
            }
            boolean forceReplaceSourceID = idCollisionReport.hasProblems(); // PkCollision: Prevent from using already existing values
            // Valid values will be inserted instead if this is the case. See createPersistableCopy().
            
            final IDataEntryDataRow dataRowForValidation = createPersistableCopy(pDataRow, pTask.getTaskUUID(), false, forceReplaceSourceID);
            if (dataRowForValidation == null){ // Row can not be used (meaning, no data validation)
              return null;

            }
						// Troubleshooting tip : here is a good place to breakpoint to check that the row has effectively been
						// inserted.
            mDataEntryDBService.doPersist(dataRowForValidation, pConnection);  
            for (IDataValidation dataValidation  : validationsToRun  ) {
              if(dataValidation instanceof IDTDataValidation) {
                // Passing the persisted copy makes the queries target this row, and the row cache
                // in runDTDataValidation is seeded with its in-memory values. A new
                // LazySemProgressMonitor is used, since this method receives no caller monitor.
                runDTDataValidation(pConnection, dataProblemsReport, pTask, (IDTDataValidation) dataValidation, new LazySemProgressMonitor(), dataRowForValidation);
              }
              if (dataProblemsReport.isProblemsCountLimitReached()) {
                break;
              }
            }
            return null;
          }});

    // concurrent change check on manual trigger
    if(DETaskTriggerType.MANUAL.executesOn(pTrigger)){
      IConcurrentChangeValidation concurrentChangeValidation = new ConcurrentChangeValidationImpl(pDataRow.getEntity());
      Map<EntityRowID, EntityRowID> conflicts = mDataEntryConcurrentChangeService.getConcurrentChangeDataRows(pTask.getTaskUUID(), concurrentChangeValidation.getEntity()); 
      if(conflicts.containsKey(pDataRow.getRowID())){
        final DataProblem concurrentChangeIssue = new DataProblem(pDataRow.getRowID(), pDataRow.getDisplayName(), concurrentChangeValidation);
        concurrentChangeIssue.setValue("HUB_ROW", conflicts.get(pDataRow.getRowID()));
        concurrentChangeIssue.setValue("CONFLICTING_ATTRIBUTES", mDataEntryConcurrentChangeService.getConflictingViewAttributes(pTask.getTaskUUID(), pDataRow.getRowID() , conflicts.get(pDataRow.getRowID())));
        dataProblemsReport.addProblem(concurrentChangeIssue);
      }
      dataProblemsReport.addExecutedValidation(concurrentChangeValidation);
    }
    
    
    
    return dataProblemsReport.createReport();
  }

  /** When validating data this method can be used to ensure that
   * - SourceID has a valid value => If not replace with "hardcoded" ID
   * 
   * @param pDataRow original edited row
   * @return A clone of the row provided with fixed values for Source ID if needed, or  <code>null</code> if original row can not be used.
   * 
   */
  public static IDataEntryDataRow createPersistableCopy(IDataEntryDataRow pDataRow, UUID pActivityTaskUUID, boolean checkValueLength, boolean replaceSourceID) {
    // With checkValueLength set, any overlong string value makes the row unusable, and null is
    // returned.
    if(checkValueLength){
      DataProblemsReportBuilder report = new DataProblemsReportBuilder(pActivityTaskUUID);
      validateValueLengths(report, pDataRow);
      if(report.hasProblems()){
        return null;
      }
    }
    final String sourceIDAttrName = DataAccessModelConstants.getSourceIDAttrName(pDataRow.getView());
    final boolean sourceIDUndefined = DataEntryInternalUtils.isUndefinedOrNull(pDataRow, sourceIDAttrName);
    // When the source ID is usable and no replacement is forced, the original row object itself is
    // returned.
    DataEntryDataRow dataRowForValidation = (DataEntryDataRow) pDataRow;
    // Create a copy to avoid impacting the original object
    if (sourceIDUndefined || replaceSourceID) {
      dataRowForValidation = new DataEntryDataRow((DataEntryDataRow) pDataRow);
      final DataTypeInfo type = dataRowForValidation.getView().getAttribute(sourceIDAttrName).getDataTypeInfo();
      Object replacementID = null;

      // Example: a STRING source ID of declared length 8 receives the first 8 characters of
      // HARDCODED_STRING_ID; a length larger than that string keeps it whole.
      switch (type.getLogicalType()) {
      case INTEGER:
        replacementID = HARDCODED_INTEGER_ID;
        break;
      case LONG_INTEGER:
        replacementID = HARDCODED_LONG_ID;
        break;
      case STRING:
        replacementID = HARDCODED_STRING_ID.substring(0, Math.min(HARDCODED_STRING_ID.length(), type.getLength()));
        break;
      case UUID:
          replacementID = HARDCODED_UUID_ID;
          break;
      default:
          // Any other type yields null, and validateDataEntryRow then skips persistence and the DT
          // validations.
          DataManagerImpl.LOGGER.warn("Unexpected PK data type: Impossible to generate a replacement ID for datatype " + type.getLogicalType());
          replacementID = null;
          break;
      }
      if(replacementID == null) {
        return null;
      }
      // Only the copy is changed, so pDataRow keeps its original source ID.
      dataRowForValidation.setSemQLExpressionValue(sourceIDAttrName, replacementID);
    }
    return dataRowForValidation;
  }


  /**
   * Moves matching elements out of pFromList into a new list, keeping their order. The removal
   * goes through the iterator, so the source list is changed in place and must support removal.
   */
  private <SC, TC> List<TC>  removeInstancesOf(List<SC> pFromList, Class<TC> pTargetClass) {
    List<TC> result = new ArrayList<TC>();
    for (Iterator<SC> iterator = pFromList.iterator(); iterator.hasNext(); ) {
      final SC sc = iterator.next();
      if (pTargetClass.isInstance(sc)) {
        result.add((TC) sc);
        iterator.remove();
      }
    }
    return result;
  }


  /**
   * Collects the expressions that must be set: the name of an atomic attribute, the qualified root
   * name of a complex one, or every writable foreign view attribute of the matching many-to-one
   * node. One error is returned if any of them is undefined or null, and none otherwise. An
   * attribute of another kind yields no expressions, and so no error.
   */
  private List<DataProblem> validateMandatoryValidation(IDataEntryDataRow pDataRow, IMandatoryValidation pMandatoryValidation) {
    final IAttribute attribute = pMandatoryValidation.getAttribute();
    final List<String> notNullExpressions = new ArrayList<String>();
    if(attribute instanceof IAtomicAttribute){
      notNullExpressions.add(attribute.getName());
    } else if(attribute instanceof IComplexAtomicAttribute) {
      // Check root
      notNullExpressions.add(((IComplexAtomicAttribute) attribute).getQualifiedName());
      // TODO  also Check nested attributes
    } else if(attribute instanceof IForeignAttribute){
      final IForeignAttribute foreignAttr = (IForeignAttribute) attribute;
      final IView view = pDataRow.getActualView();
      // The node is looked up by the foreign attribute's name in the row's actual view.
      IManyToOneNode node = view.getManyToOneNode(foreignAttr.getName());
      for(IForeignViewAttribute vattr: node.getForeignViewAttributes()) {
        if(vattr.isWritable(true)) {
          notNullExpressions.add(vattr.getName());
        }
      }
    }
    boolean atLeastOneNull = false;
    for (String attrExpr : notNullExpressions) {
      if(DataEntryInternalUtils.isUndefinedOrNull(pDataRow, attrExpr)) {
        atLeastOneNull = true;
      }
    }
    if(atLeastOneNull){
    return Collections.singletonList(createError(pDataRow.getRowID(), pDataRow.getDisplayName(), pMandatoryValidation));
    }
    return Collections.emptyList();
  }

  /**
   * Attaches the validation's involved expressions so the report can point at the affected fields.
   */
  private DataProblem createError(EntityRowID pRowID, String pDisplayName, IDataValidation pDataValidation) {
    final Set<String> involvedAttributes = getInvolvedExpressions(pDataValidation);
    return new DataProblem(pRowID, pDisplayName, pDataValidation, involvedAttributes);
  }

  private Set<String> getInvolvedExpressions(IDataValidation pDataValidation) {
    return findInvolvedDataEntryExpressions(pDataValidation, mModelProvider);
  }

  /**
   * Gathers the logical attributes a validation touches. Mandatory, LOV and foreign-key checks
   * contribute their single attribute, plugin inputs and check conditions contribute the
   * attributes parsed from them, and a unique key contributes its attributes. These are then
   * mapped to data-entry expressions of the validation's entity. Other validation kinds,
   * concurrent-change checks included, contribute no attributes.
   */
  private static Set<String> findInvolvedDataEntryExpressions(IDataValidation pDataValidation, IExtendedRuntimeModelProvider pModelProvider) {
    final Set<IAttribute> involvedAttributes = new HashSet<IAttribute>();
    if(pDataValidation instanceof IMandatoryValidation){
      IAttribute attribute = ((IMandatoryValidation)pDataValidation).getAttribute();
      involvedAttributes.add(attribute);
    } else if(pDataValidation instanceof ILovValidation) {
      ILovValidation lovValidation = (ILovValidation) pDataValidation;
      IAttribute attribute = lovValidation.getAttribute();
      involvedAttributes.add(attribute);
      // Only attribute
    } else if(pDataValidation instanceof IForeignKeyValidation) {
      IForeignKeyValidation fkValidation = (IForeignKeyValidation) pDataValidation;
      IForeignAttribute attribute = fkValidation.getAttribute();
      involvedAttributes.add(attribute);
      // Only fk attribute
    } else  if (pDataValidation instanceof IPluginValidation || pDataValidation instanceof ICheckValidation) {
      // Uses the same validator-input attribute provider as the SQL generation in
      // runDTDataValidation, so the parsed attributes match what the validation reads.
      final ISemQLAttrProvider inputAttrProvider = pModelProvider.getSemQLModel().getSemQLAttrMapping(pDataValidation.getEntity()).getValidatorInputsStrictAttrProvider(true, false, false);
      final SemQLParser inputParser = new SemQLParser(inputAttrProvider, null, null);
      if(pDataValidation instanceof IPluginValidation){
        final IPluginValidator pluginValidator = ((IPluginValidation) pDataValidation).getPluginValidator();
        for (IPluginInput input : pluginValidator.getInputs()) {
          involvedAttributes.addAll(findInvolvedAttributes(inputParser, input.getExpression(), SemQLParser.ElementType.EXPRESSION));
        }
      } else if (pDataValidation instanceof ICheckValidation) {
        String condition = ((ICheckValidation)pDataValidation).getCheckConstraint().getCondition();
        involvedAttributes.addAll(findInvolvedAttributes(inputParser, condition, SemQLParser.ElementType.CONDITION));
      }
    } else if(pDataValidation instanceof IUniqueKeyValidation) {
      final List<IEntityAttribute> attributes = ((IUniqueKeyValidation)pDataValidation).getUniqueKey().getAttributes();
      for (IEntityAttribute iEntityAttribute : attributes) {
        involvedAttributes.add(iEntityAttribute);
      }
    }

    final Set<String> involvedExpressions = DataEntryInternalUtils.computedInvolvedDataEntryExpression(pModelProvider.getDataAccessModel(), pDataValidation.getEntity(), involvedAttributes);
    return involvedExpressions;
  }

  /**
   * Parses the expression as the given element type and resolves each referenced SemQL attribute
   * to its model attribute; the set drops an attribute that is referenced more than once.
   */
  private static Set<IAttribute> findInvolvedAttributes( SemQLParser inputParser, String expression, SemQLParser.ElementType pElementType) {
    final Set<IAttribute> involvedAttributes = new HashSet<IAttribute>();
    final ParsingResult<?> parseResult = inputParser.parse(expression, pElementType);
    final Set<ISemQLAttr> semQLAttributes = parseResult.getSemQLAttributes();
    for (ISemQLAttr iSemQLAttr : semQLAttributes) {
      // The row validator input provider intersects the providers of the views where the validation
      // runs: each attribute parsed is merged from their view attributes, which are the same.
      final SemQLViewAttribute semQLViewAttr = (SemQLViewAttribute) ((MultiSemQLAttr) iSemQLAttr).getFirstNonNullAttr();
      involvedAttributes.add(semQLViewAttr.getViewAttribute().getAttribute());
    }
    return involvedAttributes;
  }

  /**
   * Checks only new rows that have a defined source ID. A match from alreadyExistsInMD takes
   * precedence and yields the hub collision problem; otherwise a match from alreadyExistsInSDE
   * yields the transaction collision problem, so at most one problem is added. Both validations
   * are recorded as executed for any new row, even one without a source ID.
   */
  public void validateIDCollision(
          final DataProblemsReportBuilder pValidationReport, 
          final IDataEntryDataRow pDataRow,
          Connection pConnection) {
    if (pDataRow.isNew()) {
      final String sourceIDAttr = DataAccessModelConstants.getSourceIDAttrName(pDataRow.getView());
      final boolean sourceIDDefined = !DataEntryInternalUtils.isUndefinedOrNull(pDataRow, sourceIDAttr);
      final IDHubCollisionDataValidation hubV = new IDHubCollisionDataValidation(pDataRow.getView().getEntity());
      final IDTxCollisionDataValidation txV = new IDTxCollisionDataValidation(pDataRow.getView().getEntity());
      pValidationReport.addExecutedValidation(hubV);
      pValidationReport.addExecutedValidation(txV);
      
      if(sourceIDDefined) { // only check if there is a value
        if (mDataEntryDBService.alreadyExistsInMD(pDataRow)) {
          pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), pDataRow.getDisplayName(), hubV, Collections.singleton(sourceIDAttr)));
        } else if (mDataEntryDBService.alreadyExistsInSDE(pDataRow)) {
          pValidationReport.addProblem(new DataProblem(pDataRow.getRowID(), pDataRow.getDisplayName(), txV, Collections.singleton(sourceIDAttr)));
        }
      }
    }
  }
  
}

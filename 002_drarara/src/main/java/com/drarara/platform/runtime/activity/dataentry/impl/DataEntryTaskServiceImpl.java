/*
 * Exposes data entry operations on an activity task: creating, reading, persisting, removing,
 * merging, validating, enriching and checking out data entry rows, importing rows from a source,
 * and mass updates. Most task operations first pass the task UUID to assertBeforeAction and work
 * on the reloaded task it returns, then delegate to an internal service. New and read rows are
 * scoped by the branch number of the data edition, the task's load ID and the code of the
 * workflow's data entry publisher. Imports run row by row, recording each failing row as a message
 * in the import result so that the remaining rows still run. Reference display names and picker
 * filters are produced by rewriting SemQL expressions onto the referenced view.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.tableexp.csv.MalformedCSVFieldException;
import com.drarara.commons.util.tableexp.csv.MalformedCSVRowException;
import com.drarara.commons.util.time.Duration;
import com.drarara.commons.validation.Severity;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.data.QueryCondition;
import com.drarara.mdm.runtime.data.impl.CheckoutImplUtil;
import com.drarara.mdm.runtime.data.impl.DataRowImplUtil;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.semql.dataaccess.ReferencePickerFilterAttributeProvider;
import com.drarara.platform.data.core.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.PrePersistValidationException;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.data.core.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.language.semql.rewrite.DefaultSemQLSymbolRewriteCallbck;
import com.drarara.platform.language.semql.rewrite.DefaultSymbolRewriter;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;
import com.drarara.platform.runtime.activity.dataentry.BatchEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.CorruptedImportSourceException;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.DataRowEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryCheckoutCallback;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryConcurrentChangeService;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.IImportResult;
import com.drarara.platform.runtime.activity.dataentry.IImportSource;
import com.drarara.platform.runtime.activity.dataentry.IImportTarget;
import com.drarara.platform.runtime.activity.dataentry.ImportDataRowsProperties;
import com.drarara.platform.runtime.activity.dataentry.ImportRowID;
import com.drarara.platform.runtime.activity.dataentry.ImportValueConversionException;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateDataRows;
import com.drarara.platform.runtime.activity.dataentry.MassUpdateReport;
import com.drarara.platform.runtime.activity.dataentry.UnsupportedReParentageException;
import com.drarara.platform.runtime.activity.dataentry.ValidationConfig;
import com.drarara.platform.runtime.activity.dataentry.impl.enricher.DataEnricherService;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.DataValidationService;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.i18n.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Holds no per-call state; each field is a collaborator set once by the constructor and shared by
 * every call, and checkout services are built fresh for each call.
 */
public class DataEntryTaskServiceImpl implements IDataEntryTaskService {
  private InternalDataEntryService mInternalDataEntryService;
  private IApplicationSecurityProvider mApplicationSecurityProvider;
  /**
   * Kept as the implementation type because the constructor casts the given IDataManager to it;
   * another implementation fails there with a ClassCastException.
   */
  private DataManagerImpl mDataManager;
  /**
   * Supplies the branch number that every row created through createDataEntryDataRow is given.
   */
  private DataEditionID mDataEditionFullID;
  private DataValidationService mDataValidationService;
  /**
   * Gives the database timestamp for an import and is passed to each checkout service.
   */
  private DataSource mDataLocationDataSource;
  private IExtendedRuntimeModelProvider mModelProvider;
  private IRuntimeSecurityProviders mSecuProviders;
  private DataEntryDBService mDataEntryDBService;
  private ThreadSafeInterpreter mThreadSafeInterpreter;
  private IDataEntryConcurrentChangeService mDataEntryConcurrentChangeService;
  private DataEnricherService mDataEnricherService;
  private ActivityHelper mActivityHelper;
  private IFunctionProvider mFunctionProvider;

  /**
   * Stores the collaborators and takes the application security provider out of secuProviders
   * once, so that every removal check uses that same provider.
   */
  public DataEntryTaskServiceImpl(
      final IExtendedRuntimeModelProvider modelProvider,
      final IRuntimeSecurityProviders secuProviders,
      final DataSource pDataLocationDataSource,
      final DataEntryDBService pDataEntryDBService,
      final DataValidationService validationService,
      final InternalDataEntryService internalDataEntryService,
      final IFunctionProvider pIFunctionProvider,
      final IDataManager pDataEntryDataManager,
      final ActivityHelper pActivityHelper,
      final DataEditionID pDataEditionFullID,
      final ThreadSafeInterpreter pInterpreter,
      final DataEnricherService pEnricherService,
      final IDataEntryConcurrentChangeService pDataEntryConcurrentChangeService) {
    this.mApplicationSecurityProvider = secuProviders.getApplicationSecurityProvider();
    this.mDataManager = (DataManagerImpl) pDataEntryDataManager;
    this.mDataEditionFullID = pDataEditionFullID;
    this.mModelProvider = modelProvider;
    this.mSecuProviders = secuProviders;
    this.mDataLocationDataSource = pDataLocationDataSource;
    this.mDataEntryDBService = pDataEntryDBService;
    this.mThreadSafeInterpreter = pInterpreter;
    this.mActivityHelper = pActivityHelper;
    this.mFunctionProvider = pIFunctionProvider;

    this.mDataValidationService = validationService;
    this.mDataEnricherService = pEnricherService;

    this.mInternalDataEntryService = internalDataEntryService;
    mDataEntryConcurrentChangeService = pDataEntryConcurrentChangeService;
  }

  /**
   * Casts the task's human workflow, so a task whose workflow is not a data entry workflow fails
   * here with a ClassCastException.
   */
  private IDataEntryWorkflow wflow(final IActivityTask pTask) {
    return (IDataEntryWorkflow) pTask.getHumanWorkflow();
  }

  /**
   * Casts the human task of the activity task; removal checks take their business object views
   * from it.
   */
  private IDETask deTask(final IActivityTask pTask) {
    return (IDETask) pTask.getHumanTask();
  }

  /**
   * Creates an unsaved data entry row for the root entity of the business object, scoped by
   * branch, load ID and publisher code; no reference is set on it.
   */
  @Override
  public IDataEntryDataRow createRootDataRow(final UUID pActivityTaskUUID,
      final IBusinessObject pBusinessObject) {
    final IActivityTask reloaded = this.assertBeforeAction(pActivityTaskUUID);
    return this.mInternalDataEntryService.createDataEntryDataRow(
        pBusinessObject.getRootBOEntity().getEntity(),
        this.mDataEditionFullID.getBranchNumber(),
        this.loadID(reloaded),
        this.wflow(reloaded).getDataEntryPublisher().getCode());
  }

  private long loadID(final IActivityTask pTask) {
    return pTask.getLoadID();
  }

  /**
   * Creates a child row of the transition's target entity and links it to the parent row through
   * the many-to-one node that matches the transition's reference.
   */
  @Override
  public IDataEntryDataRow createDataRow(
      final UUID pActivityTaskUUID,
      final IBOTransition pBOTransition,
      IEntityDataRow pIntoParent) {
    // The task is checked before the arguments, so an invalid task fails with an activity error
    // even when the arguments are also null.
    final IActivityTask reloadedTask = this.assertBeforeAction(pActivityTaskUUID);
    if (pBOTransition == null || pIntoParent == null) {
      throw new IllegalArgumentException("BoTransition and parentDataRow should not be null");
    }
    final IDataEntryDataRow newDataRow = this.mInternalDataEntryService.createDataEntryDataRow(
        pBOTransition.getTargetBOEntity().getEntity(),
        this.mDataEditionFullID.getBranchNumber(),
        this.loadID(reloadedTask),
        this.wflow(reloadedTask).getDataEntryPublisher().getCode());

    // Looked up on the new row's view, because the reference belongs to the child (many) side;
    // getNavNode throws if that view has no matching node.
    final IManyToOneNode node = this.getNavNode(
        newDataRow.getView(),
        pBOTransition.getReference());
    final IView view = pIntoParent.getView();
    final List<String> selectExprs = new ArrayList<>();
    selectExprs.add("PublisherID");
    selectExprs.add(DataAccessModelConstants.getSourceIDAttrName(view));
    // Makes sure the parent row has PublisherID and its source ID attribute selected; the result
    // is assigned back because the row returned may not be the one passed in.
    pIntoParent = QueryUtil.ensureSelectExpressions(pIntoParent, selectExprs, this.mDataManager);
    newDataRow.setReference(node, pIntoParent);
    return newDataRow;
  }

  /**
   * Same as the root variant but for any entity, and without a null check on the entity.
   */
  public IDataEntryDataRow createDataRow(final UUID pTaskUUID,
      final IEntity pEntity) {
    final IActivityTask reloadedTask = this.assertBeforeAction(pTaskUUID);
    final IDataEntryDataRow newDataRow = this.mInternalDataEntryService
        .createDataEntryDataRow(
            pEntity,
            this.mDataEditionFullID.getBranchNumber(),
            this.loadID(reloadedTask),
            this.wflow(reloadedTask).getDataEntryPublisher().getCode());
    return newDataRow;
  }

  // Data Import

  @Override
  public IImportTarget createImportTarget(
      final IDataAccessContext pDataAccessContext,
      final IBusinessObjectView pBOView,
      final IBOTransition pTransition) {
    final IImportTarget importTarget = new ImportTargetImpl(
        pDataAccessContext,
        pBOView,
        pTransition);
    return importTarget;
  }


  /**
   * Reads every row of the source, turns it into a value map and persists it; per-row problems go
   * into the result's report, only a corrupted source ends the import early, and the argument
   * checks below throw.
   */
  @Override
  public IImportResult importRows(
      final UUID taskUUID,
      final IImportSource pImportSource,
      final IImportTarget pImportTarget,
      final ImportDataRowsProperties pMappings,
      final IEntityDataRow pParentDataRow,
      final ISemProgressMonitor pMonitor) {
    final IActivityTask task = this.assertBeforeAction(taskUUID);
    final ImportResultImpl importResult = new ImportResultImpl();
    try {

      // The count includes the header row, so with a header the loop starts at 1 and the monitor
      // job is sized to the full count.
      final long rowCount = pImportSource.computeNbRows();
      int startRow = 0;
      if (pMappings.isUseHeader()) {
        startRow = 1;
      }

      pMonitor.beginJob(Messages.getString("ImportDataRows_ProcessData", pMonitor.getLocale()), (int) rowCount); //$NON-NLS-1$
      final long startTime = System.currentTimeMillis();
      // With SELECT_COLUMN the source ID must come from a column, so an unmapped ID column fails
      // the import before any row is read.
      if (pMappings.getIDOptionSelected() == ImportDataRowsProperties.IDOption.SELECT_COLUMN && !pMappings.isMapped(pImportTarget.getSourceID())) {
        throw new InvalidDataAccessAPIUsageException(
            "IDOption = SELECT_COLUMN but ID attribute (" + pImportTarget.getSourceID() + ") is not mapped");
      }

      // ALL_NEW gives no ID from the file, so the target must be able to generate source IDs.
      if (pMappings.getIDOptionSelected() == ImportDataRowsProperties.IDOption.ALL_NEW & !pImportTarget.isSourceIDGenerationSupported()) {
        throw new InvalidDataAccessAPIUsageException(
            "Cannot use IDOption " + pMappings.getIDOptionSelected()
                + " when IImportTarget does not support id generation");
      }
      int processedRowCount;
      // Built once for the whole import: for each expression the target offers for the chosen ID
      // option and that is mapped, it records the logical type, the single source column and
      // whether it is the source ID; for example "Name" mapped to {2} gives (type, 2, false),
      // while "Name" mapped to {2, 5} throws before any row is read.
      final Map<String, MappedExpressionInfo> mappedExpression = new HashMap<>();
      for (final String expression : pImportTarget.getPossibleExpressionsList(pMappings.getIDOptionSelected())) {
        if (pMappings.isMapped(expression)) {
          if (pMappings.getSourceColIndex(expression).size() == 1) {
            final Integer mappingColumnIndex = pMappings.getSourceColIndex(expression).iterator().next();

            final LogicalDataType logicalTypeSource = pImportTarget.getLogicalType(expression, pMappings.getIDOptionSelected());
            final boolean isSourceID = expression.equals(pImportTarget.getSourceID());
            mappedExpression.put(
                expression,
                new MappedExpressionInfo(
                    logicalTypeSource,
                    mappingColumnIndex,
                    isSourceID));
          } else {
            throw new InvalidDataAccessAPIUsageException(
                MessageFormat.format(
                    "More than one column ({0}) are mapped for expression {1}",
                    pMappings.getSourceColIndex(expression).toString(),
                    expression));
          }
        }
      }
      // One database timestamp, read through the dialect of the data location, is shared by all
      // rows, so every row of one import is persisted with the same transaction date.
      final Date importTxDate = SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate(DBMeta.getDialect(this.mDataLocationDataSource).getTimeStamp(this.mDataLocationDataSource));
      processedRowCount = 0;
      for (int rowIndex = startRow; rowIndex < rowCount; rowIndex++) {
        final ImportRowID currentRowID = new ImportRowID(rowIndex);

        // processRow records its own row failures and returns normally; only
        // CorruptedImportSourceException escapes it and ends the loop.
        processRow(pImportTarget, pImportSource, pMappings, mappedExpression, pParentDataRow, currentRowID, importResult, pMonitor, task, importTxDate);
        // Every 20th row index the average time per row is logged and the monitor message is
        // updated. Max(..., 1) keeps the division from being by zero at index 0; for example 1900
        // ms after 19 processed rows gives 100 ms.
        if (rowIndex % 20 == 0) {
          final Duration averageDuration = Duration.fromMilliseconds((System.currentTimeMillis() - startTime) / Math.max(processedRowCount, 1));
          IDataManager.LOGGER.trace(rowIndex + "/" + rowCount + " average duration: " + averageDuration.toString());
          pMonitor.task(Messages.getString("ImportDataRows_ProgressMessage",
              pMonitor.getLocale(),
              rowIndex,
              rowCount));
        }
        // Counted whether or not the row was persisted; successful rows are counted separately
        // inside processRow.
        processedRowCount++;
        importResult.incProcessedRow();
        pMonitor.worked(1);
      }
      pMonitor.done();
      return importResult;
    } catch (final CorruptedImportSourceException cise) {
      IDataManager.LOGGER.error(ExceptionUtil.getFriendlyMessage(cise, Locale.getDefault()));
      final Throwable cause = cise.getCause();
      String message = null;
      if (cause instanceof MalformedCSVFieldException) {
        final MalformedCSVFieldException e = (MalformedCSVFieldException) cause;
        message = Messages.getString("ImportDataRows_UnexpectedCharError", pMonitor.getLocale(), e.getPosition().getRowIndex()); //$NON-NLS-1$
      } else if (cause instanceof MalformedCSVRowException) {
        final MalformedCSVRowException e = (MalformedCSVRowException) cause;
        message = Messages.getString("ImportDataRows_MalformedCSVRowError", pMonitor.getLocale(), //$NON-NLS-1$
            e.getPosition().getRowIndex());
      } else {
        message = cise.getMessage();
      }
      importResult.setFailState(message);
      return importResult;
    }
  }

  /**
   * Builds and persists one row in a fixed order: source ID, parent reference values, mapped
   * columns, empty-line check, persist. Each step that fails has already added its message to the
   * report, so the method just returns.
   */
  private void processRow(
      final IImportTarget pImportTarget,
      final IImportSource pImportSource,
      final ImportDataRowsProperties pMappings,
      final Map<String, MappedExpressionInfo> pMappedExpression,
      final IEntityDataRow pParentDataRow,
      final ImportRowID currentRowID,
      final ImportResultImpl importResult,
      final ISemProgressMonitor pMonitor,
      final IActivityTask task,
      final Date importTxDate)
      throws CorruptedImportSourceException {
    final IView dataEntryView = this.mModelProvider.getDataAccessModel().getDataEntryView(pImportTarget.getBOEntity().getEntity());

    final Map<String, Object> mappedValues = new HashMap<>();

    // The source ID is handled first so that a bad ID skips the row before any other column is
    // read.
    if (!this.processSourceID(
        pImportTarget.getSourceID(),
        pImportSource,
        pImportTarget,
        pMappings,
        pMappedExpression,
        currentRowID,
        mappedValues,
        importResult,
        pMonitor.getLocale())) {
      return;
    }
    // When importing under a transition, the reference values to the parent row are added; with no
    // parent row, nulls are passed for the parent's entity, view and values.
    if (pImportTarget.getTransition() != null) {
      final Map<String, Object> toChange = DataRowImplUtil.setReferenceUtil(
          dataEntryView,
          dataEntryView.getManyToOneNode(pImportTarget.getTransition().getReference().getForeignAttribute().getName()),
          pParentDataRow == null ? null : pParentDataRow.getEntity(),
          pParentDataRow == null ? null : pParentDataRow.getView(),
          pParentDataRow == null ? null : pParentDataRow.valueMap());

      // Put before the mapped columns, so a mapped column with the same key replaces the reference
      // value.
      mappedValues.putAll(toChange);
    }

    if (!this.processMappedValues(
        pImportSource,
        pImportTarget,
        pMappings,
        pMappedExpression,
        importResult,
        currentRowID,
        mappedValues)) {
      return;
    }

    // This check runs after the reference values are added, but only the values read from the
    // file count toward deciding whether the line is empty.
    final Map<String, Object> importedValues = new HashMap<>(mappedValues);
    importedValues.keySet().retainAll(pMappedExpression.keySet());
    // For example with Name and Code mapped and both null, and only a parent reference value set,
    // importedValues is {Name=null, Code=null} and the line is reported as empty; a non-null
    // mapped source ID alone keeps the line from being empty.
    if (containsOnlyNullValues(importedValues)) {
      final ImportDataValidationMessage validationMessage = new ImportDataValidationMessage(
          currentRowID,
          Severity.ERROR,
          "ImportDataRows_EmptyLine",
          currentRowID.getLogicalRowIndex());

      importResult.addMessageToReport(currentRowID.getLogicalRowIndex(), validationMessage);
      return;
    }
    try {
      // Rows persist into the result's change set with the shared transaction date; the success
      // count only grows when this call returns.
      this.mInternalDataEntryService.importPersist(dataEntryView.getEntity(), task, mappedValues, importTxDate, importResult.getChangeSet());
      importResult.incSuccessfulRows();
    } catch (final PrePersistValidationException de) {
      final DataProblemLabelProvider prepersitErrorLabelProvider = new DataProblemLabelProvider(
          this.mModelProvider.getLogicalModel(),
          this.mModelProvider.getDataAccessModel(),
          this.mDataManager);
      for (final DataProblem msg : de.getValidationReport().getDataProblems()) {
        importResult.addMessageToReport(
            currentRowID.getLogicalRowIndex(),
            new ImportDataValidationMessage(
                currentRowID,
                Severity.ERROR,
                "ImportDataRows_PrePersistError",
                prepersitErrorLabelProvider.getLocalizedMessage(msg)));
      }
    } catch (final ImportPersistNoSuchHubRowException e) {
      importResult.addMessageToReport(
          currentRowID.getLogicalRowIndex(),
          new ImportDataValidationMessage(
              currentRowID,
              Severity.ERROR,
              e));
    } catch (final RuntimeException e) {
      DataManagerImpl.LOGGER.error("Error persisting row " + currentRowID + " for import", e);
      importResult.addMessageToReport(
          currentRowID.getLogicalRowIndex(),
          new ImportDataValidationMessage(
              currentRowID,
              Severity.ERROR,
              e));
    }
  }

  /**
   * Returns true for an empty map, so a row where no column is mapped counts as an empty line.
   */
  private boolean containsOnlyNullValues(final Map<String, Object> pMappedValues) {
    for (final Object value : pMappedValues.values()) {
      if (value != null) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reads every mapped column except the source ID, which processSourceID handles. On the first
   * conversion error it reports the row and column and returns false, leaving the map partly
   * filled; the map is a HashMap, so which column is reported when several fail has no set order.
   */
  private boolean processMappedValues(
      final IImportSource pImportSource,
      final IImportTarget pImportTarget,
      final ImportDataRowsProperties pMappings,
      final Map<String, MappedExpressionInfo> pMappedExpression,
      final ImportResultImpl importResult,
      final ImportRowID importRow,
      final Map<String, Object> mappedValues)
      throws CorruptedImportSourceException {
    for (final Map.Entry<String, MappedExpressionInfo> entry : pMappedExpression.entrySet()) {
      final String expression = entry.getKey();
      final MappedExpressionInfo info = entry.getValue();
      if (!info.isSourceID()) {
        try {
          // The logical row index, column and logical type decide how the source converts the raw
          // value.
          final Object valueSource = pImportSource.getValue(importRow.getLogicalRowIndex(), info.getColumnIndex(), info.getLogicalDataType());
          mappedValues.put(expression, valueSource);
        } catch (final ImportValueConversionException e) {
          final ImportDataValidationMessage validationMessage = new ImportDataValidationMessage(
              importRow,
              Severity.ERROR,
              "ImportDataRows_ConversionError",
              importRow.getLogicalRowIndex(),
              info.getColumnIndex(),
              e.getMessage());

          importResult.addMessageToReport(importRow.getLogicalRowIndex(), validationMessage);
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Only acts under SELECT_COLUMN; under the other ID options no source ID value is put in the
   * map. Returns false after reporting when the ID cannot be converted, or when it is null and the
   * target cannot generate one.
   */
  private boolean processSourceID(
      final String pSourceID,
      final IImportSource pImportSource,
      final IImportTarget pImportTarget,
      final ImportDataRowsProperties pMappings,
      final Map<String, MappedExpressionInfo> pMappedExpression,
      final ImportRowID pCurrentRowID,
      final Map<String, Object> pMappedValues,
      final ImportResultImpl importResult,
      final Locale pLocale) throws CorruptedImportSourceException {

    if (pMappings.getIDOptionSelected() == ImportDataRowsProperties.IDOption.SELECT_COLUMN) {
      final MappedExpressionInfo sourceIDInfo = pMappedExpression.get(pSourceID);
      try {
        final Object valueSourceID = pImportSource.getValue(pCurrentRowID.getLogicalRowIndex(), sourceIDInfo.getColumnIndex(), sourceIDInfo.getLogicalDataType());
        // Stored before the null check, so a null ID is kept in the map when the target generates
        // IDs.
        pMappedValues.put(pSourceID, valueSourceID);
        if (valueSourceID == null && !pImportTarget.isSourceIDGenerationSupported()) {
          // Can't allow null values for SourceID
          importResult.addMessageToReport(
              pCurrentRowID.getLogicalRowIndex(),
              this.createImportValidationMessage(
                  pCurrentRowID,
                  sourceIDInfo.getColumnIndex(),
                  "ImportDataRows_NullValueOnSourceID"));
          return false; // continue to next row
        }
      } catch (final ImportValueConversionException e) {
        importResult.addMessageToReport(
            pCurrentRowID.getLogicalRowIndex(),
            this.createImportValidationMessage(
                pCurrentRowID,
                sourceIDInfo.getColumnIndex(),
                "ImportDataRows_ConversionError",
                e.getMessage()));
        return false; // continue to next row
      }
    }
    return true;
  }

  /**
   * Builds an error message whose arguments start with the logical row index and the column index,
   * followed by the given ones; for example ("ImportDataRows_ConversionError", msg) gives
   * arguments [row, column, msg].
   */
  private ImportDataValidationMessage createImportValidationMessage(
      final ImportRowID pRowID,
      final Integer pColumnIndex,
      final String pMessageID,
      final Object... pMessageArgs) {

    final Object[] allArgs = new Object[pMessageArgs.length + 2];
    allArgs[0] = pRowID.getLogicalRowIndex();
    allArgs[1] = pColumnIndex;

    for (int i = 0; i < pMessageArgs.length; i++) {
      allArgs[i + 2] = pMessageArgs[i];
    }
    final ImportDataValidationMessage validationMessage = new ImportDataValidationMessage(
        pRowID,
        Severity.ERROR,
        pMessageID,
        allArgs);

    return validationMessage;
  }

  /**
   * Returns the first many-to-one node whose foreign attribute's reference equals the given one,
   * and throws a RuntimeException when none matches.
   */
  private IManyToOneNode getNavNode(
      final IView pManySideView,
      final IReference pReference) {
    for (final IManyToOneNode node : pManySideView.getManyToOneNodes()) {
      if (node.getForeignAttribute().getReference().equals(pReference)) {
        return node;
      }
    }
    throw new RuntimeException("Cannot find navigation node");
  }

  /**
   * Checks the task, then persists; the internal service is given the task UUID, not the reloaded
   * task.
   */
  @Override
  public void persistDataEntryRow(final UUID pActivityTaskUUID, final IDataEntryDataRow pDataRow) {
    this.assertBeforeAction(pActivityTaskUUID);
    this.mInternalDataEntryService.persistDataEntryDataRow(pActivityTaskUUID, pDataRow);
  }

  /**
   * A null UUID is rejected here before the helper is called; callers use the returned reloaded
   * task rather than any task object they already hold.
   */
  private IActivityTask assertBeforeAction(final UUID pActivityTaskUUID) {
    if (pActivityTaskUUID == null) {
      throw new ActivityIllegalStateException("No Current Activity Task");
    }
    return this.mActivityHelper.assertBeforeAction(pActivityTaskUUID);
  }

  public static boolean isReadSupported(final IViewAttribute<?> viewAttribute) {
    return DataEntryInternalUtils.isDataEntryReadSupported(viewAttribute);
  }

  /**
   * Makes no task check and ignores the task UUID; the select expressions are copied into a new
   * list.
   */
  @Override
  public IDataEntryDataRow getDataEntryRow(
      final UUID pActivityTaskUUID,
      final IEntityDataRow pDataRow,
      final Collection<String> pSelectExpressions) {
    return this.mInternalDataEntryService.getDataEntryRow(pDataRow, new ArrayList<>(pSelectExpressions));
  }

  /**
   * Reads the row of the given view by its source ID, within the task's load ID and publisher.
   */
  @Override
  public IDataEntryDataRow getDataEntryRow(
      final UUID pActivityTaskUUID,
      final IView pDataEntryView,
      final Object pSourceID,
      final Collection<String> pSelectExpressions) {
    final IActivityTask task = this.assertBeforeAction(pActivityTaskUUID);
    final IDataEntryWorkflow wflow = this.wflow(task);
    return this.mInternalDataEntryService.getDataEntryRow(pDataEntryView, this.loadID(task), wflow.getDataEntryPublisher().getCode(), pSourceID,
        new ArrayList<>(pSelectExpressions));
  }

  /**
   * Makes no task check; the query is run as given.
   */
  @Override
  public List<IDataEntryDataRow> getDataEntryRows(
      final UUID pActivityTaskUUID,
      final Query pQuery) {
    return this.mInternalDataEntryService.getDataEntryRows(pQuery);
  }

  /**
   * Checks local removal for each distinct entity of the rows against the task's business object
   * views; the first denied entity throws, so nothing is removed unless all are allowed.
   */
  @Override
  public DataEntryChangeSet removeFromTransaction(
      final UUID pActivityTaskUUID,
      final List<IEntityDataRow> pDataRowsToDelete) {
    final IActivityTask reloadedTask = this.assertBeforeAction(pActivityTaskUUID);
    final Set<IEntity> entitiesToRemove = this.entitySet(pDataRowsToDelete);
    final List<IBusinessObjectView> boViews = this.deTask(reloadedTask).getBOViews();
    for (final IEntity iEntity : entitiesToRemove) {
      if (!this.mApplicationSecurityProvider.isLocalRemoveAuthorized(iEntity, boViews)) {
        throw DataAccessPermissionDeniedException.removalDenied(iEntity, boViews);
      }
    }

    return this.mInternalDataEntryService.removeFromTransaction(
        pDataRowsToDelete,
        reloadedTask.getLoadID(),
        boViews);
  }

  /**
   * Duplicates collapse, so each entity is checked once however many rows it has.
   */
  private Set<IEntity> entitySet(final List<IEntityDataRow> pDataRowsToDelete) {
    final Set<IEntity> entitiesToRemove = new HashSet<>();
    for (final IEntityDataRow row : pDataRowsToDelete) {
      entitiesToRemove.add(row.getEntity());
    }
    return entitiesToRemove;
  }

  /**
   * Same check as removeFromTransaction without reloading the task; returns false at the first
   * denied entity and true for an empty list.
   */
  @Override
  public boolean isLocalRemoveAuthorized(
      final IActivityTask pActivityTask,
      final List<IEntityDataRow> pDataRowsToDelete) {
    final Set<IEntity> entitiesToRemove = this.entitySet(pDataRowsToDelete);
    for (final IEntity iEntity : entitiesToRemove) {
      if (!this.mApplicationSecurityProvider.isLocalRemoveAuthorized(iEntity, this.deTask(pActivityTask).getBOViews())) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reaches the workflow through the human task rather than through getHumanWorkflow as wflow
   * does.
   */
  @Override
  public IPublisher getDataEntryPublisher(final IActivityTask pTask) {
    return ((IDataEntryWorkflow) pTask.getHumanTask().getWorkflow()).getDataEntryPublisher();
  }

  /**
   * Checks out the given rows into the target business object entity: the transition's target when
   * a transition is given, otherwise the root of the business object. A new checkout service is
   * built for each call.
   */
  @Override
  public CheckoutResult checkout(final UUID pActivityTaskUUID, final Collection<IEntityDataRow> pDataRowsToCheckout,
      final IBusinessObject pBO, final IEntityDataRow pIntoDataRow, final IBOTransition pIntoTransition,
      final IDataEntryCheckoutCallback pDataEntryCheckoutCallback, final ISemProgressMonitor pMonitor) {
    final IActivityTask reloadedTask = this.assertBeforeAction(pActivityTaskUUID);

    IBOEntity boEntity = null;
    if (pIntoTransition != null) {
      boEntity = pIntoTransition.getTargetBOEntity();
    } else {
      boEntity = pBO.getRootBOEntity();
    }
    final DataEntryCheckoutService checkoutAction =
        new DataEntryCheckoutService(
            reloadedTask,
            pDataEntryCheckoutCallback,
            pMonitor,
            this.mThreadSafeInterpreter,
            this.mDataLocationDataSource,
            this.mModelProvider,
            this.mSecuProviders,
            this.mDataManager,
            this.mDataEntryDBService,
            this.mInternalDataEntryService);

    return checkoutAction.checkout(
        pDataRowsToCheckout,
        boEntity,
        pIntoDataRow,
        pIntoTransition);
  }

  /**
   * Chooses the target entity the same way as checkout, but makes no task check.
   */
  @Override
  public boolean isGoldenCheckoutSupported(
      final IActivityTask pActivityTask,
      final IBusinessObject pBO,
      final IBOTransition pIntoTransition) {
    IBOEntity boEntity = null;
    if (pIntoTransition != null) {
      boEntity = pIntoTransition.getTargetBOEntity();
    } else {
      boEntity = pBO.getRootBOEntity();
    }
    return CheckoutImplUtil.isGoldenCheckoutSupported(
        boEntity,
        pIntoTransition);
  }

  /**
   * Validates one row with the reloaded task, for the given trigger and configuration.
   */
  @Override
  public DataProblemsReport validateDataEntryRow(final UUID pTaskUUID, final IDataEntryDataRow pDataRow,
      final DETaskTriggerType pTrigger,
      final ValidationConfig pConfig) {
    final IActivityTask task = this.assertBeforeAction(pTaskUUID);
    return this.mDataValidationService.validateDataEntryRow(task, pDataRow, pTrigger, pConfig);
  }

  /**
   * Validates all rows of the task's transaction, reporting progress to the monitor.
   */
  @Override
  public DataProblemsReport validateDataEntryTransaction(final UUID pTaskUUID, final ValidationConfig pConfig, final ISemProgressMonitor pProgressMonitor) {
    final IActivityTask task = this.assertBeforeAction(pTaskUUID);
    return this.mDataValidationService.validateDataEntryTransaction(task, pConfig, pProgressMonitor);
  }



  /**
   * Enriches one row with the reloaded task, for the given trigger.
   */
  @Override
  public DataRowEnrichementResult enrichDataEntryRow(
      final UUID pTaskUUID,
      final IDataEntryDataRow pDataRow,
      final DETaskTriggerType trigger,
      final EnrichmentConfig pConfiguration) {
    final IActivityTask task = this.assertBeforeAction(pTaskUUID);
    return this.mDataEnricherService.enrichDataEntryRow(task, pDataRow, trigger, pConfiguration);
  }

  /**
   * Enriches all rows of the task's transaction, reporting progress to the monitor.
   */
  @Override
  public BatchEnrichementResult enrichDataEntryTransaction(
      final UUID pTaskUUID,
      final DETaskTriggerType trigger,
      final EnrichmentConfig pConfiguration,
      final ISemProgressMonitor pSemProgressMonitor) {
    final IActivityTask task = this.assertBeforeAction(pTaskUUID);
    return this.mDataEnricherService.enrichDataEntryTransaction(task, trigger, pConfiguration, pSemProgressMonitor);
  }

  /**
   * Looked up by the activity UUID of the reloaded task, not by the task UUID that was passed in.
   */
  @Override
  public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(final UUID pActivityTaskUUID) {
    final IActivityTask task = this.assertBeforeAction(pActivityTaskUUID);
    return this.mDataEntryConcurrentChangeService.getConcurrentChangeDataRows(task.getActivityUUID());
  }

  /**
   * Delegates to the static match utility with the given models and makes no task check.
   */
  @Override
  public List<IEntityDataRow> findPotentialMatches(
      final IEntityDataRow pUdpkDataRow,
      final ISemQLModel pSemQLModel,
      final IDataAccessModel pDataAccessModel,
      final IFunctionProvider pFunctionProvider,
      final IDataManager pDataManager,
      final List<String> pSelectExpressions,
      final int pMaxNumberRows) {
    return DataEntryMatchUtil.findPotentialMatches(pUdpkDataRow, pSemQLModel, pDataAccessModel, pFunctionProvider, pDataManager, pSelectExpressions, pMaxNumberRows);
  }

  @Override
  public Query findPotentialMatchesQuery(
      final IEntityDataRow pUdpkDataRow,
      final ISemQLModel pSemQLModel,
      final IDataAccessModel pDataAccessModel,
      final IFunctionProvider pFunctionProvider,
      final IDataManager pDataManager,
      final List<String> pSelectExpressions,
      final int pMaxNumberRows) {
    return DataEntryMatchUtil.findPotentialMatchesQuery(pUdpkDataRow, pSemQLModel, pDataAccessModel, pFunctionProvider, pDataManager, pSelectExpressions, pMaxNumberRows);
  }

  /**
   * The internal service is given the task UUID, not the reloaded task.
   */
  @Override
  public void markAsMerged(final UUID pActivityTaskUUID, final EntityRowID pSDEEntityRowID) {
    this.assertBeforeAction(pActivityTaskUUID);
    this.mDataEntryConcurrentChangeService.markAsMerged(pActivityTaskUUID, pSDEEntityRowID);
  }

  /**
   * The row ID must come from an SDE view, checked before the task is reloaded; the checkout
   * service is built without a callback or monitor.
   */
  @Override
  public CheckoutResult reCheckout(
      final UUID pActivityTaskUUID,
      final EntityRowID pDataEntryDataRowID) throws UnsupportedReParentageException {
    Assert.assertArgumentEquals(pDataEntryDataRowID.getView().getViewType(), "pDataEntryDataRowID", "SDE");
    final IActivityTask task = this.assertBeforeAction(pActivityTaskUUID);
    final DataEntryCheckoutService checkoutService = new DataEntryCheckoutService(
        task,
        this.mThreadSafeInterpreter,
        this.mDataLocationDataSource,
        this.mModelProvider,
        this.mSecuProviders,
        this.mDataManager,
        this.mDataEntryDBService,
        this.mInternalDataEntryService);
    return checkoutService.reCheckout(pDataEntryDataRowID);
  }

  /**
   * Maps the row's entity to its data entry view, takes the source ID value from the row ID and
   * reads that row within the task's load ID and publisher.
   */
  @Override
  public IDataEntryDataRow getDataEntryRow(
      final UUID pActivityTaskUUID,
      final EntityRowID pEntityRowID,
      final List<String> pSelectExpression) {
    final IActivityTask task = this.assertBeforeAction(pActivityTaskUUID);
    final IView dataEntryView = this.mModelProvider.getDataAccessModel().getDataEntryView(pEntityRowID.getEntity());
    return this.mInternalDataEntryService.getDataEntryRow(
        dataEntryView,
        this.loadID(task),
        this.wflow(task).getDataEntryPublisher().getCode(),
        pEntityRowID.getIDAttributeValue(DataAccessModelConstants.getSourceIDAttrName(dataEntryView)),
        pSelectExpression);
  }

  /**
   * Returns null when the internal service finds no hub row; otherwise reads the hub row with all
   * attributes of its view.
   */
  @Override
  public IEntityDataRow findMatchingHubDataRow(
      final UUID pActivityTaskUUID,
      final IDataEntryDataRow pDataEntryRow) {
    this.assertBeforeAction(pActivityTaskUUID);
    final EntityRowID rowID = this.mInternalDataEntryService.findDataRowFromHub(pDataEntryRow.getRowID());
    if (rowID == null) {
      return null;
    }
    return this.mDataManager.getById(rowID, QueryUtil.toSelectExpressions(rowID.getView().getAttributes()));
  }

  /**
   * Reads the data entry row and the hub row named in the problem with the conflicting attributes
   * plus UpdateDate and Updator, and asks whether their values can be merged; a permission denial
   * on either read gives false.
   */
  @Override
  public boolean isCurrentUserAuthorizedToFixConcurrentChangeIssue(
      final UUID pTaskUUID,
      final DataProblem pConcurrentChangeIssue) {
    // Only concurrent change problems carry the CONFLICTING_ATTRIBUTES and HUB_ROW values read
    // below.
    Assert.assertArgumentCondition(pConcurrentChangeIssue.getDataValidation() instanceof IConcurrentChangeValidation, "pConcurrentChangeIssue");
    final Set<IViewAttribute<?>> conflictingAttributes = (Set<IViewAttribute<?>>) pConcurrentChangeIssue.getValue("CONFLICTING_ATTRIBUTES");
    final Set<String> selectExpressions = QueryUtil.toSelectExpressions(conflictingAttributes);
    selectExpressions.add("UpdateDate");
    selectExpressions.add("Updator");
    try {
      final IEntityDataRow sdeRow = this.mDataManager.getById(pConcurrentChangeIssue.getValidatedRow(), selectExpressions, true);
      final IEntityDataRow hubRow = this.mDataManager.getById((EntityRowID) pConcurrentChangeIssue.getValue("HUB_ROW"), selectExpressions, true);
      return DataEntryInternalUtils.canMergeRowValues(sdeRow, hubRow, conflictingAttributes);
    } catch (final DataAccessPermissionDeniedException e) {
      return false;
    }
  }

  /**
   * The hub row must have a GD or MD view. Copies onto the data entry row every writable,
   * mergeable attribute that is not in pMergedViewAttributes; for example with attributes A, B and
   * C and {B} given, A and C take the hub values and B keeps its data entry value. The row is then
   * persisted and, if asked, marked as merged.
   */
  @Override
  public void mergeDataEntryRow(
      final UUID pActivityTaskUUID,
      final IDataEntryDataRow pDataRow,
      final IEntityDataRow pHubRow,
      final Set<IViewAttribute<?>> pMergedViewAttributes,
      final boolean pMarkAsMerged) {
    Assert.assertArgumentCondition(
        pHubRow.getActualView().getViewType().equals("GD") || pHubRow.getActualView().getViewType().equals("MD"),
        "pHubRow",
        "Must be MD or GD view type");
    for (final IViewAttribute<?> attr : pDataRow.getActualView().getAttributes()) {
      if (!pMergedViewAttributes.contains(attr) && DataEntryInternalUtils.isMergeableViewAttribute(attr, pHubRow.getActualView()) && attr.isWritable(false)) {
        pDataRow.setValue((IViewAttribute<? extends IAttribute>) attr, pHubRow.getValue(attr.getName()));
      }
    }
    persistDataEntryRow(pActivityTaskUUID, pDataRow);

    if (pMarkAsMerged) {
      markAsMerged(pActivityTaskUUID, pDataRow.getRowID());
    }
  }

  /**
   * Creates the root row, then sets each given reference; with an empty map it is the same as the
   * plain variant.
   */
  @Override
  public IDataEntryDataRow createRootDataRow(final UUID pActivityTaskUUID, final IBusinessObject pBusinessObject,
      final Map<IReference, EntityRowID> pReferences) {
    final IDataEntryDataRow newDataRow = this.createRootDataRow(pActivityTaskUUID, pBusinessObject);
    for (final Map.Entry<IReference, EntityRowID> reference : pReferences.entrySet()) {
      final IManyToOneNode node = this.getNavNode(newDataRow.getView(), reference.getKey());
      // The referenced record is read with the attributes that the key of the reference joins to.
      final Set<String> joinedAttributes = new HashSet<>();
      for (final JoinPredicate predicate : node.getJoinPredicates()) {
        joinedAttributes.add(predicate.getToViewAttributeName());
      }
      // Reading only the joined attributes gives the row the key values that setReference is
      // given.
      newDataRow.setReference(node, this.mDataManager.getById(reference.getValue(), joinedAttributes));
    }
    return newDataRow;
  }

  /**
   * Uses the model provider's SemQL and data access models and this service's function provider
   * and data manager.
   */
  @Override
  public List<IEntityDataRow> findPotentialMatches(final IDataEntryDataRow pDataEntryDataRow, final List<String> pSelectExpressions,
      final int pMaxNumberRows) {
    return this.findPotentialMatches(pDataEntryDataRow, this.mModelProvider.getSemQLModel(), this.mModelProvider.getDataAccessModel(),
        this.mFunctionProvider, this.mDataManager, pSelectExpressions, pMaxNumberRows);
  }

  @Override
  public Query findPotentialMatchesQuery(final IDataEntryDataRow pDataEntryDataRow, final List<String> pSelectExpressions,
      final int pMaxNumberRows) {
    return this.findPotentialMatchesQuery(pDataEntryDataRow, this.mModelProvider.getSemQLModel(), this.mModelProvider.getDataAccessModel(),
        this.mFunctionProvider, this.mDataManager, pSelectExpressions, pMaxNumberRows);
  }

  /**
   * Each row is read through the data manager before checkout, so the reads happen before checkout
   * checks the task; the order of the IDs is kept.
   */
  @Override
  public CheckoutResult checkoutFromIds(final UUID pActivityTaskUUID, final List<EntityRowID> pRowIDs, final IBusinessObject pBO,
      final IEntityDataRow pIntoDataRow, final IBOTransition pIntoTransition, final IDataEntryCheckoutCallback pCallback,
      final ISemProgressMonitor pMonitor) {
    final List<IEntityDataRow> dataRows = new ArrayList<>();
    for (final EntityRowID rowID : pRowIDs) {
      dataRows.add(this.mDataManager.getById(rowID));
    }
    return this.checkout(pActivityTaskUUID, dataRows, pBO, pIntoDataRow, pIntoTransition, pCallback, pMonitor);
  }

  @Override
  public String queryReferencedFuzzyMatchingDisplayName(final IManyToOneNode pNode, final String pPublisherID, final String pSourceID,
      final String pSelectExpression) {
    // The key of a reference to a fuzzy matched entity joins the publisher, then the source ID.
    return this.queryReferencedValue(pNode, Arrays.asList(pPublisherID, pSourceID), pSelectExpression);
  }

  @Override
  public String queryReferencedExactIdMatchingDisplayName(final IManyToOneNode pNode, final Object pID, final String pSelectExpression) {
    return this.queryReferencedValue(pNode, Collections.singletonList(pID), pSelectExpression);
  }

  /**
   * Reads the record that the reference designates by its key values (in the order of the join
   * predicates of the node). An expression through the reference is read on that record; any other
   * (the foreign display name or ID of the reference) gives the display name of the record.
   */
  private String queryReferencedValue(final IManyToOneNode pNode, final List<?> pKeyValues, final String pSelectExpression) {
    // A null key part means no reference, so null is returned without a query.
    if (pKeyValues.contains(null)) {
      return null;
    }
    // One equality condition per join predicate, each with its own bind; key values must be given
    // in predicate order and be at least as many as the predicates. For example predicates to
    // PublisherID and SourceID with ["P1", "42"] give PublisherID = :REF_0 and SourceID = :REF_1.
    final Query query = new Query(pNode.getToView());
    final List<JoinPredicate> predicates = pNode.getJoinPredicates();
    for (int i = 0; i < predicates.size(); i++) {
      query.appendCondition(new QueryCondition(predicates.get(i).getToViewAttributeName() + " = :REF_" + i,
          Collections.singletonMap("REF_" + i, pKeyValues.get(i))));
    }
    final String prefix = pNode.getName() + ".";
    // The prefix is taken off each root attribute of the expression, which is then read on the referenced view.
    final boolean[] throughNode = { false };
    final String rewritten = SemQLRewriteUtil.rewriteSemQL(
        new SemQLParser(null, this.mFunctionProvider, null).parseExpression(pSelectExpression), new DefaultSemQLSymbolRewriteCallbck() {
          @Override
          public String rewriteAttribute(final PositionedAttribute pAttribute) {
            final String name = pAttribute.getAttributeSpec().toSemQL();
            // Only root attributes under the node are rewritten; for example with node Parent,
            // Parent.Name becomes Name and sets the flag, while other attributes keep their
            // default rewrite.
            if (pAttribute.isRootAttribute() && name.startsWith(prefix)) {
              throughNode[0] = true;
              return name.substring(prefix.length());
            }
            return super.rewriteAttribute(pAttribute);
          }
        });
    // When no attribute went through the node the rewritten text is dropped, and the display name
    // of the record is returned instead.
    final String referencedExpression = throughNode[0] ? rewritten : null;
    if (referencedExpression != null) {
      query.setSelectExpressions(Collections.singletonList(referencedExpression));
    }
    // Every matching row is read but only the first is used.
    final List<IDataRow> rows = this.mDataManager.getAllRows(query);
    if (rows.isEmpty()) {
      return null;
    }
    final Object value = referencedExpression != null ? rows.get(0).getValue(referencedExpression) : rows.get(0).getDisplayName();
    return value == null ? null : value.toString();
  }

  /**
   * Turns a picker filter into a condition on the referenced view. Attributes under the record
   * alias become bind variables holding the edited row's values, attributes under the referenced
   * alias lose their prefix, and any other name is kept as written.
   */
  @Override
  public QueryCondition buildPickerCondition(final IDataEntryDataRow pDataRow, final IManyToOneNode pNode, final String pPickerFilter) {
    final SemQLParser parser = new SemQLParser(new ReferencePickerFilterAttributeProvider(this.mModelProvider.getDataAccessModel(),
        pDataRow.getView(), pNode.getForeignDNAttribute().getName()), this.mFunctionProvider, null);
    final String recordPrefix = ReferencePickerFilterAttributeProvider.RECORD_ALIAS_NAME + ".";
    final String referencedPrefix = ReferencePickerFilterAttributeProvider.REFERENCED_ALIAS_NAME + ".";
    // Insertion order is kept so that the bind names and their values line up in the order the
    // attributes were met.
    final Map<String, Object> bindings = new LinkedHashMap<>();
    // Attributes of the edited record become bind variables with its values; those of the
    // referenced record are written from the referenced view.
    final String condition = SemQLRewriteUtil.rewriteSemQL(parser.parseCondition(pPickerFilter), new DefaultSymbolRewriter() {
      @Override
      public String rewriteAttribute(final PositionedAttribute pAttribute) {
        final String name = pAttribute.getAttributeSpec().toSemQL();
        if (name.startsWith(recordPrefix)) {
          // Numbered from the map size, so each occurrence gets its own bind: the same record
          // attribute used twice gives RECORD_0 and RECORD_1, both with the row's value.
          final String bindName = "RECORD_" + bindings.size();
          bindings.put(bindName, pDataRow.getValue(name.substring(recordPrefix.length())));
          return ":" + bindName;
        }
        return name.startsWith(referencedPrefix) ? name.substring(referencedPrefix.length()) : name;
      }
    });
    return new QueryCondition(condition, bindings);
  }

  /**
   * Reads the task's data entry rows of the entity that meet the condition, with the given
   * expressions, and wraps them with the task's load ID.
   */
  @Override
  public MassUpdateDataRows getMassUpdateDataRows(final UUID pActivityTaskUUID, final IEntity pEntity, final Set<String> pSelectExpressions,
      final QueryCondition pCondition) {
    final IActivityTask task = this.assertBeforeAction(pActivityTaskUUID);
    final Query query = new Query(this.mModelProvider.getDataAccessModel().getDataEntryView(pEntity));
    query.setSelectExpressions(new ArrayList<>(pSelectExpressions));
    query.appendCondition(pCondition);
    return new MassUpdateDataRows(this.loadID(task), this.getDataEntryRows(pActivityTaskUUID, query), pSelectExpressions);
  }

  /**
   * Reads each row by ID through getDataEntryRow, which reloads the task again for every row.
   */
  @Override
  public MassUpdateDataRows getMassUpdateDataRows(final UUID pActivityTaskUUID, final IEntity pEntity, final Set<String> pSelectExpressions,
      final List<EntityRowID> pRowIDs) {
    final IActivityTask task = this.assertBeforeAction(pActivityTaskUUID);
    final List<IDataEntryDataRow> dataRows = new ArrayList<>();
    for (final EntityRowID rowID : pRowIDs) {
      dataRows.add(this.getDataEntryRow(pActivityTaskUUID, rowID, new ArrayList<>(pSelectExpressions)));
    }
    return new MassUpdateDataRows(this.loadID(task), dataRows, pSelectExpressions);
  }

  /**
   * Applies the edited values to each row and persists it. Pre-persist validation problems are
   * collected and that row is not counted; any other error propagates and stops the loop. For
   * example 10 rows with 2 failing give a report of 10 rows, 8 updated, with the problems of the
   * 2.
   */
  @Override
  public MassUpdateReport applyMassUpdateDataRows(final UUID pActivityTaskUUID, final MassUpdateDataRows pDataRows,
      final ISemProgressMonitor pMonitor) {
    this.assertBeforeAction(pActivityTaskUUID);
    // Only the expressions given a new value are set on the rows.
    final List<String> changedExpressions = new ArrayList<>();
    for (final String expression : pDataRows.getSelectExpressions()) {
      // Objects.equals treats two nulls as equal, so an expression left null is not changed.
      if (!Objects.equals(pDataRows.getValue(expression), pDataRows.getOriginalValue(expression))) {
        changedExpressions.add(expression);
      }
    }
    final List<DataProblem> problems = new ArrayList<>();
    int updatedRowCount = 0;
    pMonitor.beginJob(Messages.getString("MassUpdate_ProgressMessage", pMonitor.getLocale()), pDataRows.getRowIDs().size()); //$NON-NLS-1$
    for (final EntityRowID rowID : pDataRows.getRowIDs()) {
      // Each row is read with only the changed expressions; with none changed, each row is still
      // read and persisted with nothing set.
      final IDataEntryDataRow dataRow = this.getDataEntryRow(pActivityTaskUUID, rowID, changedExpressions);
      for (final String expression : changedExpressions) {
        dataRow.setValue(expression, pDataRows.getValue(expression));
      }
      try {
        this.persistDataEntryRow(pActivityTaskUUID, dataRow);
        updatedRowCount++;
      } catch (final PrePersistValidationException e) {
        problems.addAll(e.getValidationReport().getDataProblems());
      }
      pMonitor.worked(1);
    }
    pMonitor.done();
    return new MassUpdateReport(pDataRows.getRowIDs().size(), updatedRowCount, problems);
  }
}

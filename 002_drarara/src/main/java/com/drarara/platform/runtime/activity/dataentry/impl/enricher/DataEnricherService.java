/*
 * Runs data enrichers against the data-entry tables of a data location, either over a whole load
 * or for a single row. Each public entry point collects enrichers from a data-entry task or
 * transition, then sortAndFilterEnrichers orders and prunes them. runEnrichers then calls
 * executeEnricher for each one inside one transaction callback. executeEnricher renders SQL from
 * resource templates through the thread-safe interpreter: a plugin enricher streams a select
 * through PluginEnricherRowProcessor, which updates rows one at a time, while a SemQL enricher
 * runs one update. The single-row path persists a copy of the row, enriches it, reads the changed
 * attributes back into the original row, and marks the transaction for rollback.
 */
package com.drarara.platform.runtime.activity.dataentry.impl.enricher;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ISQLRowProcessor;
import com.drarara.commons.sql.ITransactionCallbackWithStatus;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.TxStatus;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelProvider;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.logical.DETaskTriggerType;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDETaskEnricher;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IDETransitionEnricher;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.runtime.model.semql.ISemQLAttrMapping;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.FullFetchLongObjectConverter;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dataentry.BatchEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.DataRowEnrichementResult;
import com.drarara.platform.runtime.activity.dataentry.EnrichmentConfig;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDBService;
import com.drarara.platform.runtime.activity.dataentry.impl.validation.DataValidationService;
import com.drarara.platform.runtime.i18n.Messages;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class DataEnricherService {

	/**
	 * Handles each row of a plugin enricher's select. The first row sets up the plugin and the
	 * update statement. Every row is turned into a plugin input row, transformed on its own, and
	 * written back with one update. The caller must call tearDown after the query, including when
	 * the query returned no rows.
	 */
	private final class PluginEnricherRowProcessor implements ISQLRowProcessor {
		IRowTransformer pluginInstance = null;
		List<String> orderColumnNames = null;
		/**
		 * Maps a result column name to the plugin input names it feeds. setUp builds it from the
		 * plugin's input field names, so each key's set holds only the key itself.
		 */
		Map<String, Set<String>> colToInputNames = null;
		/**
		 * Stays false until the first processed row has run setUp, so the plugin is never built
		 * for an empty result.
		 */
		private boolean initialized;
		private IPluginEnricher mPluginEnricher;
		private SQLStmt mUpdateStmt;
		private Connection mConnection;
		/**
		 * The template binding from executeEnricher, reused so the update template sees the same
		 * entity, enricher and converters as the select.
		 */
		private Map<String, Object> mIntepretBinding;

		private PluginEnricherRowProcessor(IPluginEnricher pPluginEnricher, Connection pConnection, Map<String, Object> pInterpretBinding) {
			super();
			this.mPluginEnricher = pPluginEnricher;
			this.mConnection = pConnection;
			this.mIntepretBinding = pInterpretBinding;
		}

		@Override
		public void processRow(SQLResultSet rs, RSProcessingStatus status) {
			// Setup is deferred to the first row because it needs the result set's ordered column
			// names.
			if (!initialized) {
				setUp(rs);
			}
			DataRow dr = new DataRow();
			// Reads by position, so the select template must return load ID, source ID and
			// publisher ID as columns 1 to 3. The casts fail if the load ID is not a BigDecimal or
			// the publisher ID is not a String.
			BigDecimal loadID = (BigDecimal) rs.getObject(1);
			Object dbSourceID = rs.getObject(2);
			String pubID = (String) rs.getObject(3);
			// Columns that are not plugin inputs, including the three ID columns unless their
			// names match an input, are left out of the DataRow.
			for (String colName : orderColumnNames) {
				Set<String> inputNames = colToInputNames.get(colName);
				if (inputNames != null) {
					Object colValue = rs.getObject(colName);
					for (String inputName : inputNames) {
						dr.setValue(inputName, colValue);
					}
				}
			}
			// Transforms one row per call and takes element 0, so the plugin must return at least
			// one row for each input row.
			IDataRow out = pluginInstance.transform(Collections.singletonList((IDataRow) dr)).get(0);
			// The update template's parameters: the load, publisher and source IDs identify the
			// row, and each declared output name is bound to the value the plugin returned for it.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("V_LOADID", loadID);
			params.put(V_PUBID, pubID);
			params.put(V_SRCID, dbSourceID);
			for (IPluginEnricherOutput output : mPluginEnricher.getOutputs()) {
				params.put(output.getOutputName(), out.getValue(output.getOutputName()));
			}

			// The statement prepared once in setUp is rebound and run again for every row.
			mUpdateStmt.bindParams(params);
			mUpdateStmt.executeUpdate();

		}

		private void setUp(SQLResultSet rs) {
			// Plugin parameters, mapped inputs and mapped outputs are filled into the setup info
			// before pluginInstance.setUp receives it below.
			IRowTransformerSetupInfo setup = RowTransformerRegistry.getRowTransformerSetupInfo(mPluginEnricher.getPluginID(),
					mDataLocDataSource);
			for (IPluginParam param : mPluginEnricher.getParams()) {
				setup.getParameters().put(param.getName(), param.getValue());
			}
			for (IPluginInput input : mPluginEnricher.getInputs()) {
				setup.getMappedInputFields().add(input.getInputName());
			}
			for (IPluginEnricherOutput output : mPluginEnricher.getOutputs()) {
				setup.getMappedOutputFields().add(output.getOutputName());
			}
			// A new transformer instance is created for each processor, so each enricher execution
			// gets its own instance.
			pluginInstance = RowTransformerRegistry.getNewRowTransformerInstance(mPluginEnricher.getPluginID());
			IRowTransformerMetadata meta = RowTransformerRegistry.getRowTransformerMetadata(mPluginEnricher.getPluginID(),
					Locale.ENGLISH);
			orderColumnNames = rs.getOrderedColumnNames();
			colToInputNames = new HashMap<String, Set<String>>();
			for (Field inputField : meta.getInputFieldList().getFields()) {
				String colName = inputField.getName();
				Set<String> set = colToInputNames.get(colName);
				if (set == null) {
					set = new HashSet<String>();
					colToInputNames.put(colName, set);
				}
				set.add(inputField.getName());
			}
			pluginInstance.setUp(setup);
			// Built on the select's connection, so the updates run in the same transaction as the
			// read.
			this.mUpdateStmt = new SQLStmt(mConnection, sql("DE_PLUGIN_ENRICHER_UPDATE.sql", mIntepretBinding));
			initialized = true;
		}

		/**
		 * The null checks allow this to run when no row was read and setUp never created the
		 * plugin or the statement.
		 */
		public void tearDown() {
			if (pluginInstance != null) {
				pluginInstance.tearDown();
			}
			if (mUpdateStmt != null) {
				mUpdateStmt.close();
			}
		}
	}

	/**
	 * Parameter names used by both sqlParams and the plugin update, so the templates see the same
	 * keys.
	 */
	private static final String V_SRCID = "V_SRCID";

	private static final String V_PUBID = "V_PUBID";

	/**
	 * Renders SQL resource templates with a binding map of model objects and converters.
	 */
	private final ThreadSafeInterpreter mThreadSafeInterpreter;

	private final IFunctionProvider mFunctionProvider;

	/**
	 * Supplies the branch and edition numbers bound into every enricher statement.
	 */
	private final DataEditionID mDataEditionFullID;

	private final DataSource mDataLocDataSource;

	private final IExtendedRuntimeModelProvider mModelProvider;

	private final DataEntryDBService mDataEntryDBService;

	/**
	 * Loads the SQL template resources relative to this class.
	 */
	private final ResourceAsStringCache mResCache;

	public DataEnricherService(ThreadSafeInterpreter pThreadSafeInterpreter, IFunctionProvider functionProvider, DataEditionID pDataEditionFullID,
			DataSource pDataLocDataSource, IExtendedRuntimeModelProvider modelProvider, IRuntimeSecurityProviders secuProviders,
			DataEntryDBService pDataEntryDBService) {
		super();
		this.mModelProvider = modelProvider;
		this.mFunctionProvider = functionProvider;
		this.mDataLocDataSource = pDataLocDataSource;
		this.mThreadSafeInterpreter = pThreadSafeInterpreter;
		this.mDataEntryDBService = pDataEntryDBService;
		this.mDataEditionFullID = pDataEditionFullID;
		this.mResCache = new ResourceAsStringCache(getClass());
	}

	/**
	 * Before running enrichers, they are sorted in two comparison levels. First,
	 * we check that enrichers are declared on top-entities in order of job tasks.
	 * If these are equal (which is always true for single entity enrichments), we
	 * compare names of enricher's declaring entity (just to have a stable order).
	 *
	 * @param pEnrichersToRun Enrichers to run, will be sorted in place
	 */
	private void sortEnrichersForRun(final IModelJob pOnSubmitJob, List<IEnricher> pEnrichersToRun) {
		// Only tasks with enrichment enabled count toward the job order.
		final List<IEntity> entitiesInJobOrder = new ArrayList<IEntity>();
		for (IModelJobTask task : pOnSubmitJob.getModelJobTasks()) {
			if (task.isEnrichEnabled()) {
				entitiesInJobOrder.add(task.getEntity());
			}
		}
		Collections.sort(pEnrichersToRun, new Comparator<IEnricher>() {

			// Returns the position of the first job entity that is a sub-entity of the declaring
			// entity, or the list size if none is. For example, with job entities [A, B], an
			// enricher declared on B gets 1 and one declared on an absent entity gets 2, so it
			// sorts last.
			private int indexOf(IEntity pDeclaringEntity) {
				ListIterator<IEntity> iterator = entitiesInJobOrder.listIterator();
				while (iterator.hasNext()) {
					int idx = iterator.nextIndex();
					IEntity iEntity = iterator.next();
					if (iEntity.isSubEntityOf(pDeclaringEntity)) {
						return idx;
					}
				}
				return entitiesInJobOrder.size();
			}

			@Override
			public int compare(IEnricher pO1, IEnricher pO2) {
				int e1idx = indexOf(pO1.getDeclaringEntity());
				int e2idx = indexOf(pO2.getDeclaringEntity());
				if (e1idx != e2idx) {
					return ObjectUtils.defaultCompare(e1idx, e2idx);
				}
				// Ties fall back to the declaring entity's name. Collections.sort is stable, so
				// enrichers with equal names keep their collected order.
				return ObjectUtils.defaultCompare(pO1.getDeclaringEntity().getName(), pO2.getDeclaringEntity().getName());
			}
		});

	}

	private String sqlTemplate(String res) {
		return mResCache.getResourceAsString(res);

	}

	/**
	 * Loads the named template from the cache and interprets it with the given binding to produce
	 * executable SQL.
	 */
	private String sql(String res, Map<String, Object> intepretBinding) {
		String tpl = sqlTemplate(res);
		return mThreadSafeInterpreter.interpret(tpl, intepretBinding);
	}

	/**
	 * Parses the enricher's condition and its input expressions with the declaring entity's
	 * source-data input attribute provider, and returns the union of the attribute names they
	 * reference. An enricher that is neither a plugin nor SemQL contributes only its condition's
	 * attributes.
	 */
	protected Set<String> getInputAttributes(IEnricher pEnricher) {
		SemQLParser inputParser = new SemQLParser(mModelProvider.getSemQLModel().getSemQLAttrMapping(pEnricher.getDeclaringEntity())
				.getSourceDataEnricherInputAttrProvider(), mFunctionProvider, null);
		Set<String> exprs = new HashSet<String>();
		// Attributes used in the enricher condition
		String condition = pEnricher.getCondition();
		exprs.addAll(inputParser.parseCondition(condition).getAttributeNames());
		if (pEnricher instanceof IPluginEnricher) {
			for (IPluginInput input : ((IPluginEnricher) pEnricher).getInputs()) {
				exprs.addAll(inputParser.parseExpression(input.getExpression()).getAttributeNames());
			}
			return exprs;
		} else if (pEnricher instanceof ISemQLEnricher) {
			for (ISemQLEnricherExpression expr : ((ISemQLEnricher) pEnricher).getExpressions()) {
				exprs.addAll(inputParser.parseExpression(expr.getExpression()).getAttributeNames());
			}
			return exprs;
		}

		return exprs;
	}

	/**
	 * Collects the attribute names an enricher writes: plugin output attributes or SemQL
	 * expression targets. Any other enricher type yields an empty set.
	 */
	protected Set<String> getOutputAttributes(IEnricher pEnricher) {
		Set<String> exprs = new HashSet<String>();
		if (pEnricher instanceof IPluginEnricher) {
			for (IPluginEnricherOutput output : ((IPluginEnricher) pEnricher).getOutputs()) {
				exprs.add(output.getAttributeName());
			}
			return exprs;
		} else if (pEnricher instanceof ISemQLEnricher) {
			for (ISemQLEnricherExpression expr : ((ISemQLEnricher) pEnricher).getExpressions()) {
				exprs.add(expr.getAttributeName());
			}
			return exprs;
		}

		return exprs;
	}

	/**
	 * Reads back the given attributes of the persisted row with a single-row query. Column i+1 of
	 * the result is mapped to attribute i and converted from its database value using that
	 * attribute's data type. The same list is handed to both the template and the mapper, which
	 * keeps the columns and names aligned.
	 */
	private Map<String, Object> readChangedAttributes(final IDataEntryDataRow pRowForPersist, Connection pConnection,
			final List<String> pModifiedAttributes, long pLoadID) {
		Map<String, Object> interpretBinding = new HashMap<String, Object>();
		interpretBinding.put("entity", pRowForPersist.getEntity());
		interpretBinding.put("tableMapping", mModelProvider.getPhysicalModel().getEntityTableMapping(pRowForPersist.getEntity()));
		ISemQLAttrProvider outputAttrProvider = mModelProvider.getSemQLModel().getSemQLAttrMapping(pRowForPersist.getEntity())
				.getEnricherOutputAttrProvider();
		// Throws ClassCastException if the enricher output provider is not an
		// SQLAttrColumnProvider.
		SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter((SQLAttrColumnProvider) outputAttrProvider, mFunctionProvider);
		interpretBinding.put("outputConverter", outputConverter);
		interpretBinding.put("attributes", pModifiedAttributes);
		String sql = sql("DE_ENRICHER_READ_DATA.sql", interpretBinding);

		ISQLRowMapper<Map<String, Object>> rowMapper = new ISQLRowMapper<Map<String, Object>>() {

			@Override
			public Map<String, Object> mapRow(SQLResultSet pRs) {
				Map<String, Object> result = new HashMap<String, Object>();
				for (int i = 0; i < pModifiedAttributes.size(); i++) {
					String attributeName = pModifiedAttributes.get(i);
					DataTypeInfo attrType = pRowForPersist.getActualView().getAttribute(attributeName).getDataTypeInfo();
					Object dbValue = pRs.getObject(i + 1);
					Object logicalObject = DataConversionUtil.dbToLogical(dbValue, attrType, new FullFetchLongObjectConverter());
					result.put(attributeName, logicalObject);
				}
				return result;
			}
		};
		return SQLUtils.querySingleRow(pConnection, sql, sqlParams(pLoadID, pRowForPersist, pConnection), rowMapper);

	}

	/**
	 * Always binds branch, edition and load ID. Publisher and source ID are bound only when a row
	 * is given; batch runs pass null and bind neither.
	 */
	private Map<String, Object> sqlParams(long loadID, IEntityDataRow dataRow, Connection pConnection) {
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		sqlParams.put("V_DATABRANCH", mDataEditionFullID.getBranchNumber());
		sqlParams.put("V_DATAEDITION", mDataEditionFullID.getEditionNumber());
		if (dataRow != null) {
			sqlParams.put("V_PUBID", DataConversionUtil.logicalToDB(dataRow.getValue("PublisherID")));
			sqlParams.put(V_SRCID,
					DataConversionUtil.logicalToDB(dataRow.getValue(DataAccessModelConstants.getSourceIDAttrName(dataRow.getView())), pConnection));
		}
		sqlParams.put("V_LOADID", loadID);
		return sqlParams;
	}

	/**
	 * Puts the declaring entity, the enricher, the input and output converters, the table mapping
	 * and the optional row into the template bindings. It then runs either the plugin
	 * select-and-update path or a single SemQL update. Any runtime failure, including an
	 * unsupported enricher type, is logged and rethrown so the enclosing transaction callback sees
	 * it.
	 */
	protected void executeEnricher(Connection pConnection, final IEnricher pIEnricher, final IDataEntryDataRow pDataRow, long pLoadID) {
		try {

			IEntity declaringEntity = pIEnricher.getDeclaringEntity();
			ISemQLAttrMapping attrMapping = mModelProvider.getSemQLModel().getSemQLAttrMapping(declaringEntity);
			SemQLToSQLSimpleConverter inputConverter = new SemQLToSQLSimpleConverter(attrMapping.getSourceDataEnricherInputAttrProvider(),
					mFunctionProvider);
			SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter(attrMapping.getEnricherOutputAttrProvider(),
					mFunctionProvider);
			Map<String, Object> interpretBindings = new HashMap<String, Object>();
			interpretBindings.put("entity", declaringEntity);
			interpretBindings.put("enricher", pIEnricher);
			interpretBindings.put("inputConverter", inputConverter);
			interpretBindings.put("outputConverter", outputConverter);
			IEntityTableMapping tableMapping = mModelProvider.getPhysicalModel().getEntityTableMapping(declaringEntity);
			interpretBindings.put("tableMapping", tableMapping);
			interpretBindings.put("dataRow", pDataRow);
			if (pIEnricher instanceof IPluginEnricher) {

				String enricherSelect = sql("DE_PLUGIN_ENRICHER_SELECT.sql", interpretBindings);
				PluginEnricherRowProcessor processor = new PluginEnricherRowProcessor((IPluginEnricher) pIEnricher, pConnection,
						interpretBindings);
				// The finally block tears down the plugin and closes the update statement even if
				// the query or the transform throws.
				try {
					SQLUtils.query(pConnection, enricherSelect, sqlParams(pLoadID, pDataRow, pConnection), processor);
				} finally {
					processor.tearDown();
				}

			} else if (pIEnricher instanceof ISemQLEnricher) {
				String update = sql("DE_SEMQL_ENRICHER.sql", interpretBindings);
				SQLUtils.execute(pConnection, update, sqlParams(pLoadID, pDataRow, pConnection));

			} else {
				throw new RuntimeException("Enricher Not Supported " + pIEnricher);
			}
		} catch (RuntimeException e) {
			DataManagerImpl.LOGGER.error("Execution failed for enricher " + pIEnricher, e);
			throw e;
		}
	}

	/**
	 * Sort enrichers and remove those that should not run for the given
	 * configuration
	 */
	private Map<IEntity, Set<String>> sortAndFilterEnrichers(List<IEnricher> enrichers, EnrichmentConfig pConfiguration, IModelJob pModelJob) {

		// Sorting first matters because the cascade check below only sees outputs of enrichers
		// kept earlier in the sorted order.
		sortEnrichersForRun(pModelJob, enrichers);

		// Accumulates, per base entity, the outputs of the enrichers kept so far. An entry is
		// created even for an enricher that is later removed.
		Map<IEntity, Set<String>> impactedAttributesPerBaseEntity = new HashMap<IEntity, Set<String>>();
		Iterator<IEnricher> iterator = enrichers.iterator();
		while (iterator.hasNext()) {
			IEnricher iEnricher = iterator.next();
			// Aggregated impacted attributed (processors after processors are
			// impacted)
			Set<String> modifiedAttributes = impactedAttributesPerBaseEntity.get(iEnricher.getDeclaringEntity().getBaseEntity());
			if (modifiedAttributes == null) {
				modifiedAttributes = new HashSet<String>();
				impactedAttributesPerBaseEntity.put(iEnricher.getDeclaringEntity().getBaseEntity(), modifiedAttributes);
			}

			Collection<String> inputExpressions = getInputAttributes(iEnricher);
			// This enricher/VENA input is one of requested attributes
			boolean matchesLimitExpressions = pConfiguration.getLimitToSelectExpressions() == null
					|| !Collections.disjoint(inputExpressions, pConfiguration.getLimitToSelectExpressions());
			boolean matchesLimitEnrichers = pConfiguration.getLimitToEnrichers() == null
					|| pConfiguration.getLimitToEnrichers().contains(iEnricher);
			EnrichmentConfig.EnrichmentCascading cascading = pConfiguration.getEnrichmentCascading();
			boolean matchesCascadingCriteria = !Collections.disjoint(inputExpressions, modifiedAttributes)
					&& (cascading == EnrichmentConfig.EnrichmentCascading.FULL_CASCADING
					// In limited configuration, cascade is also limited to
					// selected enrichers
					|| cascading == EnrichmentConfig.EnrichmentCascading.LIMITED_CASCADING && matchesLimitEnrichers);

			// An enricher runs if it passes both limits, or if it cascades from an earlier kept
			// enricher. Example: with limit expressions {A}, enricher E1 (inputs {A}, outputs {B})
			// is kept. E2 (inputs {B}) fails the limit but shares B with the modified set, so it
			// runs under FULL_CASCADING, runs under LIMITED_CASCADING only if it is among the
			// limited enrichers, and is removed under any other setting.
			boolean shouldExecute = (matchesLimitExpressions && matchesLimitEnrichers) || matchesCascadingCriteria;

			if (!shouldExecute) {
				// Removes the enricher from the caller's list, so callers then run, and report,
				// only the enrichers that were kept.
				iterator.remove();
			} else {
				// Only kept enrichers add their outputs, so the cascade follows the chain of
				// enrichers that actually run.
				modifiedAttributes.addAll(getOutputAttributes(iEnricher));
			}
		}
		return impactedAttributesPerBaseEntity;
	}

	/**
	 * Reports one unit of progress per enricher and always calls done, even when an enricher
	 * throws and stops the run.
	 */
	private void runEnrichers(IActivityTask pTask, EnrichmentConfig configuration, List<IEnricher> enrichersToExecute, Connection pConnection,
			IDataEntryDataRow pOptionalDataRow, ISemProgressMonitor pSemProgressMonitor) {

		pSemProgressMonitor.beginJob(Messages.getString("DataEnricherSerivce_EnrichDataJobName", pSemProgressMonitor.getLocale()),
				enrichersToExecute.size());
		try {
			for (IEnricher iEnricher : enrichersToExecute) {
				pSemProgressMonitor.task(Messages.getString("DataEnricherSerivce_ExecutingEnricher",
						pSemProgressMonitor.getLocale(),
						mModelProvider.getLogicalModel().getLabelProvider().getLabel(iEnricher, pSemProgressMonitor.getLocale())));
				// pOptionalDataRow is null for batch runs, which makes sqlParams skip the
				// publisher and source ID parameters.
				executeEnricher(pConnection, iEnricher, pOptionalDataRow, pTask.getLoadID());
				pSemProgressMonitor.worked(1);
			}
		} finally {
			pSemProgressMonitor.done();
		}
	}

	/**
	 * Collects the task's enrichers whose trigger fires on pTrigger, with no entity filter,
	 * filters them, and runs them in one transaction over the whole load. Returns the enrichers
	 * that ran and the attributes impacted per base entity.
	 */
	public BatchEnrichementResult enrichDataEntryTransaction(final IActivityTask pTask, final DETaskTriggerType pTrigger,
			final EnrichmentConfig configuration, final ISemProgressMonitor pSemProgressMonitor) {
		final IDETask deTask = (IDETask) pTask.getHumanTask();

		final List<IEnricher> enrichersToExecute = new ArrayList<IEnricher>();
		for (IDETaskEnricher deTaskEnricher : deTask.getEnrichers()) {
			boolean matchesTrigger = deTaskEnricher.getTrigger().executesOn(pTrigger);
			if (matchesTrigger) {
				enrichersToExecute.add(deTaskEnricher.getEnricher());
			}

		}

		final Map<IEntity, Set<String>> impactedAttributes = sortAndFilterEnrichers(enrichersToExecute, configuration,
				pTask.getActivity().getHumanWorkflow().getOnSubmitJob());
		// Runs every enricher in one callback on the data-location data source, so all of them
		// share one connection.
		SQLUtils.execute(mDataLocDataSource, new ITransactionCallbackWithStatus<Object>() {

			@Override
			public Object doInTransaction(Connection pConnection, TxStatus pStatus) {
				runEnrichers(pTask, configuration, enrichersToExecute, pConnection, null, pSemProgressMonitor);
				return null;
			}
		});

		return new BatchEnrichementResult(enrichersToExecute, impactedAttributes);
	}

	/**
	 * Uses the transition's enrichers that are flagged to execute, with a freshly constructed
	 * configuration. Sorting still follows the workflow's on-submit job.
	 */
	public BatchEnrichementResult enrichBeforeTransition(final IActivityTask pTask, final IDETransition transition,
			final ISemProgressMonitor pSemProgressMonitor) {
		final List<IEnricher> enrichersToExecute = new ArrayList<IEnricher>();

		for (IDETransitionEnricher deTaskEnricher : transition.getEnrichers()) {
			if (deTaskEnricher.isExecute()) {
				enrichersToExecute.add(deTaskEnricher.getEnricher());
			}
		}

		final EnrichmentConfig configuration = new EnrichmentConfig();

		final Map<IEntity, Set<String>> impactedAttributes = sortAndFilterEnrichers(enrichersToExecute, configuration,
				pTask.getActivity().getHumanWorkflow().getOnSubmitJob());
		SQLUtils.execute(mDataLocDataSource, new ITransactionCallbackWithStatus<Object>() {

			@Override
			public Object doInTransaction(Connection pConnection, TxStatus pStatus) {
				runEnrichers(pTask, configuration, enrichersToExecute, pConnection, null, pSemProgressMonitor);
				return null;
			}
		});

		return new BatchEnrichementResult(enrichersToExecute, impactedAttributes);

	}

	/**
	 * Enriches a single row without keeping any database change. It keeps enrichers that match the
	 * trigger and whose declaring entity the row's entity is a sub-entity of, then works on a
	 * persistable copy of the row.
	 */
	public DataRowEnrichementResult enrichDataEntryRow(final IActivityTask pTask, final IDataEntryDataRow originalDataRow,
			DETaskTriggerType pTrigger, final EnrichmentConfig configuration) {
		final IDETask deTask = (IDETask) pTask.getHumanTask();
		final List<IEnricher> enrichersToExecute = new ArrayList<IEnricher>();
		for (IDETaskEnricher deTaskEnricher : deTask.getEnrichers()) {
			boolean matchesTrigger = deTaskEnricher.getTrigger().executesOn(pTrigger);
			boolean matchesEntity = originalDataRow.getEntity().isSubEntityOf(deTaskEnricher.getEnricher().getDeclaringEntity());
			if (matchesTrigger && matchesEntity) {
				enrichersToExecute.add(deTaskEnricher.getEnricher());
			}
		}
		final IDataEntryDataRow rowForPersist = DataValidationService.createPersistableCopy(originalDataRow, pTask.getTaskUUID(), true, false);
		if (rowForPersist != null) {
			// Sorting and filtering happen before the empty check, so limits can remove every
			// enricher and skip all database work.
			final Map<IEntity, Set<String>> impactedAttributes = sortAndFilterEnrichers(enrichersToExecute, configuration,
					pTask.getActivity().getHumanWorkflow().getOnSubmitJob());

			if (enrichersToExecute.isEmpty()) {
				return new DataRowEnrichementResult(enrichersToExecute, Collections.<String>emptySet());
			}
			DataRowEnrichementResult enrichmentResult = SQLUtils.execute(
					mDataLocDataSource, new ITransactionCallbackWithStatus<DataRowEnrichementResult>() {

						@Override
						public DataRowEnrichementResult doInTransaction(Connection pConnection, TxStatus pStatus) {
							// Rollback is requested first, so the persisted copy and every
							// enricher write are discarded. Only the values read back into memory
							// survive.
							pStatus.setRollback(true);
							// The copy is persisted before the enrichers run so that their SQL can
							// find the row under the load, publisher and source IDs.
							mDataEntryDBService.doPersist(rowForPersist, pConnection);
							runEnrichers(pTask, configuration, enrichersToExecute, pConnection, rowForPersist,
									new LazySemProgressMonitor());
							Set<String> modifiedAttributes = impactedAttributes.get(rowForPersist.getEntity().getBaseEntity());
							// Copies the set into a list so the read template and the row mapper
							// use one fixed attribute order.
							Map<String, Object> enrichedAttributesValues = readChangedAttributes(rowForPersist, pConnection,
									new ArrayList<String>(modifiedAttributes), pTask.getLoadID());

							// Assumes the original row is a DataEntryDataRow. The enriched values
							// are written into it through SemQL expression setters.
							DataEntryDataRow editableRow = (DataEntryDataRow) originalDataRow;
							for (Map.Entry<String, Object> changeEntry : enrichedAttributesValues.entrySet()) {
								editableRow.setSemQLExpressionValue(changeEntry.getKey(), changeEntry.getValue());
							}
							return new DataRowEnrichementResult(enrichersToExecute, modifiedAttributes);
						}
					});
			return enrichmentResult;

		}

		// Reached only when no persistable copy could be created. The caller then gets null
		// instead of a result.
		return null;
	}
}

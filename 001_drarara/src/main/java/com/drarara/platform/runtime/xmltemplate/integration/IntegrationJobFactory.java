/*
 * Turns an integration template, given as XML bytes, into an integration job for a model job, with
 * one task per model job task and each task filled with phases built from the template. The
 * template is unmarshalled with JAXB on first use and cached. Each phase, sub-phase and DB task is
 * built by reading its template element and passing names, conditions and SQL through the template
 * interpreter. All interpretation shares one binding map. Each builder puts the objects its
 * template needs (entity, matcher, validation, converters, query builder) into that map just
 * before interpreting, so the order of puts and interpret calls matters. Validation phases hold
 * only validations whose scope matches, and a validation phase can be left out when no validation
 * matches its scope.
 */
package com.drarara.platform.runtime.xmltemplate.integration;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderUtil;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.integration.AggregateEnricherUtil;
import com.drarara.mdm.runtime.model.integration.ICheckValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IConsolidatePhase;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IEnrichPhase;
import com.drarara.mdm.runtime.model.integration.IEnrichSubPhase;
import com.drarara.mdm.runtime.model.integration.IForeignValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IIntegrationPhase;
import com.drarara.mdm.runtime.model.integration.ILovValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IMandatoryValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IMatchPhase;
import com.drarara.mdm.runtime.model.integration.IPluginEnricherTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPluginMatcherTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPluginValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.IPluginValidatorTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IUniqueKeyValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.OnErrorBehavior;
import com.drarara.mdm.runtime.model.integration.impl.AbstractDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.AbstractPhase;
import com.drarara.mdm.runtime.model.integration.impl.AbstractPluginTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.CheckValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.impl.ConsolidatePhase;
import com.drarara.mdm.runtime.model.integration.impl.DBDDLTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.DBQueryTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.DBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.EnrichPhase;
import com.drarara.mdm.runtime.model.integration.impl.FinalPhase;
import com.drarara.mdm.runtime.model.integration.impl.ForeignValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.impl.InitPhase;
import com.drarara.mdm.runtime.model.integration.impl.IntegratePhase;
import com.drarara.mdm.runtime.model.integration.impl.IntegrationJob;
import com.drarara.mdm.runtime.model.integration.impl.IntegrationTask;
import com.drarara.mdm.runtime.model.integration.impl.LovValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.impl.MandatoryValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.impl.PluginEnricherSubPhase;
import com.drarara.mdm.runtime.model.integration.impl.PluginEnricherTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.PluginMatcherPhase;
import com.drarara.mdm.runtime.model.integration.impl.PluginMatcherTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.PluginValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.impl.PluginValidatorTaskDefinition;
import com.drarara.mdm.runtime.model.integration.impl.SemQLEnricherSubPhase;
import com.drarara.mdm.runtime.model.integration.impl.SemQLMatcherPhase;
import com.drarara.mdm.runtime.model.integration.impl.UniqueKeyValidationSubPhase;
import com.drarara.mdm.runtime.model.integration.impl.ValidationPhase;
import com.drarara.mdm.runtime.model.integration.impl.WriteGoldPhase;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IMatcher;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginMatcher;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricher;
import com.drarara.mdm.runtime.model.logical.ISemQLMatcher;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.runtime.model.logical.ModelJobParamUtil;
import com.drarara.mdm.runtime.model.logical.ValidationScope;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.mdm.runtime.semql.sqlgen.integration.DefaultEnricherQueryBuilder;
import com.drarara.mdm.runtime.semql.sqlgen.integration.DefaultValidatorQueryBuilder;
import com.drarara.mdm.runtime.semql.sqlgen.integration.EnricherQueryBuilder;
import com.drarara.mdm.runtime.semql.sqlgen.integration.ValidatorQueryBuilder;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.bindvariable.BindVariableProvider;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.AbstractDBTask;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.AbstractPluginTask;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.CheckValidationTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.ConsolidateTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.DBDDL;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.DBQuery;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.DBUpdate;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.EnrichTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.FinalTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.ForeignValidationTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.InitTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.IntegrateTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.IntegrationTaskTemplate;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.LovValidationTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.MandatoryValidationTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.MatcherTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.ObjectFactory;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.PluginEnrichTask;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.PluginEnricherTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.PluginMatchTask;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.PluginMatcherTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.PluginValidationTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.PluginValidatorTask;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.SemQLEnricherTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.SemQLMatcherTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.UniqueKeyValidationTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.ValidationTpl;
import com.drarara.platform.runtime.xmltemplate.integration.jaxb.WriteGoldTpl;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Holds the template bytes and the models it reads, and builds jobs on demand through
 * getIntegrationJob; an instance keeps mutable bindings and a cached parsed template, so
 * successive calls on the same instance share that state.
 */
public class IntegrationJobFactory {

  /**
   * Raw XML of the integration template; parsed lazily by getTemplate and not changed afterwards.
   */
  private final byte[] mByte;

  /**
   * Variables visible to every interpreted name, condition and SQL snippet. Builders overwrite
   * keys such as "entity", "validation", "attribute" or "queryBuilder" right before interpreting;
   * keys are never removed, so a value put for one entity or validation stays visible until a
   * later put replaces it.
   */
  private Map<String, Object> mBindings = new HashMap<String, Object>();

  private final ISemQLModel semQLModel;

  private final IFunctionProvider functionProvider;

  /**
   * Evaluates template text against mBindings for both interpretProp and interpretCode; the same
   * instance is also handed to the validator query builder.
   */
  private final ThreadSafeInterpreter interpreter;

  /**
   * The enricher builder is bound under "queryBuilder" for enrichers, while the validator builder
   * takes that same key for check and plugin validations, so each caller re-binds the key before
   * interpreting.
   */
  private final EnricherQueryBuilder enricherQueryBuilder;
  private final ValidatorQueryBuilder validatorQueryBuilder;

  private final IPhysicalModel physicalModel;

  /**
   * Shared by all instances and created on first use from the JAXB ObjectFactory, so later
   * factories reuse the same context instead of building a new one.
   */
  private static JAXBContext sJaxbContext = null;

  /**
   * Parsed template root; null until getTemplate first runs.
   */
  private IntegrationTaskTemplate mIntegrationTaskTemplate = null;
  /**
   * Cached skip setting shared by the class; null means the system property has not been read yet
   * or was reset through setSkipUnusedValidationPhase.
   */
  private static Boolean skipUnusedValidationPhase = null;

  /**
   * The logical model is used only to create the default bind variable provider shared by both
   * query builders and is not kept. A null byte array is rejected through Assert; the other
   * arguments are stored as given.
   */
  public IntegrationJobFactory(final byte[] pXMLBytes, final IModel logicalModel, final IDataAccessModel dataAccessModel,
      final ISemQLModel semQLModel, final IPhysicalModel physicalModel, final ThreadSafeInterpreter interpreter,
      final IFunctionProvider pFunctionProvider) {
    super();

    mByte = Assert.assertArgumentNotNull(pXMLBytes);
    this.physicalModel = physicalModel;
    this.semQLModel = semQLModel;
    functionProvider = pFunctionProvider;

    // One provider instance feeds both query builders, so enricher and validator queries resolve
    // bind variables the same way.
    final BindVariableProvider baseBindVariableProvider = BindVariableProviderUtil
        .createDefaultBindVariableProvider(logicalModel);

    enricherQueryBuilder = new DefaultEnricherQueryBuilder(dataAccessModel, semQLModel, functionProvider,
        baseBindVariableProvider);
    validatorQueryBuilder = new DefaultValidatorQueryBuilder(interpreter, physicalModel, dataAccessModel, semQLModel,
        functionProvider, baseBindVariableProvider);

    this.interpreter = interpreter;

  }

  /**
   * Creates the shared context on the first call; later calls return the same instance.
   */
  private JAXBContext getJaxbContext() throws JAXBException {
    if (sJaxbContext == null) {
      sJaxbContext = JAXBContext.newInstance(ObjectFactory.class);
    }

    return sJaxbContext;
  }

  /**
   * Unmarshals mByte on the first call and caches the root element, so every job this factory
   * builds comes from the same parsed template. A JAXBException is rethrown wrapped in a
   * RuntimeException, and the stream is closed whether parsing succeeds or fails.
   */
  private IntegrationTaskTemplate getTemplate() {
    if (mIntegrationTaskTemplate == null) {
      final ByteArrayInputStream lByteArrayInputStream = new ByteArrayInputStream(mByte);

      try {
        final JAXBContext lJaxbContext = getJaxbContext();

        final Unmarshaller lUnmarshaller = lJaxbContext.createUnmarshaller();

        mIntegrationTaskTemplate = (IntegrationTaskTemplate) lUnmarshaller.unmarshal(lByteArrayInputStream);
      } catch (final JAXBException e) {
        throw new RuntimeException(e);
      } finally {
        IOUtil.closeQuietly(lByteArrayInputStream);
      }
    }

    return mIntegrationTaskTemplate;
  }

  /**
   * Adds one task per model job task and fills its phases in a fixed order: init, enrich, source
   * validation, integrate, match, consolidate, post-consolidation validation, write gold, final.
   * Init, integrate, write gold and final depend only on the template holding their element; the
   * other phases also need the task's flag, and match additionally needs a fuzzy entity.
   */
  public IIntegrationJob getIntegrationJob(final IModelJob pModelJob) {

    final IntegrationJob integrationJob = new IntegrationJob(pModelJob);

    final IntegrationTaskTemplate tpl = getTemplate();

    // Bound once per job and left in place for every task.
    mBindings.put("model", physicalModel);

    for (final IModelJobTask modelJobTask : pModelJob.getModelJobTasks()) {

      final IEntity entity = modelJobTask.getEntity();

      // The task is registered on the job first, and the phases built below are then attached to
      // the returned task object.
      final IntegrationTask integrationTask = integrationJob.addTask(modelJobTask);

      // Entity and table mapping are rebound for each task before any of its phases is built,
      // since every interpreted name and SQL snippet below may read them.
      mBindings.put("entity", entity);
      mBindings.put("tableMapping", physicalModel.getEntityTableMapping(entity));

      final InitTpl initTpl = tpl.getInit();

      if (initTpl != null) {
        integrationTask.setInitPhase(createInitPhase(initTpl));
      }

      // Needs both the task flag and an enrich element; the job parameters are passed on so
      // enricher aggregation can be decided per entity.
      if (modelJobTask.isEnrichEnabled()) {
        final EnrichTpl enrichTpl = tpl.getEnrich();
        if (enrichTpl != null) {
          integrationTask.setEnrichPhase(createEnrichPhase(entity, enrichTpl, pModelJob.getJobParams()));
        }
      }

      final ValidationTpl sourceValidTpl = tpl.getValidateSource();
      final ValidationScope preConsoScope = ValidationScope.PRE_CONSO;
      // Built only when the task allows it, the template has the element, and needsValidationPhase
      // reports a PRE_CONSO validation or has skipping turned off.
      if (modelJobTask.isSourceValidationEnabled() && sourceValidTpl != null
          && needsValidationPhase(entity, preConsoScope)) {
        integrationTask.setSourceValidationPhase(createValidationPhase(entity, sourceValidTpl, preConsoScope));
      }

      final IntegrateTpl integrateTpl = tpl.getIntegrate();

      if (integrateTpl != null) {
        integrationTask.setIntegrationPhase(createIntegrationPhase(entity, integrateTpl));
      }

      // Both the task flag and a fuzzy entity are required; if either is missing, no match phase
      // is set even when the template defines one.
      if (modelJobTask.isMatchEnabled() && entity.isFuzzy()) {
        final MatcherTpl matcherTpl = tpl.getMatch();

        if (matcherTpl != null) {
          integrationTask.setMatchPhase(createMatchPhase(entity, matcherTpl));
        }
      }

      if (modelJobTask.isConsolidationEnabled()) {
        final ConsolidateTpl consoTpl = tpl.getConsolidate();

        if (consoTpl != null) {
          integrationTask.setConsolidatePhase(createConsolidatePhase(entity, consoTpl));
        }
      }

      final ValidationTpl postConsoValidTpl = tpl.getValidatePostConso();
      final ValidationScope postConsoScope = ValidationScope.POST_CONSO;
      // Same three conditions as the source validation, checked against the POST_CONSO scope.
      if (modelJobTask.isPostConsoValidationEnabled() && postConsoValidTpl != null
          && needsValidationPhase(entity, postConsoScope)) {
        integrationTask.setPostConsoValidationPhase(createValidationPhase(entity, postConsoValidTpl, postConsoScope));
      }

      // Write gold and final phases are set whenever the template has their element, whatever the
      // task flags say.
      final WriteGoldTpl wgTpl = tpl.getWriteGold();

      if (wgTpl != null) {
        integrationTask.setWriteGoldPhase(createWriteGoldPhase(wgTpl));
      }

      final FinalTpl finalTpl = tpl.getFinal();

      if (finalTpl != null) {
        integrationTask.setFinalPhase(createFinalPhase(finalTpl));
      }

    }

    return integrationJob;
  }

  /**
   * Returns null when the entity has no consolidator, which leaves the task without a consolidate
   * phase. Otherwise it binds the consolidator, the input and output converters and the output
   * attribute provider, then builds the phase so that its name and tasks can reference them.
   */
  private IConsolidatePhase createConsolidatePhase(final IEntity pEntity, final ConsolidateTpl pConsoTpl) {

    IConsolidatePhase phase = null;
    if (pEntity.getConsolidator() != null) {

      mBindings.put("consolidator", pEntity.getConsolidator());

      // Both attribute providers are cast to SQLAttrColumnProvider for the converters; a provider
      // of another type makes the cast throw ClassCastException.
      final ISemQLAttrProvider consolidatorInputAttrProv = semQLModel.getSemQLAttrMapping(pEntity)
          .getConsolidatorInputAttrProvider();
      final SemQLToSQLSimpleConverter inputConverter = new SemQLToSQLSimpleConverter(
          (SQLAttrColumnProvider) consolidatorInputAttrProv, functionProvider);
      mBindings.put("inputConverter", inputConverter);

      final ISemQLAttrProvider consolidatorOutputAttrProv = semQLModel.getSemQLAttrMapping(pEntity)
          .getConsolidatorOutputAttrProvider();
      final SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter(
          (SQLAttrColumnProvider) consolidatorOutputAttrProv, functionProvider);
      mBindings.put("outputConverter", outputConverter);
      mBindings.put("outputAttrProvider", consolidatorOutputAttrProv);

      // The name is interpolated only after all consolidator bindings are in place.
      final ConsolidatePhase cPhase = new ConsolidatePhase(interpretProp(pConsoTpl.getName()));
      createPreAndPost(cPhase, pConsoTpl);

      cPhase.setConsolidator(pEntity.getConsolidator());
      cPhase.setTasks(transformDBTasks(pConsoTpl.getTasks()));
      phase = cPhase;

    }

    return phase;
  }

  /**
   * Returns null when the entity has no matcher or the template lacks the element for the
   * matcher's kind. The matcher and an input converter are bound first; the SemQL branch also
   * binds a condition converter before its phase is built.
   */
  private IMatchPhase createMatchPhase(final IEntity pEntity, final MatcherTpl pMatcherTpl) {
    IMatchPhase phase = null;
    final SemQLMatcher matcher = pEntity.getMatcher();

    if (matcher != null) {

      mBindings.put("matcher", matcher);

      final ISemQLAttrProvider matcherInputAttrProv = semQLModel.getSemQLAttrMapping(pEntity)
          .getMatcherInputAttrProvider(null);

      final SemQLToSQLSimpleConverter inputConverter = new SemQLToSQLSimpleConverter(matcherInputAttrProv, functionProvider);

      mBindings.put("inputConverter", inputConverter);

      // A SemQL matcher with no SemQL template, or a plugin matcher with no plugin template, gives
      // a null phase rather than an error. Only a matcher of another kind throws.
      // The runtime model's matcher (SemQLMatcher, with match rules) is a SemQL matcher too.
      if (!(matcher instanceof IPluginMatcher)) {

        final ISemQLAttrProvider matcherConditionAttrProv = semQLModel.getSemQLAttrMapping(pEntity)
            .getMatcherConditionAttrProvider(null);

        final SemQLToSQLSimpleConverter conditionConverter = new SemQLToSQLSimpleConverter(matcherConditionAttrProv,
            functionProvider);

        mBindings.put("conditionConverter", conditionConverter);

        final SemQLMatcherTpl semQLMatchTpl = pMatcherTpl.getSemQLMatchTpl();

        if (semQLMatchTpl != null) {

          final SemQLMatcherPhase semQLPhase = new SemQLMatcherPhase(interpretProp(semQLMatchTpl.getName()));
          createPreAndPost(semQLPhase, semQLMatchTpl);

          // The SemQL phase receives the matcher only when it implements ISemQLMatcher; otherwise
          // the phase is built without a matcher.
          if (matcher instanceof ISemQLMatcher) {
            semQLPhase.setMatcher((ISemQLMatcher) matcher);
          }
          semQLPhase.setTasks(transformDBTasks(semQLMatchTpl.getTasks()));
          phase = semQLPhase;
        }

      } else if (matcher instanceof IPluginMatcher) {

        final PluginMatcherTpl pluginTpl = pMatcherTpl.getPluginMatchTpl();

        if (pluginTpl != null) {
          // The plugin phase gets a single task built from the template's task element, tied to
          // the same matcher.
          final PluginMatcherPhase plugPhase = new PluginMatcherPhase(interpretProp(pluginTpl.getName()));
          createPreAndPost(plugPhase, pluginTpl);
          plugPhase.setMatcher((IPluginMatcher) matcher);
          plugPhase.setTask(createPluginMatcherTask((IPluginMatcher) matcher, pluginTpl.getTask()));
          phase = plugPhase;
        }
      } else {
        throw new RuntimeException("Unsupported Matcher: " + matcher);
      }
    }
    return phase;
  }

  /**
   * The phase is assembled only from the template, interpreted against the entity bindings already
   * set by getIntegrationJob; pEntity itself is not read here.
   */
  private IIntegrationPhase createIntegrationPhase(final IEntity pEntity, final IntegrateTpl pIntegrateTpl) {

    final IntegratePhase phase = new IntegratePhase(interpretProp(pIntegrateTpl.getName()));
    createPreAndPost(phase, pIntegrateTpl);

    phase.setTasks(transformDBTasks(pIntegrateTpl.getTasks()));
    return phase;
  }

  /**
   * Wraps the sub-phases from createEnrichSubPhases in one phase named by the template.
   */
  private IEnrichPhase createEnrichPhase(final IEntity pEntity, final EnrichTpl pEnrichTpl,
      final Map<String, String> pModelJobParams) {
    final EnrichPhase phase = new EnrichPhase(interpretProp(pEnrichTpl.getName()));
    createPreAndPost(phase, pEnrichTpl);

    phase.setEnrichSubPhases(createEnrichSubPhases(pEntity, pEnrichTpl, pModelJobParams));
    return phase;
  }

  /**
   * Builds one sub-phase per active enricher, in list order. Plugin enrichers use the plugin
   * template and SemQL enrichers the SemQL one. If the template for that kind is missing, the
   * enricher is skipped, and any other enricher kind throws.
   */
  private List<IEnrichSubPhase> createEnrichSubPhases(final IEntity pEntity, final EnrichTpl pEnrichTpl,
      final Map<String, String> pModelJobParams) {
    List<IEnrichSubPhase> subphases = new ArrayList<>();

    List<IEnricher> enrichers = pEntity.getEnrichers();
    // Aggregation is on when either the job-wide parameter or the parameter named for this entity
    // reads true. In that case AggregateEnricherUtil replaces the list before filtering.
    final boolean aggregateEnrichers = ModelJobParamUtil
        .getBooleanValue(pModelJobParams.get("PARAM_AGGREGATE_JOB_ENRICHERS"))
        || ModelJobParamUtil
            .getBooleanValue(pModelJobParams.get(ModelJobParamUtil.getAggregateEntityParamName(pEntity)));

    if (aggregateEnrichers) {
      final ISemQLAttrProvider enricherAttrProv = semQLModel.getSemQLAttrMapping(pEntity)
          .getSourceDataEnricherInputAttrProvider();
      enrichers = AggregateEnricherUtil.aggregateEnrichers(pEntity, enrichers, enricherAttrProv, functionProvider);

    }
    // Inactive enrichers are skipped entirely and put nothing into the bindings.
    for (final IEnricher enricher : enrichers) {
      if (enricher.isActive()) {

        // Bindings are set per enricher before its sub-phase is built, so templates see this
        // enricher and the enricher query builder rather than a validator builder left by an
        // earlier task.
        mBindings.put("enricher", enricher);
        mBindings.put("queryBuilder", enricherQueryBuilder);

        final ISemQLAttrProvider outputAttrProv = semQLModel.getSemQLAttrMapping(pEntity)
            .getEnricherOutputAttrProvider();

        // Cast to SQLAttrColumnProvider as in the consolidate phase; a new converter is created
        // for every active enricher.
        final SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter(
            (SQLAttrColumnProvider) outputAttrProv, functionProvider);
        mBindings.put("outputConverter", outputConverter);

        if (enricher instanceof IPluginEnricher) {
          // plugin
          final PluginEnricherTpl pluginTpl = pEnrichTpl.getPluginEnrichTpl();
          if (pluginTpl != null) {
            subphases.add(createPluginEnricherSubPhase((IPluginEnricher) enricher, pluginTpl));
          }

        } else if (enricher instanceof ISemQLEnricher) {
          // semql
          final SemQLEnricherTpl semqlTpl = pEnrichTpl.getSemQLEnrichTpl();
          if (semqlTpl != null) {
            subphases.add(createSemQLEnricherSubPhase((ISemQLEnricher) enricher, semqlTpl));
          }
        } else {
          throw new RuntimeException("Unsupported enricher type: " + enricher.getClass().getName());
        }

      }
    }
    return subphases;
  }

  /**
   * The enricher is set on the sub-phase before its pre/post tasks and plugin task are
   * interpreted; the bindings for this enricher were already put by the caller.
   */
  private IEnrichSubPhase createPluginEnricherSubPhase(final IPluginEnricher pEnricher,
      final PluginEnricherTpl pPluginTpl) {

    final PluginEnricherSubPhase subPhase = new PluginEnricherSubPhase(interpretProp(pPluginTpl.getName()));
    subPhase.setEnricher(pEnricher);

    createPreAndPost(subPhase, pPluginTpl);

    subPhase.setTask(createPluginEnricherTask(pEnricher, pPluginTpl.getTask()));
    return subPhase;
  }

  /**
   * The output update SQL keeps its whitespace. Retry count, error behaviour and thread pool size
   * come from the enricher, not the template. Error behaviour is mapped by enum name, so
   * OnErrorBehavior must hold a constant with the same name, or valueOf throws
   * IllegalArgumentException.
   */
  private IPluginEnricherTaskDefinition createPluginEnricherTask(final IPluginEnricher pEnricher,
      final PluginEnrichTask pPluginEnrichTask) {

    final PluginEnricherTaskDefinition task = new PluginEnricherTaskDefinition(
        interpretProp(pPluginEnrichTask.getName()));
    updatePluginTask(task, pPluginEnrichTask);
    task.setPluginEnricher(pEnricher);
    task.setOutputUpdateSQL(interpretCode(pPluginEnrichTask.getOutputUpdateSQL(), false));
    task.setCommitPostExecute(pPluginEnrichTask.isCommit());
    task.setUpdateCounter(pPluginEnrichTask.isUpdateCounter());
    task.setNumberOfRetry(pEnricher.getErrorMaxRetry());
    task.setOnErrorBehavior(OnErrorBehavior.valueOf(pEnricher.getOnErrorBehavior().name()));
    task.setThreadPoolSize(pEnricher.getThreadPoolSize());
    return task;
  }

  /**
   * Carries only the shared plugin fields from updatePluginTask plus the matcher itself.
   */
  private IPluginMatcherTaskDefinition createPluginMatcherTask(final IPluginMatcher pMatcher,
      final PluginMatchTask pPluginMatchTask) {
    final PluginMatcherTaskDefinition task = new PluginMatcherTaskDefinition(
        interpretProp(pPluginMatchTask.getName()));
    updatePluginTask(task, pPluginMatchTask);
    task.setPluginMatcher(pMatcher);
    return task;
  }

  /**
   * Like the enricher task but with an untrimmed error SQL and an error counter. Retries, error
   * behaviour and pool size are read from the validation's plugin validator, and error behaviour
   * is again mapped by enum name.
   */
  private IPluginValidatorTaskDefinition createPluginValidatorTask(final IPluginValidation pValidation,
      final PluginValidatorTask pTaskTpl) {
    final PluginValidatorTaskDefinition task = new PluginValidatorTaskDefinition(interpretProp(pTaskTpl.getName()));
    updatePluginTask(task, pTaskTpl);
    task.setPluginValidator(pValidation.getPluginValidator());
    task.setErrorSQL(interpretCode(pTaskTpl.getErrorSQL(), false));
    task.setErrorCounter(pTaskTpl.isErrorCounter());
    task.setCommitPostExecute(pTaskTpl.isCommit());
    task.setNumberOfRetry(pValidation.getPluginValidator().getErrorMaxRetry());
    task.setOnErrorBehavior(OnErrorBehavior.valueOf(pValidation.getPluginValidator().getOnErrorBehavior().name()));
    task.setThreadPoolSize(pValidation.getPluginValidator().getThreadPoolSize());

    return task;
  }

  /**
   * Copies the fields shared by every plugin task. Conditions, post actions, ID column names and
   * input mappings are whitespace-collapsed after interpretation; the input SQL is not. ID column
   * names come from a comma-separated string, so "ID, CODE" gives the set {ID, CODE}.
   */
  private void updatePluginTask(final AbstractPluginTaskDefinition task, final AbstractPluginTask taskTpl) {
    task.setErrorOK(taskTpl.isErrorOK());
    task.setExecuteWhenCondition(interpretCode(taskTpl.getExecuteWhenCondition()));
    task.setPostExecuteAction(interpretCode(taskTpl.getPostExecuteAction()));
    task.setInputSelectSQL(interpretCode(taskTpl.getInputSQL(), false));
    task.setSelectCounter(taskTpl.isSelectCounter());
    final String idColNames = interpretCode(taskTpl.getIdColNames());
    task.setIDColumnNames(convertCSStringToSet(idColNames));

    // Entries are comma separated and each has the form "left;right". For example "A;X, B;Y" leads
    // to setInputMapping("A", "X") and setInputMapping("B", "Y"), in HashSet iteration order. An
    // entry without a semicolon makes the second nextToken throw NoSuchElementException, tokens
    // after the second are ignored, and identical entries collapse in the set.
    final String inputMappingStr = interpretCode(taskTpl.getInputMapping());
    final Set<String> mappings = convertCSStringToSet(inputMappingStr);
    for (String mapping : mappings) {
      final StringTokenizer tk = new StringTokenizer(mapping, ";");
      task.setInputMapping(tk.nextToken(), tk.nextToken());
    }
  }

  /**
   * A SemQL enricher sub-phase carries DB tasks only, with no plugin task.
   */
  private IEnrichSubPhase createSemQLEnricherSubPhase(final ISemQLEnricher pEnricher, final SemQLEnricherTpl pSemqlTpl) {
    final SemQLEnricherSubPhase subPhase = new SemQLEnricherSubPhase(interpretProp(pSemqlTpl.getName()));
    subPhase.setEnricher(pEnricher);

    createPreAndPost(subPhase, pSemqlTpl);

    subPhase.setTasks(transformDBTasks(pSemqlTpl.getTasks()));
    return subPhase;
  }

  /**
   * Init, final and write gold phases are built the same way: interpolated name, pre/post tasks,
   * then the main DB tasks, each against whatever bindings are current.
   */
  private InitPhase createInitPhase(final InitTpl pInitTpl) {
    final InitPhase phase = new InitPhase(interpretProp(pInitTpl.getName()));

    createPreAndPost(phase, pInitTpl);

    phase.setTasks(transformDBTasks(pInitTpl.getTasks()));
    return phase;
  }

  private FinalPhase createFinalPhase(final FinalTpl pFinalTpl) {
    final FinalPhase phase = new FinalPhase(interpretProp(pFinalTpl.getName()));
    createPreAndPost(phase, pFinalTpl);

    phase.setTasks(transformDBTasks(pFinalTpl.getTasks()));
    return phase;
  }

  private WriteGoldPhase createWriteGoldPhase(final WriteGoldTpl pWriteGoldTpl) {
    final WriteGoldPhase phase = new WriteGoldPhase(interpretProp(pWriteGoldTpl.getName()));
    createPreAndPost(phase, pWriteGoldTpl);

    phase.setTasks(transformDBTasks(pWriteGoldTpl.getTasks()));
    return phase;
  }

  /**
   * Keeps template order and drops each task whose generate condition does not evaluate to true,
   * so the result may be shorter than the input or empty.
   */
  private List<IDBTaskDefinition> transformDBTasks(final List<AbstractDBTask> pTplTasks) {
    final List<IDBTaskDefinition> result = new ArrayList<>();

    for (AbstractDBTask abstractDBTask : pTplTasks) {
      final IDBTaskDefinition transformed = transformDBTask(abstractDBTask);
      if (transformed != null) {
        result.add(transformed);
      }
    }

    return result;
  }

  /**
   * Sub-phase kinds are built in a fixed order: mandatory, LOV, check, foreign key, unique key,
   * plugin. A kind is filled only if the template has its element, with one sub-phase per matching
   * validation of that kind, so any kind can end up as an empty list.
   */
  private ValidationPhase createValidationPhase(final IEntity pEntity, final ValidationTpl validTpl,
      final ValidationScope pValidationPhase) {
    final ValidationPhase phase = new ValidationPhase(interpretProp(validTpl.getName()));
    createPreAndPost(phase, validTpl);

    phase.setMandatoryValidationSubPhases(createMandatorySubPhases(pEntity, validTpl, pValidationPhase));
    phase.setLovValidationSubPhases(createLovSubPhases(pEntity, validTpl, pValidationPhase));
    phase.setCheckValidationSubPhases(createCheckSubPhases(pEntity, validTpl, pValidationPhase));
    phase.setForeignValidationSubPhases(createForeignSubPhases(pEntity, validTpl, pValidationPhase));
    phase.setUniqueKeyValidationSubPhases(createUniqueKeySubPhases(pEntity, validTpl, pValidationPhase));
    phase.setPluginValidationSubPhases(createPluginValidationSubPhases(pEntity, validTpl, pValidationPhase));

    return phase;
  }

  /**
   * For each plugin validation in scope, binds the validation, its plugin validator and the
   * validator query builder, then builds the sub-phase and its single plugin task from the same
   * template element.
   */
  private List<IPluginValidationSubPhase> createPluginValidationSubPhases(final IEntity pEntity,
      final ValidationTpl pValidTpl, final ValidationScope pValidationPhase) {

    final List<IPluginValidationSubPhase> subphases = new ArrayList<>();
    final PluginValidationTpl pluginTpl = pValidTpl.getPluginTpl();

    if (pluginTpl != null) {
      final List<IPluginValidation> validations = filterValidations(pEntity.getValidations(),
          IPluginValidation.class, pValidationPhase);

      for (IPluginValidation validation : validations) {
        mBindings.put("validation", validation);
        mBindings.put("validator", validation.getPluginValidator());
        mBindings.put("queryBuilder", validatorQueryBuilder);

        // The name is interpolated once per validation, so a name that references the bound
        // validation differs between sub-phases.
        final PluginValidationSubPhase phase = new PluginValidationSubPhase(interpretProp(pluginTpl.getName()));
        phase.setValidation(validation);

        createPreAndPost(phase, pluginTpl);

        phase.setTask(createPluginValidatorTask(validation, pluginTpl.getTask()));
        subphases.add(phase);
      }
    }

    return subphases;
  }

  /**
   * One sub-phase per unique-key validation in scope, with "key" bound to that validation's unique
   * key for the template's tasks.
   */
  private List<IUniqueKeyValidationSubPhase> createUniqueKeySubPhases(final IEntity pEntity,
      final ValidationTpl pValidTpl, final ValidationScope pValidationPhase) {

    final List<IUniqueKeyValidationSubPhase> subphases = new ArrayList<>();
    final UniqueKeyValidationTpl ukTpl = pValidTpl.getUkTpl();

    if (ukTpl != null) {
      final List<IUniqueKeyValidation> validations = filterValidations(pEntity.getValidations(),
          IUniqueKeyValidation.class, pValidationPhase);

      for (IUniqueKeyValidation validation : validations) {
        mBindings.put("validation", validation);
        mBindings.put("key", validation.getUniqueKey());

        final UniqueKeyValidationSubPhase phase = new UniqueKeyValidationSubPhase(interpretProp(ukTpl.getName()));
        phase.setValidation(validation);

        createPreAndPost(phase, ukTpl);

        phase.setTasks(transformDBTasks(ukTpl.getTasks()));
        subphases.add(phase);
      }
    }

    return subphases;
  }

  /**
   * One sub-phase per foreign key validation in scope. "attribute" is bound to the validation's
   * attribute, replacing any value left by the mandatory or LOV sub-phases built before it.
   */
  private List<IForeignValidationSubPhase> createForeignSubPhases(final IEntity pEntity, final ValidationTpl validTpl,
      final ValidationScope pValidationPhase) {

    final List<IForeignValidationSubPhase> subphases = new ArrayList<>();
    final ForeignValidationTpl fkTpl = validTpl.getFkTpl();

    if (fkTpl != null) {
      final List<IForeignKeyValidation> mandatoryConstraints = filterValidations(pEntity.getValidations(),
          IForeignKeyValidation.class, pValidationPhase);

      for (IForeignKeyValidation constraint : mandatoryConstraints) {
        mBindings.put("validation", constraint);
        mBindings.put("attribute", constraint.getAttribute());
        final ForeignValidationSubPhase phase = new ForeignValidationSubPhase(interpretProp(fkTpl.getName()));
        phase.setConstraint(constraint);

        createPreAndPost(phase, fkTpl);

        phase.setTasks(transformDBTasks(fkTpl.getTasks()));
        subphases.add(phase);
      }
    }

    return subphases;
  }

  /**
   * For each check validation, binds its check constraint and the validator query builder, so
   * check SQL in the template can be generated through that builder.
   */
  private List<ICheckValidationSubPhase> createCheckSubPhases(final IEntity pEntity, final ValidationTpl pValidTpl,
      final ValidationScope pValidationPhase) {

    final List<ICheckValidationSubPhase> subphases = new ArrayList<>();
    final CheckValidationTpl checkTpl = pValidTpl.getCheckTpl();

    if (checkTpl != null) {
      final List<ICheckValidation> validations = filterValidations(pEntity.getValidations(), ICheckValidation.class,
          pValidationPhase);

      for (ICheckValidation validation : validations) {
        final ICheckConstraint check = validation.getCheckConstraint();
        mBindings.put("validation", validation);
        mBindings.put("check", check);
        mBindings.put("queryBuilder", validatorQueryBuilder);

        final CheckValidationSubPhase phase = new CheckValidationSubPhase(interpretProp(checkTpl.getName()));
        phase.setValidation(validation);

        createPreAndPost(phase, checkTpl);

        phase.setTasks(transformDBTasks(checkTpl.getTasks()));
        subphases.add(phase);
      }
    }

    return subphases;
  }

  /**
   * One sub-phase per mandatory validation in scope, with "validation" and "attribute" bound
   * before its name and tasks are interpreted.
   */
  private ArrayList<IMandatoryValidationSubPhase> createMandatorySubPhases(final IEntity pEntity,
      final ValidationTpl pValidTpl, final ValidationScope pValidationPhase) {

    final ArrayList<IMandatoryValidationSubPhase> manSubPhases = new ArrayList<>();
    final MandatoryValidationTpl manTpl = pValidTpl.getMandatoryTpl();
    if (manTpl != null) {
      final List<IMandatoryValidation> mandatoryValidations = filterValidations(pEntity.getValidations(),
          IMandatoryValidation.class, pValidationPhase);

      for (IMandatoryValidation mandatoryValidation : mandatoryValidations) {
        mBindings.put("validation", mandatoryValidation);
        mBindings.put("attribute", mandatoryValidation.getAttribute());
        final MandatoryValidationSubPhase subphase = new MandatoryValidationSubPhase(interpretProp(manTpl.getName()));
        subphase.setConstraint(mandatoryValidation);

        createPreAndPost(subphase, manTpl);

        subphase.setTasks(transformDBTasks(manTpl.getTasks()));
        manSubPhases.add(subphase);
      }
    }

    return manSubPhases;
  }

  /**
   * Returns, in input order, the validations that are instances of the requested class and whose
   * scope matches the phase; an empty input or no match gives an empty list.
   */
  private <CT extends IDataValidation> List<CT> filterValidations(final List<IDTDataValidation> pDataValidations,
      final Class<CT> pConstraintClass, final ValidationScope pValidationPhase) {

    final List<CT> constraints = new ArrayList<>();

    for (IDTDataValidation iConstraint : pDataValidations) {
      // The scope is read only for instances of the requested class, so validations of other kinds
      // are never asked.
      if (pConstraintClass.isInstance(iConstraint) && iConstraint.getValidationScope().matches(pValidationPhase)) {
        @SuppressWarnings("unchecked")
        final CT castedConstraint = (CT) iConstraint;
        constraints.add(castedConstraint);
      }
    }

    return constraints;
  }

  /**
   * Returns true without looking at validations when skipping is off. With skipping on (the
   * default), the phase is needed only if at least one validation of any kind has a scope matching
   * it, so an entity with no validations gets no validation phase.
   */
  private boolean needsValidationPhase(final IEntity entity, final ValidationScope validationPhase) {
    if (!skipUnusedValidationPhase()) {
      return true;
    }
    if (ListUtil.findFirst(entity.getValidations(), new Predicate<IDTDataValidation>() {

      @Override
      public boolean apply(final IDTDataValidation validation) {
        return validation.getValidationScope().matches(validationPhase);
      }
    }) != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Reads the setting once through SystemProperties with a default of true and caches it for the
   * class. The key is built from Class.toString(), so it is "class " followed by the fully
   * qualified class name and ".skipUnusedValidationPhase".
   */
  private final static boolean skipUnusedValidationPhase() {
    if (skipUnusedValidationPhase == null) {
      skipUnusedValidationPhase = SystemProperties
          .booleanProp(IntegrationJobFactory.class + ".skipUnusedValidationPhase", true);
    }
    return skipUnusedValidationPhase;
  }

  /**
   * Unset gives the default, "true" in any letter case gives true, and any other text such as
   * "yes" gives false. A RuntimeException while reading, for example a SecurityException, also
   * returns the default.
   */
  public boolean booleanProperty(final String propName, final boolean defaultValue) {
    try {
      final String propValue = System.getProperty(propName);
      if (propValue == null) {
        return defaultValue;
      }
      return Boolean.valueOf(propValue);
    } catch (RuntimeException ignored) {
      return defaultValue;
    }

  }

  /**
   * Overrides the cached setting for all instances; passing null makes the next check read the
   * system property again.
   */
  public static void setSkipUnusedValidationPhase(final Boolean skipUnusedValidationPhase) {
    IntegrationJobFactory.skipUnusedValidationPhase = skipUnusedValidationPhase;
  }

  /**
   * One sub-phase per LOV validation in scope, with the validation and its attribute bound before
   * interpretation.
   */
  private List<ILovValidationSubPhase> createLovSubPhases(final IEntity pEntity, final ValidationTpl validTpl,
      final ValidationScope pValidationPhase) {

    final List<ILovValidationSubPhase> lovSubPhases = new ArrayList<>();
    final LovValidationTpl lovTpl = validTpl.getLovTpl();

    if (lovTpl != null) {
      final List<ILovValidation> mandatoryConstraints = filterValidations(pEntity.getValidations(),
          ILovValidation.class, pValidationPhase);

      for (ILovValidation lovValidation : mandatoryConstraints) {
        mBindings.put("validation", lovValidation);
        mBindings.put("attribute", lovValidation.getAttribute());
        final LovValidationSubPhase phase = new LovValidationSubPhase(interpretProp(lovTpl.getName()));
        phase.setConstraint(lovValidation);

        createPreAndPost(phase, lovTpl);
        phase.setTasks(transformDBTasks(lovTpl.getTasks()));
        lovSubPhases.add(phase);
      }
    }

    return lovSubPhases;
  }

  /**
   * Pre and post tasks go through the same generate-condition filtering as the main tasks, so a
   * condition can remove any of them.
   */
  private void createPreAndPost(final AbstractPhase pPhase,
      final com.drarara.platform.runtime.xmltemplate.integration.jaxb.AbstractPhase pTplPhase) {
    pPhase.setPreTasks(transformDBTasks(pTplPhase.getPreTasks()));
    pPhase.setPostTasks(transformDBTasks(pTplPhase.getPostTasks()));
  }

  /**
   * Returns null when the generate condition is not true. The name is copied as written, without
   * brace interpolation. SQL keeps its whitespace, while the execute-when condition and
   * post-execute action are whitespace-collapsed. Only DBQuery, DBDDL and DBUpdate are handled;
   * any other subtype throws.
   */
  private AbstractDBTaskDefinition transformDBTask(final AbstractDBTask pTplTask) {

    if (!shouldGenerate(pTplTask)) {
      return null;
    }
    if (pTplTask instanceof DBQuery) {
      final DBQueryTaskDefinition task = new DBQueryTaskDefinition(pTplTask.getName());
      task.setErrorOK(pTplTask.isErrorOK());
      task.setSQL(interpretCode(pTplTask.getSql(), false));
      task.setExecuteWhenCondition(interpretCode(pTplTask.getExecuteWhenCondition()));
      task.setPostExecuteAction(interpretCode(pTplTask.getPostExecuteAction()));
      task.setSelectCounter(((DBQuery) pTplTask).isSelectCounter());
      return task;
    } else if (pTplTask instanceof DBDDL) {
      final DBDDLTaskDefinition task = new DBDDLTaskDefinition(pTplTask.getName());
      task.setErrorOK(pTplTask.isErrorOK());
      task.setSQL(interpretCode(pTplTask.getSql(), false));
      task.setExecuteWhenCondition(interpretCode(pTplTask.getExecuteWhenCondition()));
      task.setPostExecuteAction(interpretCode(pTplTask.getPostExecuteAction()));
      return task;
    } else if (pTplTask instanceof DBUpdate) {
      final DBUpdateTaskDefinition task = new DBUpdateTaskDefinition(pTplTask.getName());
      task.setErrorOK(pTplTask.isErrorOK());
      task.setSQL(interpretCode(pTplTask.getSql(), false));
      task.setExecuteWhenCondition(interpretCode(pTplTask.getExecuteWhenCondition()));
      task.setPostExecuteAction(interpretCode(pTplTask.getPostExecuteAction()));
      task.setCommitPostExecute(((DBUpdate) pTplTask).isCommit());
      task.setInsertCounter(((DBUpdate) pTplTask).isInsertCounter());
      task.setUpdateCounter(((DBUpdate) pTplTask).isUpdateCounter());
      task.setDeleteCounter(((DBUpdate) pTplTask).isDeleteCounter());
      task.setMergeCounter(((DBUpdate) pTplTask).isMergeCounter());
      task.setErrorCounter(((DBUpdate) pTplTask).isErrorCounter());

      return task;
    } else {
      throw new RuntimeException("Unsupported AbstractDBTask type: " + pTplTask.getClass().getSimpleName());
    }

  }

  /**
   * The condition goes through interpretProp, so it may be literal text such as "true" or a braced
   * expression. A null condition, or any result other than "true" ignoring case, makes
   * Boolean.valueOf return false and the task is skipped.
   */
  private boolean shouldGenerate(final AbstractDBTask pTplTask) {

    return interpretConditionalProp(pTplTask.getGenerateCondition());
  }

  /**
   * Each brace becomes a template tag, so "MATCH_{x}" is turned into "MATCH_<%=x%>" before
   * interpretation. Both replacements lengthen the text, so an unchanged length means there were
   * no braces, and the text is then returned without calling the interpreter. An interpreted
   * result of "null" is returned as a Java null.
   */
  private String interpretProp(final String prop) {
    if (prop == null) {
      return null;
    }
    final String str = prop.replace("{", "<%=").replace("}", "%>");
    if (str.length() == prop.length()) {// no tags found
      return prop;
    }

    final String interpreted = interpreter.interpret(str, mBindings);
    if ("null".equals(interpreted)) {
      return null;
    }
    return interpreted;
  }

  /**
   * A null property gives a null string, which Boolean.valueOf turns into false.
   */
  private boolean interpretConditionalProp(final String prop) {

    return Boolean.valueOf(interpretProp(prop));
  }

  /**
   * Trims by default; only SQL callers pass false to keep their layout.
   */
  private String interpretCode(final String code) {
    return interpretCode(code, true);
  }

  /**
   * Unlike interpretProp, the whole text goes to the interpreter unchanged, so braces are not
   * converted and there is no shortcut for plain text.
   */
  private String interpretCode(final String code, final boolean pTrim) {
    if (code == null) {
      return null;
    }
    final String interpreted = interpreter.interpret(code, mBindings);
    return pTrim ? trimExpr(interpreted) : interpreted;
  }

  /**
   * Convert a Comma Separated String to a Set of String.
   *
   * @return Set of String
   */
  private Set<String> convertCSStringToSet(final String pInput) {
    Set<String> retSet = new HashSet<String>();
    if (null == pInput) {
      return retSet;
    }
    // Newlines and tabs become spaces, so a list spread over several lines splits the same as one
    // on a single line. StringTokenizer skips empty tokens between two commas, but a blank token
    // such as " " is trimmed to "" and kept.
    String str = pInput.replace('\n', ' ').replace('\t', ' ');
    final StringTokenizer tk = new StringTokenizer(str, ",");
    while (tk.hasMoreTokens()) {
      retSet.add(tk.nextToken().trim());
    }
    return retSet;
  }

  /**
   * Collapses each whitespace run to one space and then trims the ends: "a\n   b\t" becomes "a b".
   */
  private String trimExpr(String expr) {
    if (expr == null) {
      return null;
    }
    expr = expr.replaceAll("\\s+", " ");
    expr = expr.trim();
    return expr;
  }
}

/*
 * Builds the runtime model objects and jobs by passing embedded XML templates to the matching
 * factories. Each template is read as bytes from resources under "xml/" next to this class,
 * through one loader per instance. One ThreadSafeInterpreter, given to the constructor, is shared
 * by every factory that takes one. The parameters set the call order: the metadata registry comes
 * first, the physical, data access and SemQL models are built from it, and an integration job
 * needs all of them. The data access model alone uses no template.
 */
package com.drarara.platform.runtime.extensions.hub;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.commons.util.io.CachingResourceLoader;
import com.drarara.commons.util.io.ClassBasedResourceLoaderWithOverride;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.io.ResourceLoader;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchemaLoader;
import com.drarara.mdm.runtime.model.factory.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.semql.functions.BuiltinFunctionProviderFactory;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.runtime.template.IRuntimeTemplate;
import com.drarara.platform.runtime.xmltemplate.builtin.XmlTemplateBuiltInMetadataRegistryFactory;
import com.drarara.platform.runtime.xmltemplate.integration.IntegrationJobFactory;
import com.drarara.platform.runtime.xmltemplate.physical.XmlTemplatePhysicalModelFactory;
import com.drarara.platform.runtime.xmltemplate.purge.PurgeJobFactory;
import com.drarara.platform.runtime.xmltemplate.semql.SemQLModelFactory;

import java.io.InputStream;

/**
 * Default {@link IRuntimeTemplate} implementation.
 * 
 * It relies on embedded XML templates for metadata registry, mappings, static DLOC schema
 */
public class DefaultRuntimeTemplate implements IRuntimeTemplate {

  /**
   * Plugin id for the default {@link IRuntimeTemplate}
   */
  public static final String PLUGIN_ID = "com.drarara.runtime.templates.defaultRuntimeTemplate";

  /**
   * Resource names relative to the "xml/" prefix that the loader built in xmlResourcesLoader adds.
   */
  private static final String XML_BUILT_IN_METADATA_REGISTRY_TEMPLATE   = "builtInMetadataRegistryTemplate.xml";
  private static final String XML_ENTITY_TABLE_MAPPING_TEMPLATE         = "entityTableMappingTemplate.xml";
  private static final String XML_ENTITY_VIEW_MAPPING_TEMPLATE         = "entityViewMappingTemplate.xml";
  private static final String XML_ENTITY_SEMQLATTR_TEMPLATE             = "entitySemQLAttrTemplate.xml";
  private static final String XML_STATIC_SCHEMA = "dlocStaticSchema.xml";
  private static final String XML_INTEGRATION_JOB_TEMPLATE = "integrationJobTemplate.xml";
  private static final String XML_PURGE_JOB_TEMPLATE = "purgeJobTemplate.xml";

  /**
   * Built once in the constructor and reused by every templateBytes call.
   */
  private final ResourceLoader               templateResourcesLoader;
  private final ThreadSafeInterpreter threadSafeInterpreter;

  public DefaultRuntimeTemplate(final ThreadSafeInterpreter threadSafeInterpreter) {
    this.threadSafeInterpreter = threadSafeInterpreter;
    this.templateResourcesLoader = xmlResourcesLoader();
  }

  private static ResourceLoader xmlResourcesLoader() {
    // Resolves names against DefaultRuntimeTemplate.class with the "xml/" prefix, so
    // "dlocStaticSchema.xml" is looked up as "xml/dlocStaticSchema.xml".
    final ResourceLoader loader = new ClassBasedResourceLoaderWithOverride(DefaultRuntimeTemplate.class, "xml/");
    return new CachingResourceLoader(loader);
  }

  /**
   * Returns the DLOC static model.
   */
  public static IDBSchema getDLocStaticSchema() {
    // Being static, this builds a new loader on each call instead of using an instance's loader.
    final InputStream inputStream = xmlResourcesLoader().getResourceAsStream(XML_STATIC_SCHEMA);
    return DBSchemaLoader.fromXML(IOUtil.toByteArrayAndClose(inputStream));
  }

  private byte[] templateBytes(String pTemplateName) {
    final InputStream stream = templateResourcesLoader.getResourceAsStream(pTemplateName);
    // A missing template gives null bytes instead of an exception, and the null is passed on to
    // the factory unchanged.
    if (stream == null) {
      return null;
    }
    return IOUtil.toByteArrayAndClose(stream);
  }

  @Override
  public IBuiltInMetadataRegistry createMetadataRegistry() {
    // The label bundle is found through this class's class loader, the same one that holds the
    // templates.
    final LocalizationSupport builtinLabelLocalizationSupport = new LocalizationSupport("com.drarara.platform.runtime.extensions.hub.labels.builtInMetadataRegistryTemplate", getClass().getClassLoader());
    final XmlTemplateBuiltInMetadataRegistryFactory builtinMetadataRegistryFactory = new XmlTemplateBuiltInMetadataRegistryFactory(templateBytes(XML_BUILT_IN_METADATA_REGISTRY_TEMPLATE), builtinLabelLocalizationSupport);
    return builtinMetadataRegistryFactory.createMetadataRegistry();
  }

  @Override
  public IPhysicalModel createPhysicalModel(final IModel logicalModel, final IBuiltInMetadataRegistry builtinRegistry) {
    // The physical model is built from two templates, the static schema and the entity-table
    // mapping, plus the registry given by the caller.
    final XmlTemplatePhysicalModelFactory pmFactory = new XmlTemplatePhysicalModelFactory(
        templateBytes(XML_STATIC_SCHEMA),
        templateBytes(XML_ENTITY_TABLE_MAPPING_TEMPLATE),
        builtinRegistry,
        this.threadSafeInterpreter
    );
    return pmFactory.getPhysicalModel(logicalModel);
  }

  @Override
  public ISemQLModel createSemQLModel(final IModel pModel, final IBuiltInMetadataRegistry pRegistry, final IDataAccessModel pDataAccessModel) {
    final SemQLModelFactory factory = new SemQLModelFactory(templateBytes(XML_ENTITY_SEMQLATTR_TEMPLATE), pRegistry, this.threadSafeInterpreter );
    return factory.getSemQLModel(pModel, pDataAccessModel);
  }

  @Override
  public IDataAccessModel createDataAccessModel(final IModel pModel, final IBuiltInMetadataRegistry pRegistry) {
    // The views are built by the Java view builders from the given registry.
    return new DefaultDataAccessModelFactory(() -> pRegistry).createDataAccessModel(pModel);
  }

  @Override
  public IIntegrationJob createIntegrationJob(final IModelJob pModelJob, final IModel pLogicalModel,
      final IDataAccessModel pDataAccessModel, final ISemQLModel pSemQLModel, final IPhysicalModel pPhysicalModel) {
    // A new BuiltinFunctionProviderFactory is made on each call, using the same shared
    // interpreter.
    final IntegrationJobFactory factory = new IntegrationJobFactory(templateBytes(XML_INTEGRATION_JOB_TEMPLATE),
        pLogicalModel, pDataAccessModel, pSemQLModel, pPhysicalModel, this.threadSafeInterpreter,
        new BuiltinFunctionProviderFactory(this.threadSafeInterpreter).getFunctionProvider());
    return factory.getIntegrationJob(pModelJob);
  }

  @Override
  public IPurgeJob createPurgeJob(final IRuntimeRetentionPolicy pRetentionPolicy) {
    // Template bytes are read again on each call and passed to a new PurgeJobFactory.
    return new PurgeJobFactory(templateBytes(XML_PURGE_JOB_TEMPLATE), this.threadSafeInterpreter).getPurgeJob(pRetentionPolicy);
  }

}

/*
 * Builds runtime models and jobs from XML templates stored as resources beside the concrete
 * subclass. Each create method reads its template's bytes fresh, trying an override folder before
 * the standard xml folder, and hands them to a dedicated factory along with the shared
 * interpreter. Integration jobs also get the function provider. The metadata registry also
 * receives a label bundle name and icon path derived from the subclass's package. The parameters
 * set the build order: the registry comes first, then the models that take it, and integration
 * jobs need the data access, SemQL and physical models already built.
 */
package com.drarara.platform.runtime.xmltemplate;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltInLabelProvider;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.runtime.template.IRuntimeTemplate;
import com.drarara.platform.runtime.xmltemplate.builtin.BuiltInMetadataRegistryFactory;
import com.drarara.platform.runtime.xmltemplate.dataaccess.DataAccessModelFactory;
import com.drarara.platform.runtime.xmltemplate.integration.IntegrationJobFactory;
import com.drarara.platform.runtime.xmltemplate.physical.PhysicalModelFactory;
import com.drarara.platform.runtime.xmltemplate.purge.PurgeJobFactory;
import com.drarara.platform.runtime.xmltemplate.semql.SemQLModelFactory;

/**
 * Subclasses supply only template names and collaborators; all resource lookups go through
 * getClass(), so they resolve against the concrete subclass rather than this class.
 */
public abstract class AbstractXMLRuntimeTemplate implements IRuntimeTemplate {

	// --------------------------------------------------------------
	// Private fields
	// --------------------------------------------------------------
	// The XML template names.
	private String mBuiltInRegistryTpl;
	private String mPhysicalTpl;
	private String mDataAccessTpl;
	private String mIntegrationTpl;
	private String mSemQLTpl;
	/**
	 * One interpreter instance is passed to every factory this template creates.
	 */
	private final ThreadSafeInterpreter mThreadSafeInterpreter;
	private final IFunctionProvider mFunctionProvider;
	private String mStaticSchemaTpl;
	private String mPurgeTpl;

	public static final String XML_EXT = ".xml";
	public static final String XML_FOLDER = "xml";
	public static final String LABELS_FOLDER = "labels";
	public static final String ICONS_FOLDER = "icons";

	/**
	 * The static schema and physical template names are both consumed by createPhysicalModel; the
	 * rest map one-to-one onto a create method.
	 */
	public AbstractXMLRuntimeTemplate(final String pBuiltInRegistryTpl, final String pDataAccessTpl,
			final String pStaticSchemaTpl, final String pPhysicalTpl, final String pIntegrationTpl,
			final String pSemQLTpl, final String pPurgeTpl, final ThreadSafeInterpreter pThreadSafeInterpreter,
			final IFunctionProvider pFunctionProvider) {
		super();
		mBuiltInRegistryTpl = pBuiltInRegistryTpl;
		mDataAccessTpl = pDataAccessTpl;
		mStaticSchemaTpl = pStaticSchemaTpl;
		mPhysicalTpl = pPhysicalTpl;
		mIntegrationTpl = pIntegrationTpl;
		mSemQLTpl = pSemQLTpl;
		mThreadSafeInterpreter = pThreadSafeInterpreter;
		mFunctionProvider = pFunctionProvider;
		mPurgeTpl = pPurgeTpl;
	}

	@Override
	public IDataAccessModel createDataAccessModel(final IModel pModel, final IBuiltInMetadataRegistry pRegistry) {
		// Template bytes are not cached, so each call reads the resource again and builds a new
		// factory.
		final DataAccessModelFactory dmFac = new DataAccessModelFactory(getXmlTemplateBytes(mDataAccessTpl), pRegistry,
				mThreadSafeInterpreter);
		return dmFac.getDataAccessModel(pModel);
	}

	@Override
	public IBuiltInMetadataRegistry createMetadataRegistry() {
		// The bundle name comes from the built-in registry template name, so labels and the
		// registry XML share a base name.
		BuiltInLabelProvider labelProvider = new BuiltInLabelProvider(getLabelBundleBaseName(mBuiltInRegistryTpl),
				getIconResourcesPath(), getClass().getClassLoader());
		BuiltInMetadataRegistryFactory factory = new BuiltInMetadataRegistryFactory(getXmlTemplateBytes(mBuiltInRegistryTpl),
				labelProvider);
		return factory.getRegistry();
	}

	@Override
	public IPhysicalModel createPhysicalModel(final IModel pModel, final IBuiltInMetadataRegistry pRegistry) {
		// The physical model is built from two templates: the static schema and the physical one.
		final PhysicalModelFactory pmFactory = new PhysicalModelFactory(getXmlTemplateBytes(mStaticSchemaTpl),
				getXmlTemplateBytes(mPhysicalTpl), pRegistry, mThreadSafeInterpreter);
		return pmFactory.getPhysicalModel(pModel);
	}

	@Override
	public IIntegrationJob createIntegrationJob(final IModelJob pModelJob, final IModel logicalModel,
			final IDataAccessModel dataAccessModel, final ISemQLModel pSemQLModel, final IPhysicalModel pPhysicalModel) {
		final IntegrationJobFactory factory = new IntegrationJobFactory(getXmlTemplateBytes(mIntegrationTpl),
				logicalModel, dataAccessModel, pSemQLModel, pPhysicalModel, mThreadSafeInterpreter, mFunctionProvider);
		return factory.getIntegrationJob(pModelJob);
	}

	@Override
	public IPurgeJob createPurgeJob(final IRuntimeRetentionPolicy pRetentionPolicy) {
		final PurgeJobFactory factory = new PurgeJobFactory(getXmlTemplateBytes(mPurgeTpl), mThreadSafeInterpreter);
		return factory.getPurgeJob(pRetentionPolicy);
	}

	@Override
	public ISemQLModel createSemQLModel(final IModel pModel, final IBuiltInMetadataRegistry pRegistry,
			final IDataAccessModel pDataAccessModel) {
		final SemQLModelFactory factory = new SemQLModelFactory(getXmlTemplateBytes(mSemQLTpl), pRegistry,
				mThreadSafeInterpreter);
		return factory.getSemQLModel(pModel,pDataAccessModel);
	}

	// --------------------------------------------------------------
	// XML resolution methods.
	// --------------------------------------------------------------
	public static byte[] getTemplateBytes(final Class<?> baseClass, final String tplName) {
		// A template named "builtin" is first sought as "xml_override/builtin.xml" and only then
		// as "xml/builtin.xml", so a deployment can replace a template without touching the
		// standard one.
		byte[] bytes = IOUtil.getResourceAsBytes(baseClass, "xml_override/" + tplName + XML_EXT);
		
		// A null result means no override was found; any non-null content, even empty, wins over
		// the standard template.
		if (bytes != null) {
			return bytes;
		}
	
		// If neither resource exists, whatever this lookup returns, possibly null, is passed on to
		// the factory.
		return IOUtil.getResourceAsBytes(baseClass, XML_FOLDER + "/" + tplName
				+ XML_EXT);
	}

	//
	// Generic method accessing the XML template.
	//
	private byte[] getXmlTemplateBytes(final String pTplName) {
		// getClass() is the runtime subclass, so its class loader and location decide which
		// resources are found.
		return getTemplateBytes(getClass(), pTplName);
	}

	protected String getLabelBundleBaseName(final String pTemplateName) {
		// For template "builtin/registry" on class a.b.MyTemplate this yields
		// "a.b.labels.builtin.registry".
		String bundleName = pTemplateName.replace('/', '.');
		int lastDotIdx = this.getClass().getName().lastIndexOf(".");
		// A class in the default package has no dot in its name, so the bundle name is used
		// without a package prefix.
		if (lastDotIdx != -1) {
			String packageName = this.getClass().getName().substring(0, lastDotIdx);
			return packageName + "." + LABELS_FOLDER + "." + bundleName;
		} else {
			return bundleName;
		}
	}

	public String getIconResourcesPath() {
		int lastDotIdx = this.getClass().getName().lastIndexOf(".");
		if (lastDotIdx != -1) {
			String packageName = this.getClass().getName().substring(0, lastDotIdx);
			// For class a.b.MyTemplate this gives "/a/b/icons"; the leading slash makes the path
			// absolute on the classpath.
			return "/" + packageName.replace('.', '/') + "/" + ICONS_FOLDER;
		} else {
			return "/" + ICONS_FOLDER;
		}
	}

	public ThreadSafeInterpreter getThreadSafeInterpreter() {
		return this.mThreadSafeInterpreter;
	}

}

/*
 * Builds the derived models of one logical model on demand, caches them, and also builds
 * integration jobs from them. The physical, data access and SemQL models come from the template,
 * and the UI model comes from a UIModelFactory. All models share one cache keyed by interface
 * simple name and are cast back when read, while integration jobs have their own cache keyed by
 * model job. Dependencies are pulled in as needed: an integration job first requests the physical,
 * data access and SemQL models, and the SemQL and UI models each request the data access model
 * first. Each builder opens a job on its progress monitor and closes it in a finally block.
 */
package com.drarara.mdm.runtime.model.impl;

import com.drarara.commons.util.cache.SerializedInitCache;
import com.drarara.commons.util.cache.ValueInitializer;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.model.ui.IUIModel;
import com.drarara.platform.runtime.template.IRuntimeTemplate;
import com.drarara.platform.runtime.xmltemplate.ui.UIModelFactory;

/**
 * Class managing the metadata model of an hub
 */
public class RuntimeModelsProvider implements IExtendedRuntimeModelsProvider {

	/**
	 * Supplies the template and the built-in metadata registry used by the builders below.
	 */
	private CachedTemplate mCachedTemplate;

	private IModel mLogicalModel;
	/**
	 * Keys are simple interface names such as "IPhysicalModel", so each model type has exactly one
	 * slot in this shared cache.
	 */
	private SerializedInitCache<String, Object> mModelsCache = new SerializedInitCache<String, Object>();

	/**
	 * Keyed by model job, so each distinct IModelJob gets its own cached integration job.
	 */
	private SerializedInitCache<IModelJob, IIntegrationJob> mIntegrationJobs = new SerializedInitCache<IModelJob, IIntegrationJob>();

	public RuntimeModelsProvider(IModel pLogicalModel,
			CachedTemplate pCachedTemplate) {
		mCachedTemplate = pCachedTemplate;
		mLogicalModel = pLogicalModel;
	}

	@Override
	public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		return mCachedTemplate.getBuiltInMetadataRegistry();
	}

	@Override
	public IPhysicalModel getPhysicalModel() {

		// Callers without a monitor get a fresh LazySemProgressMonitor.
		return getPhysicalModel(new LazySemProgressMonitor());
	}

	/**
	 * Synchronized on this provider, so concurrent callers wait while one of them builds the
	 * physical model.
	 */
	public synchronized IPhysicalModel getPhysicalModel(
			final ISemProgressMonitor pMonitor) {
		// The job opens before the cache lookup, so it is reported even when the model is already
		// cached.
		pMonitor.beginJob("Generating Physical Model", -1);

		try {
			return (IPhysicalModel) mModelsCache.get(
					IPhysicalModel.class.getSimpleName(),
					new ValueInitializer<String, Object>() {
						@Override
						public Object init(String pKey) {
							return getCachedTemplate().getTemplate()
									.createPhysicalModel(mLogicalModel,
											getBuiltInMetadataRegistry());
						}
					});

		} finally {
			// Runs in finally, so the monitor is closed even when model creation throws.
			pMonitor.done();
		}

	}

	@Override
	public synchronized IDataAccessModel getDataAccessModel() {
		return getDataAccessModel(new LazySemProgressMonitor());
	}

	public synchronized IDataAccessModel getDataAccessModel(
			final ISemProgressMonitor pMonitor) {

		pMonitor.beginJob("Generating Data Access Model", -1);

		try {
			return (IDataAccessModel) mModelsCache.get(
					IDataAccessModel.class.getSimpleName(),
					new ValueInitializer<String, Object>() {
						@Override
						public Object init(String pKey) {
							return getCachedTemplate().getTemplate()
									.createDataAccessModel(mLogicalModel,
											getBuiltInMetadataRegistry());
						}
					});

		} finally {
			pMonitor.done();
		}
	}

	private CachedTemplate getCachedTemplate() {
		return mCachedTemplate;
	}

	@Override
	public IRuntimeTemplate getTemplate() {
		return getCachedTemplate().getTemplate();
	}

	@Override
	public IPurgeJob getPurgeJob(IRuntimeRetentionPolicy pUnionPolicy) {
		// The runtime retention policy is only tested for null, and the purge job itself is built
		// from the given union policy. Nothing caches the result, so each call creates a new purge
		// job, or returns null when the model's policy has no runtime form.
		if (getLogicalModel().getRetentionPolicy().asRuntime() != null) {
			return getCachedTemplate().getTemplate().createPurgeJob(
					pUnionPolicy);
		}
		return null;
	}

	public IIntegrationJob getIntegrationJob(IModelJob pModelJob,
			final ISemProgressMonitor pSemMonitor) {

		pSemMonitor.beginJob("Generating Integration Job", -1);

		try {

			return mIntegrationJobs
					.get(pModelJob, new ValueInitializer<IModelJob, IIntegrationJob>() {
						@Override
						public IIntegrationJob init(IModelJob pModelJob) {
							// Eagerly init some other transient models before
							// creating the integration job
							IPhysicalModel physModel = getPhysicalModel(new SemSubProgressMonitor(pSemMonitor));
							IDataAccessModel dataAccessModel = getDataAccessModel(new SemSubProgressMonitor(pSemMonitor));
							ISemQLModel semQL = getSemQLModel(new SemSubProgressMonitor(
							      pSemMonitor));

							pSemMonitor.task("Create Integration Job");

							return mCachedTemplate.getTemplate()
									.createIntegrationJob(pModelJob,
											getLogicalModel(),
											dataAccessModel, semQL, 
											physModel);


						}
					});
		} finally {
			pSemMonitor.done();
		}
	}

	public ISemQLModel getSemQLModel(final ISemProgressMonitor pMonitor) {
		pMonitor.beginJob("Generating UI Model", -1);
		try {
			return (ISemQLModel) mModelsCache.get(
					ISemQLModel.class.getSimpleName(),
					new ValueInitializer<String, Object>() {
						@Override
						public Object init(String pKey) {
							// The SemQL model needs the data access model, so this call may first
							// build and cache that model as well.
							return getCachedTemplate().getTemplate()
									.createSemQLModel(mLogicalModel,
											getBuiltInMetadataRegistry(),
											getDataAccessModel(new SemSubProgressMonitor(pMonitor)));
						}
					});
		} finally {
			pMonitor.done();
		}
	}

	/**
	 * The table and form layouts of the data access model's views, built once.
	 */
	public IUIModel getUIModel(final ISemProgressMonitor pMonitor) {
		pMonitor.beginJob("Generating UI Layouts", -1);
		try {
			// The layouts are built by UIModelFactory over the data access model rather than by
			// the template.
			return (IUIModel) mModelsCache.get(IUIModel.class.getSimpleName(),
					new ValueInitializer<String, Object>() {
						@Override
						public Object init(String pKey) {
							return new UIModelFactory().getUIModel(
									getDataAccessModel(new SemSubProgressMonitor(pMonitor)),
									getBuiltInMetadataRegistry());
						}
					});
		} finally {
			pMonitor.done();
		}
	}

	@Override
	public IModel getLogicalModel() {
		return mLogicalModel;
	}
	
	
    @Override
    public IIntegrationJob getIntegrationJob(IModelJob pModelJob) {
        return getIntegrationJob(pModelJob, new LazySemProgressMonitor());
    }
    @Override
    public ISemQLModel getSemQLModel() {
        return getSemQLModel(new LazySemProgressMonitor());
    } 
}

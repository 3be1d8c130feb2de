/*
 * Keeps one logical model and one factory for each derived model. Each getter except
 * getLogicalModel calls its factory on every call. The physical, data access and SemQL factories
 * receive the held logical model, so whether repeated calls return the same object is decided by
 * each factory. The built-in metadata registry factory is called without the model, so its result
 * cannot depend on the model held here.
 */
package com.drarara.mdm.runtime.model.ext;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory;
import com.drarara.mdm.runtime.model.factory.DataAccessModelFactory;
import com.drarara.mdm.runtime.model.factory.PhysicalModelFactory;
import com.drarara.mdm.runtime.model.factory.SemQLModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;

/**
 * The runtime models of one logical model, each asked from its factory (which may cache it).
 */
public class DefaultExtendedRuntimeModelsProvider implements IExtendedRuntimeModelsProvider {

	private final IModel mLogicalModel;
	private final BuiltInMetadataRegistryFactory mBuiltInMetadataRegistryFactory;
	private final DataAccessModelFactory mDataAccessModelFactory;
	private final PhysicalModelFactory mPhysicalModelFactory;
	private final SemQLModelFactory mSemQLModelFactory;

	public DefaultExtendedRuntimeModelsProvider(IModel pLogicalModel,
			BuiltInMetadataRegistryFactory pBuiltInMetadataRegistryFactory, DataAccessModelFactory pDataAccessModelFactory,
			PhysicalModelFactory pPhysicalModelFactory, SemQLModelFactory pSemQLModelFactory) {
		mLogicalModel = pLogicalModel;
		mBuiltInMetadataRegistryFactory = pBuiltInMetadataRegistryFactory;
		mDataAccessModelFactory = pDataAccessModelFactory;
		mPhysicalModelFactory = pPhysicalModelFactory;
		mSemQLModelFactory = pSemQLModelFactory;
	}

	@Override
	public IModel getLogicalModel() {
		return mLogicalModel;
	}

	@Override
	public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
		// Not derived from the logical model: the registry factory takes no argument.
		return mBuiltInMetadataRegistryFactory.createBuiltinMetadataRegistry();
	}

	@Override
	public IPhysicalModel getPhysicalModel() {
		// Calls the factory anew on each request with the held model; any reuse of an already
		// built model is up to the factory.
		return mPhysicalModelFactory.createPhysicalModel(mLogicalModel);
	}

	@Override
	public IDataAccessModel getDataAccessModel() {
		return mDataAccessModelFactory.createDataAccessModel(mLogicalModel);
	}

	@Override
	public ISemQLModel getSemQLModel() {
		return mSemQLModelFactory.createSemQLModel(mLogicalModel);
	}
}

/*
 * Wires a built-in registry factory and the data access, physical and SemQL factories around one
 * default runtime template, and exposes them as one object that forwards each create call. The
 * registry is created once and shared with every other factory. The SemQL factory draws its data
 * access models from the same caching factory this class exposes.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.factory.impl.DefaultDataAccessModelFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.platform.runtime.template.IRuntimeTemplate;
import com.drarara.platform.runtime.template.RuntimeTemplatesRegistry;

public class RuntimeTemplateBasedModelsFactory implements BuiltInMetadataRegistryFactory, DataAccessModelFactory, SemQLModelFactory, PhysicalModelFactory {
    private final  BuiltInMetadataRegistryFactory builtInRegistryFactory;
    private final  DataAccessModelFactory dataAccessModelFactory;
    private final  PhysicalModelFactory physicalModelFactory;
    private final  SemQLModelFactory semqlModelFactory;

    public RuntimeTemplateBasedModelsFactory() {
        // One template instance is shared by the registry, physical and SemQL factories.
        final IRuntimeTemplate runtimeTemplate = RuntimeTemplatesRegistry.createDefaultRuntimeTemplateInstance();
        // Built first because every factory below takes it. The caching wrapper asks the template
        // for the registry during this line.
        builtInRegistryFactory = new CachingBuiltInMetadataRegistryFactory(new RuntimeTemplateMetadataRegistryFactory(runtimeTemplate));
        final DataAccessModelFactory baseDataAccessModelFactory = new DefaultDataAccessModelFactory(builtInRegistryFactory);
        dataAccessModelFactory = new CachingDataAccessModelFactory(baseDataAccessModelFactory);
        physicalModelFactory = new CachingPhysicalModelFactory(new RuntimeTemplatePhysicalModelFactory(runtimeTemplate, builtInRegistryFactory));
        // Passes the caching data access factory, so a SemQL model built for a model uses the data
        // access model that createDataAccessModel returns for it while that entry is cached.
        semqlModelFactory= new CachingSemQLModelFactory(new RuntimeTemplateSemQLModelFactory(runtimeTemplate, builtInRegistryFactory, dataAccessModelFactory));
    }

    @Override
    public ISemQLModel createSemQLModel(IModel model) {
         return semqlModelFactory.createSemQLModel(model);
    }

    @Override
    public IPhysicalModel createPhysicalModel(IModel model) {
        return physicalModelFactory.createPhysicalModel(model);
    }

    @Override
    public IDataAccessModel createDataAccessModel(IModel model) {
        return dataAccessModelFactory.createDataAccessModel(model);
    }

    @Override
    public IBuiltInMetadataRegistry createBuiltinMetadataRegistry() {
        return builtInRegistryFactory.createBuiltinMetadataRegistry();
    }

}

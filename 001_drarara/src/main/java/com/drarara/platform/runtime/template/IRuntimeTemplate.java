package com.drarara.platform.runtime.template;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.integration.IIntegrationJob;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;

/**
 * A runtime template, building the built in metadata registry and the models
 * derived from a logical model.
 */
public interface IRuntimeTemplate {

    /**
     * returns (or generate if not already done) a built in Metadata Registry
     * created under this template.
     */
    public IBuiltInMetadataRegistry createMetadataRegistry();

    /**
     * Builds the physical model of the given logical model against the built in registry, which
     * should come from createMetadataRegistry of this same template.
     */
    public IPhysicalModel createPhysicalModel(final IModel pModel, IBuiltInMetadataRegistry pBuiltInMetadataRegistry);

    /**
     * Builds the SemQL model of the given logical model, which also needs the data access model
     * besides the built in registry.
     */
    public ISemQLModel createSemQLModel(final IModel pModel, IBuiltInMetadataRegistry pBuiltInMetadataRegistry, IDataAccessModel pDataAccessModel);

    /**
     * Builds the data access model (the views) of the given logical model.
     */
    public IDataAccessModel createDataAccessModel(final IModel pModel, IBuiltInMetadataRegistry pBuiltInMetadataRegistry);

    /**
     * Builds the integration job running the given model job on the hub.
     */
    public IIntegrationJob createIntegrationJob(final IModelJob pModelJob, final IModel pLogicalModel,
            final IDataAccessModel pDataAccessModel, final ISemQLModel pSemQLModel, final IPhysicalModel pPhysicalModel);

    /**
     * Builds the job purging the data as the retention policy says.
     */
    public IPurgeJob createPurgeJob(final IRuntimeRetentionPolicy pRetentionPolicy);

}

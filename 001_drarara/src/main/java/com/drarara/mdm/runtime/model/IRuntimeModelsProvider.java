package com.drarara.mdm.runtime.model;

import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;

/**
 * Gives the runtime models of a model edition: the logical model and the models derived from it.
 */
public interface IRuntimeModelsProvider {

	/**
	 * The source for the other models; the physical and data access models are derived from it.
	 */
	IModel getLogicalModel();

	IBuiltInMetadataRegistry getBuiltInMetadataRegistry();

	IPhysicalModel getPhysicalModel();

	IDataAccessModel getDataAccessModel();
}

package com.drarara.mdm.backend.runtime.models;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.IExtendedRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.repository.domain.repository.ModelEdition;

/**
 * Gives the runtime models generated from the model editions of the repository.
 */
public interface IRuntimeModelsFactory {

	/**
	 * @return the logical model of an edition with its applications, as the lists of applications
	 *         show them
	 */
	IModel getModelForApplicationList(ModelEdition pModelEdition);

	/**
	 * @return the provider of all the runtime models of an edition
	 */
	IExtendedRuntimeModelsProvider getRuntimeModelProvider(ISemProgressMonitor pMonitor, ModelEdition pModelEdition);
}

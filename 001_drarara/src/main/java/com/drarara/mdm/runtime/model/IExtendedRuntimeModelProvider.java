package com.drarara.mdm.runtime.model;

import com.drarara.mdm.runtime.model.semql.ISemQLModel;

/**
 * Gives the runtime models of a model edition, the SemQL model included.
 */
public interface IExtendedRuntimeModelProvider extends IRuntimeModelsProvider {

	/**
	 * Adds the SemQL model to the runtime models of the parent interface.
	 */
	ISemQLModel getSemQLModel();
}

package com.drarara.mdm.backend.runtime.models;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;

/**
 * Gives the logical model deployed in a data edition, or the logical model of a model edition.
 */
public interface LogicalModelProvider {

	/**
	 * The data edition form gives the deployed model; the model edition form gives the edition's
	 * own model.
	 */
	IModel getLogicalModel(DataEditionID dataEditionID);

	IModel getLogicalModel(ModelEditionID modelEditionID);
}

package com.drarara.mdm.datahub.infra;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Gives the logical model of the model edition deployed in a data location.
 */
public interface DataLocationLogicalModelProvider {

	/**
	 * The data location is looked up by its name, and the model returned is the logical one.
	 */
	IModel getLogicalModel(DataLocationName dataLocationName);

}

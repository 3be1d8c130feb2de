/*
 * Declares one operation that maps a logical model to its data access model.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IModel;

/**
 * Factory for the {@link IDataAccessModel}
 *
 */

public interface DataAccessModelFactory {

	IDataAccessModel createDataAccessModel(IModel model);

}

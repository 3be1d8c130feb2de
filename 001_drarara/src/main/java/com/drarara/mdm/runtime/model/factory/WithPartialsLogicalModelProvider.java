/*
 * Extends the logical model provider with two more lookups per model edition: its model variables,
 * and the model that getModelForWelcomePage returns.
 */
package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.platform.ModelEditionID;

import java.util.Collection;

public interface WithPartialsLogicalModelProvider extends LogicalModelProvider {

    Collection<IModelVariable> getModelVariables(ModelEditionID modelEdition);

    IModel getModelForWelcomePage(ModelEditionID modelEdition);

}

package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.platform.ModelEditionID;

public interface LogicalModelProvider {

    /**
     * @param modelEdition the {@link ModelEditionID}
     * @return the logical model of the model edition
     */
    IModel getLogicalModel(ModelEditionID modelEdition);

    /**
     * Drops any cached copy of this edition's logical model so the next request loads it again.
     */
    void invalidateCachedModel(ModelEditionID modelEdition);

}

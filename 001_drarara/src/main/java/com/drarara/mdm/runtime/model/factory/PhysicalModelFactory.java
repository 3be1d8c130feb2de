package com.drarara.mdm.runtime.model.factory;

import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;

/**
 * Factory for the {@link IPhysicalModel}
 *
 */

public interface PhysicalModelFactory {

    /**
     * Creates an {@link IPhysicalModel}.
     */
    IPhysicalModel createPhysicalModel(IModel model);

}
